/*
 * Holds the product fields shared by lists and detail pages: id, title, prices, currency,
 * category, brand, like state and coupon text. Gson fills it from JSON, and it is Parcelable:
 * writeToParcel and the parcel constructor must keep the same field order. The brand name can come
 * from a flat brandName field or from the nested Brand, and getBrandName and getBrandNameOrTitle
 * choose between these.
 */
package com.nortebex.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Product implements Parcelable {
    private String id;
    private String title;
    private int watchCount;
    private String thumbImagePath;
    private boolean isLiked;
    private float realPrice;
    private String currencyKind;
    /**
     * Nested brand object; getBrandName uses its name only when brandName is null.
     */
    private Brand brand;
    private String currency;
    private String category;
    /**
     * Flat brand name; when it is non-null it takes precedence over the nested brand.
     */
    private String brandName;
    private String brandId;
    private String supply;
    private String couponDesc;
    private float originPrice;
    private boolean brandIsChoice;


    public String getId() {
        return id;
    }

    /**
     * Falls back to the title when the brand name is null or empty. Because getBrandName returns
     * an empty brandName without checking the nested brand, brandName "" gives the title even when
     * brand has a name.
     */
    public String getBrandNameOrTitle() {
        String brandName = getBrandName();
        if (brandName == null || TextUtils.isEmpty(brandName)) {
            brandName = title;
        }
        return brandName;
    }

    public String getTitle() {
        return title;
    }

    public int getWatchCount() {
        return watchCount;
    }

    public String getThumbImagePath() {
        return thumbImagePath;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public float getRealPrice() {
        return realPrice;
    }

    public String getCurrencyKind() {
        return currencyKind;
    }

    public String getCategory() {
        return category;
    }

    public Brand getBrand() {
        return brand;
    }

    /**
     * Order of choice: brandName, then brand.getName(), then null.
     */
    public String getBrandName() {
        return brandName != null ? brandName : (brand != null ? brand.getName() : null);
    }

    public String getCurrency() {
        return currency;
    }

    public float getOriginPrice() {
        return originPrice;
    }

    /**
     * The only setter, so the liked state can change after loading while the other fields stay as
     * received.
     */
    public void setIsLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }

    public String getSupply() {
        return supply;
    }

    public Product() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The read order in the parcel constructor must match this write order. Booleans are written
     * as bytes 1 and 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeInt(this.watchCount);
        dest.writeString(this.thumbImagePath);
        dest.writeByte(this.isLiked ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.realPrice);
        dest.writeString(this.currencyKind);
        dest.writeString(this.category);
        // Brand is written as a nested Parcelable and read back with Brand's class loader.
        dest.writeParcelable(this.brand, 0);
        dest.writeString(this.brandName);
        dest.writeString(this.brandId);
        dest.writeString(this.supply);
        dest.writeString(this.couponDesc);
        dest.writeString(this.currency);
        dest.writeFloat(this.originPrice);
        dest.writeByte(brandIsChoice ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a byte that is not 0 becomes
     * true.
     */
    protected Product(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.watchCount = in.readInt();
        this.thumbImagePath = in.readString();
        this.isLiked = in.readByte() != 0;
        this.realPrice = in.readFloat();
        this.currencyKind = in.readString();
        this.category = in.readString();
        this.brand = in.readParcelable(Brand.class.getClassLoader());
        this.brandName = in.readString();
        this.brandId = in.readString();
        this.supply = in.readString();
        this.couponDesc = in.readString();
        this.currency = in.readString();
        this.originPrice = in.readFloat();
        this.brandIsChoice = in.readByte() != 0;
    }

    /**
     * Used by Parcel to rebuild Product objects and arrays of them.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    public String getCouponDesc() {
        return couponDesc;
    }

    public String getBrandId() {
        return brandId;
    }

    public boolean isBrandIsChoice() {
        return brandIsChoice;
    }
}
