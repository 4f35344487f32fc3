/*
 * A brand's id, name and logo path, passed between components as a Parcelable of three strings.
 */
package com.nortebex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A brand; id "0" stands for no brand. Not final: BrandInfo extends it.
 */
public class Brand implements Parcelable {
    private String id;
    private String name;
    private String logoPath;

    public Brand() {
    }

    /**
     * Leaves logoPath null. Note that the argument order is name first, then id.
     */
    public Brand(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogoPath() {
        return logoPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order the parcel constructor reads them back: id, name, logoPath.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.logoPath);
    }

    /**
     * Protected, so a subclass can read these three strings before its own fields while keeping
     * the same order.
     */
    protected Brand(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.logoPath = in.readString();
    }

    public static final Creator<Brand> CREATOR = new Creator<Brand>() {
        public Brand createFromParcel(Parcel source) {
            return new Brand(source);
        }

        public Brand[] newArray(int size) {
            return new Brand[size];
        }
    };
}
