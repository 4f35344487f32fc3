/*
 * Parcelable checkout payload, so it can be handed from one screen to another. writeToParcel and
 * the Parcel constructor keep one order: address, items, total, express name. The class has no
 * public constructor or setters, so its values come only from a Parcel or from whatever fills the
 * fields directly.
 */
package com.nortebex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * What the shop prepares for checkout: the default address (null when there is none), the items,
 * their total and the express company.
 */
public class CheckoutData implements Parcelable {
    private Address address;
    private ArrayList<LineItem> cartItems;
    private float totalAmount;
    private String expressName;

    public Address getAddress() {
        return address;
    }

    public ArrayList<LineItem> getCartItems() {
        return cartItems;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public String getExpressName() {
        return expressName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also accepts a null address, which readParcelable returns as null again.
        dest.writeParcelable(this.address, 0);
        dest.writeTypedList(this.cartItems);
        dest.writeFloat(this.totalAmount);
        dest.writeString(this.expressName);
    }

    protected CheckoutData(Parcel in) {
        // The Address class loader is passed so that readParcelable can find Address's CREATOR.
        this.address = in.readParcelable(Address.class.getClassLoader());
        // Unlike Category's getters, getCartItems has no fallback, so a list written as null comes
        // back and is returned as null.
        this.cartItems = in.createTypedArrayList(LineItem.CREATOR);
        this.totalAmount = in.readFloat();
        this.expressName = in.readString();
    }

    public static final Creator<CheckoutData> CREATOR = new Creator<CheckoutData>() {
        public CheckoutData createFromParcel(Parcel source) {
            return new CheckoutData(source);
        }

        public CheckoutData[] newArray(int size) {
            return new CheckoutData[size];
        }
    };
}
