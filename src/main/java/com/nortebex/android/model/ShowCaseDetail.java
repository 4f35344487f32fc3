/*
 * Carries the display details of a showcase card: dates, titles, the cover image and its size,
 * author, an image list and a memo. It is written to and read from a Parcel field by field.
 * writeToParcel and the Parcel constructor must therefore list the same fields in the same order.
 * The two dates travel as epoch milliseconds.
 */
package com.nortebex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

public class ShowCaseDetail implements Parcelable{
    private Date createdAt;
    private Date updatedAt;
    private String title;
    private String subTitle;
    private String coverPath;
    private String authorName;
    private String authorAvatar;
    private ArrayList<String> images;
    private String memo;
    /**
     * The cover dimensions stay 0 when never assigned and round-trip through the parcel as plain
     * ints.
     */
    private int coverWidth;
    private int coverHeight;
    public Date getCreatedAt() {
        return createdAt;
    }
    public Date getUpdatedAt() {
        return updatedAt;
    }
    public String getTitle() {
        return title;
    }
    public String getSubTitle() {
        return subTitle;
    }
    public String getCoverPath() {
        return coverPath;
    }
    public String getAuthorName() {
        return authorName;
    }
    public String getAuthorAvatar() {
        return authorAvatar;
    }
    public ArrayList<String> getImages() {
        return images;
    }
    public int getCoverWidth() {
        return coverWidth;
    }
    public int getCoverHeight() {
        return coverHeight;
    }
    public ShowCaseDetail() {
    }
    public String getMemo() {
        return memo;
    }
    @Override public int describeContents() {
        return 0;
    }
    @Override public void writeToParcel(Parcel dest, int flags) {
        // -1 marks a missing date
        dest.writeLong(this.createdAt != null ? this.createdAt.getTime() : -1);
        dest.writeLong(this.updatedAt != null ? this.updatedAt.getTime() : -1);
        // Strings may be null; writeString and readString carry null through unchanged.
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.coverPath);
        dest.writeString(this.authorName);
        dest.writeString(this.authorAvatar);
        dest.writeStringList(this.images);
        dest.writeString(this.memo);
        dest.writeInt(this.coverWidth);
        dest.writeInt(this.coverHeight);
    }
    protected ShowCaseDetail(Parcel in) {
        long tmpCreatedAt = in.readLong();
        // A stored -1 gives back null, so a missing date survives the round trip; a real date
        // exactly one millisecond before the epoch would also come back as null.
        this.createdAt = tmpCreatedAt == -1 ? null : new Date(tmpCreatedAt);
        long tmpUpdatedAt = in.readLong();
        this.updatedAt = tmpUpdatedAt == -1 ? null : new Date(tmpUpdatedAt);
        this.title = in.readString();
        this.subTitle = in.readString();
        this.coverPath = in.readString();
        this.authorName = in.readString();
        this.authorAvatar = in.readString();
        // A null images list round-trips as null rather than as an empty list.
        this.images = in.createStringArrayList();
        this.memo = in.readString();
        this.coverWidth = in.readInt();
        this.coverHeight = in.readInt();
    }
    /**
     * readParcelable in ShowCase finds this CREATOR to rebuild the details object.
     */
    public static final Parcelable.Creator<ShowCaseDetail> CREATOR = new Parcelable.Creator<ShowCaseDetail>() {
        @Override public ShowCaseDetail createFromParcel(Parcel source) {
            return new ShowCaseDetail(source);
        }
        @Override public ShowCaseDetail[] newArray(int size) {
            return new ShowCaseDetail[size];
        }
    };
}
