/*
 * Parcelable node of a region tree, each level nested in sublist. Sub-regions are read through
 * this class's own CREATOR, so a full province tree can be parcelled with one write.
 */
package com.nortebex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A province, city or district, with the regions one level down in sublist.
 */
public class Region implements Parcelable {
    private String name;
    private ArrayList<Region> sublist;

    public String getName() {
        return name;
    }

    public boolean hasChild() {
        // Gives false for both a null and an empty sublist, whereas getSublist may return null.
        return sublist != null && !sublist.isEmpty();
    }

    public ArrayList<Region> getSublist() {
        return sublist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        // Same order as the Parcel constructor: name, then the sub-regions.
        dest.writeTypedList(this.sublist);
    }

    protected Region(Parcel in) {
        this.name = in.readString();
        this.sublist = in.createTypedArrayList(Region.CREATOR);
    }

    public static final Creator<Region> CREATOR = new Creator<Region>() {
        public Region createFromParcel(Parcel source) {
            return new Region(source);
        }

        public Region[] newArray(int size) {
            return new Region[size];
        }
    };
}
