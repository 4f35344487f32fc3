/*
 * Holds one product line in a cart or order: product, price, size, color, quantity, shipping cost,
 * image, title, tracking state and supply. Gson fills it from JSON, and it is Parcelable so it can
 * be passed between screens. getParamString builds the display text for its options.
 */
package com.nortebex.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class LineItem implements Parcelable {

    private String productId;
    private float price;
    private String size;
    private String color;
    private int quantity;
    private float unitExpressPrice;
    private String productImage;
    private String productTitle;
    /**
     * Gson reads this from the key "newest_express_info".
     */
    @SerializedName("newest_express_info")
    private String trackingState;                   //最新物流状态
    @SerializedName("id")
    private String id;
    private String supply;

    /**
     * Adds color and size only when they are non-empty, each followed by two spaces, and always
     * ends with the quantity. For example, color Red, an empty size and quantity 2 give "颜色：Red
     * 数量：2".
     */
    public String getParamString() {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(color)) {
            sb.append("颜色：" + color + "  ");
        }
        if (!TextUtils.isEmpty(size)) {
            sb.append("尺寸：" + size + "  ");
        }
        sb.append("数量：" + quantity);
        return sb.toString();
    }

    public String getProductId() {
        return productId;
    }

    public float getPrice() {
        return price;
    }

    public String getSize() {
        return size;
    }

    public String getColor() {
        return color;
    }

    public int getQuantity() {
        return quantity;
    }

    public float getUnitExpressPrice() {
        return unitExpressPrice;
    }

    public String getProductImage() {
        return productImage;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public String getTrackingState() {
        return trackingState;
    }

    public String getId() {
        return id;
    }

    public String getSupply() {
        return supply;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the parcel constructor field by field, or
     * values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.productId);
        dest.writeFloat(this.price);
        dest.writeString(this.size);
        dest.writeString(this.color);
        dest.writeInt(this.quantity);
        dest.writeFloat(this.unitExpressPrice);
        dest.writeString(this.productImage);
        dest.writeString(this.productTitle);
        dest.writeString(this.trackingState);
        dest.writeString(this.id);
        dest.writeString(this.supply);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them.
     */
    protected LineItem(Parcel in) {
        this.productId = in.readString();
        this.price = in.readFloat();
        this.size = in.readString();
        this.color = in.readString();
        this.quantity = in.readInt();
        this.unitExpressPrice = in.readFloat();
        this.productImage = in.readString();
        this.productTitle = in.readString();
        this.trackingState = in.readString();
        this.id = in.readString();
        this.supply = in.readString();
    }

    /**
     * Used by Parcel to rebuild LineItem objects and arrays of them.
     */
    public static final Creator<LineItem> CREATOR = new Creator<LineItem>() {
        public LineItem createFromParcel(Parcel source) {
            return new LineItem(source);
        }

        public LineItem[] newArray(int size) {
            return new LineItem[size];
        }
    };
}
