/*
 * Models one showcase card that can be written to and read back from a Parcel. The card kind is a
 * string matched case-insensitively against the TYPE_ constants, and that kind picks the flag icon
 * and the name resource. Cover, images and update time are read through the nested ShowCaseDetail.
 * Best products arrive grouped in ShowCaseProductGroup lists, which getBestProductList flattens.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.nortebex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.nortebex.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ShowCase  implements Parcelable{
    public static final String TYPE_TOPIC = "Theme";
    public static final String TYPE_COLUMN = "Post";
    public static final String TYPE_WEAR = "Wardrobe";
    public static final String TYPE_SINGLE = "SingleItem";
    public static final String TYPE_STORY="Story";
    /**
     * TYPE_ALL is null; each isX check calls equalsIgnoreCase on a non-null constant, so a null
     * cardType makes them all false.
     */
    public static final String TYPE_ALL =null;
    private String cardId;
    private String cardType;
    private ShowCaseDetail details;
    private String contentUrl;
    private boolean isLiked;
    private ArrayList<ShowCaseProductGroup> bestProducts;
    private Product product;
    private int likeCount;
    private int shareCount;
    private String body;

    /**
     * Returns the detail's update time as two-digit month.day, e.g. 5 March gives "03.05", or null
     * when details or the update time is missing. A new formatter is made on each call.
     */
    public String getFormatTime() {
        Date time = null;
        if (details != null) {
            time = details.getUpdatedAt();
        }
        String formatTime = null;
        if (time != null) {
            SimpleDateFormat fmtTime = new SimpleDateFormat("MM.dd", Locale.ENGLISH);
            formatTime = fmtTime.format(time);
        }
        return formatTime;
    }
    public String getCardId() {
        return cardId;
    }
    /**
     * The detail screens name the card id and content URL getId and getContentPath.
     */
    public String getId() {
        return cardId;
    }
    public String getContentPath() {
        return contentUrl;
    }
    public int getLikeCount() {
        return likeCount;
    }
    /**
     * Changes only the local count; no lower bound at zero is kept.
     */
    public void addLikeCount() {
        likeCount++;
    }
    public void minusLikeCount() {
        likeCount--;
    }
    public int getShareCount() {
        return shareCount;
    }
    public String getBody() {
        return body;
    }
    public String getCardType() {
        return cardType;
    }
    public ShowCaseDetail getDetails() {
        return details;
    }
    public ArrayList<ShowCaseProductGroup> getBestProducts() {
        return bestProducts;
    }
    /**
     * Flattens all groups into a new list in group order and skips groups without products. It
     * returns an empty list, never null, when there are no groups.
     */
    public ArrayList<Product> getBestProductList() {
        ArrayList<Product> products = new ArrayList<Product>();
        if (bestProducts != null) {
            for (ShowCaseProductGroup group : bestProducts) {
                if (group.getProducts() != null) {
                    products.addAll(group.getProducts());
                }
            }
        }
        return products;
    }
    public ShowCase(){
    }
    public String getCoverPath() {
        return details == null ? null : details.getCoverPath();
    }
    public boolean isLiked() {
        return isLiked;
    }
    public void setIsLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }
    public boolean isTopic() {
        return TYPE_TOPIC.equalsIgnoreCase(cardType);
    }
    public boolean isColumn() {
        return TYPE_COLUMN.equalsIgnoreCase(cardType);
    }
    public boolean isWear() {
        return TYPE_WEAR.equalsIgnoreCase(cardType);
    }
    public boolean isStory() {
        return TYPE_STORY.equalsIgnoreCase(cardType);
    }
    public boolean isSingle() { return TYPE_SINGLE.equalsIgnoreCase(cardType);}
    /**
     * Checks run topic, column, wear, then single; story cards and unknown types get 0 rather than
     * a drawable id.
     */
    public int getTypeFlagIconId() {
        return isTopic() ? R.drawable.ic_flag_topic : (isColumn() ? R.drawable.ic_flag_column : (isWear() ? R.drawable.ic_flag_wear : (isSingle() ? R.drawable.ic_flag_single : 0)));
    }

    public String getContentUrl() {
        return contentUrl;
    }
    /**
     * Same order as the icon lookup, but story maps to the brand stories string, and any other or
     * null type falls back to the article string.
     */
    public int getTypeName() {
        return isTopic() ? R.string.topic
                : isColumn() ? R.string.column
                : isWear() ? R.string.wear
                : isSingle() ? R.string.single_item
                :(isStory()? R.string.brand_stories : R.string.article );
    }
    public ArrayList<String> getImages() {
        return details != null ? details.getImages() : null;
    }
    public Product getProduct(){
        return product;
    }
    @Override public int describeContents() {
        return 0;
    }
    /**
     * isLiked goes as a single byte, before the counts and body. Any new field must be added at the
     * same position here and in ShowCase(Parcel).
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cardId);
        dest.writeString(this.cardType);
        dest.writeParcelable(this.details, 0);
        dest.writeString(this.contentUrl);
        // A null bestProducts is written as a null marker, and createTypedArrayList reads it back
        // as null.
        dest.writeTypedList(this.bestProducts);
        dest.writeParcelable(this.product, 0);
        dest.writeByte(this.isLiked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.likeCount);
        dest.writeInt(this.shareCount);
        dest.writeString(this.body);
    }
    protected ShowCase(Parcel in) {
        this.cardId = in.readString();
        this.cardType = in.readString();
        // Nested parcelables are read with their own class loader so that unmarshalling can find
        // ShowCaseDetail and Product.
        this.details = in.readParcelable(ShowCaseDetail.class.getClassLoader());
        this.contentUrl = in.readString();
        this.bestProducts = in.createTypedArrayList(ShowCaseProductGroup.CREATOR);
        this.product = in.readParcelable(Product.class.getClassLoader());
        // Any non-zero byte reads as true, which matches the 1 or 0 written above.
        this.isLiked = in.readByte() != 0;
        this.likeCount = in.readInt();
        this.shareCount = in.readInt();
        this.body = in.readString();
    }
    public static final Parcelable.Creator<ShowCase> CREATOR = new Parcelable.Creator<ShowCase>() {
        @Override public ShowCase createFromParcel(Parcel source) {
            return new ShowCase(source);
        }
        @Override public ShowCase[] newArray(int size) {
            return new ShowCase[size];
        }
    };
}
