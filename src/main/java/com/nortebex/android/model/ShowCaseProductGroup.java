/*
 * Holds a named group of products inside a showcase card; ShowCase parcels a list of these groups
 * and flattens their products. In the parcel the group name comes first, then the typed product
 * list.
 */
package com.nortebex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ShowCaseProductGroup  implements Parcelable {
    private String groupName;
    private ArrayList<Product> products;
    public String getGroupName() {
        return groupName;
    }
    public ArrayList<Product> getProducts() {
        return products;
    }
    public ShowCaseProductGroup(){

    }
    @Override public int describeContents() {
        return 0;
    }
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupName);
        dest.writeTypedList(this.products);
    }
    protected ShowCaseProductGroup(Parcel in) {
        this.groupName = in.readString();
        // Products are rebuilt through Product.CREATOR; a null list written by writeTypedList
        // comes back as null, and getBestProductList in ShowCase skips such a group.
        this.products = in.createTypedArrayList(Product.CREATOR);
    }
    public static final Parcelable.Creator<ShowCaseProductGroup> CREATOR = new Parcelable.Creator<ShowCaseProductGroup>() {
        @Override public ShowCaseProductGroup createFromParcel(Parcel source) {
            return new ShowCaseProductGroup(source);
        }
        @Override public ShowCaseProductGroup[] newArray(int size) {
            return new ShowCaseProductGroup[size];
        }
    };
}
