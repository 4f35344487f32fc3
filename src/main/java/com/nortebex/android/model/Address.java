/*
 * Holds a shipping address's contact and location fields, read through getters and set through
 * setters except for the id, and carries them between components as a Parcelable. The parcel form
 * is nine strings in one fixed order, shared by writeToParcel and the parcel constructor.
 * getAddressString joins the four location parts into one string.
 */
package com.nortebex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A shipping address, sent to the shop as the body of addNewAddress.
 */
public class Address implements Parcelable {
    /**
     * Has no setter, so a newly built Address keeps a null id until the field is filled directly,
     * as the parcel constructor does.
     */
    private String id;
    private String name;
    private String phone;
    private String identityCard;
    private String postcode;
    private String province;
    private String city;
    private String district;
    private String street;

    public Address() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    /**
     * Province, city, district and street, one after another; missing parts are left out.
     */
    public String getAddressString() {
        // Parts are appended with no separator. For example, province P, city null, district D and
        // street S give PDS, and four nulls give an empty string.
        StringBuilder builder = new StringBuilder();
        for (String part : new String[]{province, city, district, street}) {
            if (part != null) {
                builder.append(part);
            }
        }
        return builder.toString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel constructor reads back in exactly this order, so a field that is added or
        // moved must change in both places alike.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.identityCard);
        dest.writeString(this.postcode);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.district);
        dest.writeString(this.street);
    }

    /**
     * Protected, so a subclass can read these nine strings before its own fields; the reads must
     * match writeToParcel's order.
     */
    protected Address(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.phone = in.readString();
        this.identityCard = in.readString();
        this.postcode = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.district = in.readString();
        this.street = in.readString();
    }

    /**
     * Android looks this field up by name to rebuild Address objects and arrays from a parcel.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
