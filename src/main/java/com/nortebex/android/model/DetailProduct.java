/*
 * Extends Product with the fields of a product detail page: description, images, tags, source
 * site, logistics and status. Size and color options come from a nested ProductParameter, and this
 * class turns them into lists, a count or comma-joined text, returning null or 0 when the
 * parameter or its list is absent. The update timestamp is shown as relative text through
 * TimeUtils.getTimeAgo.
 */
package com.nortebex.android.model;

import com.google.gson.annotations.SerializedName;
import com.nortebex.android.TimeUtils;

import java.util.ArrayList;

public class DetailProduct extends Product {
    /**
     * Gson reads this from "updated_at_timestamp"; getUpdatedAtStr passes it unchanged to
     * TimeUtils.getTimeAgo.
     */
    @SerializedName("updated_at_timestamp")
    private long updatedAt;
    private String description;
    private ProductParameter productParameter;
    private int status;
    private String[] tag;
    private String sourceSite;
    private String logisticDesc;
    private String productUrl;
    private String sourceSiteJumpDesc;
    private ArrayList<String> imagesPath;
    private String sourceProductUrl;
    private String brandDescription;
    private String express;
    private String brandLogo;
    private int genderId;

    public String getDescription() {
        return description;
    }

    /**
     * Returns null when no productParameter was received.
     */
    public ArrayList<ProductSize> getProductSizes() {
        return productParameter == null ? null : productParameter.getSizeInfo();
    }

    public ArrayList<ProductColor> getProductColors() {
        return productParameter == null ? null : productParameter.getColorInfo();
    }

    /**
     * Returns 0 when either the parameter or its color list is missing.
     */
    public int getColorCount() {
        return (productParameter != null && productParameter.getColorInfo() != null) ? productParameter.getColorInfo().size() : 0;
    }

    /**
     * Joins every color with commas and then cuts the trailing comma, so colors Red and Blue give
     * "Red,Blue," and then "Red,Blue". Returns null when there is no parameter or the list is null
     * or empty, which keeps substring from running on an empty string.
     */
    public String getColorStr() {
        if (productParameter != null) {
            ArrayList<ProductColor> colors = productParameter.getColorInfo();
            if (colors == null || colors.size() == 0) {
                return null;
            }
            String colorStr = "";
            for (ProductColor color : colors) {
                // A null color value is joined as the text "null" by string concatenation.
                colorStr = colorStr + color.getColor() + ",";
            }
            return colorStr.substring(0, colorStr.length() - 1);
        }
        return null;
    }

    /**
     * Works like getColorStr for sizes: sizes S and M give "S,M", and a missing or empty list
     * gives null.
     */
    public String getSizeStr() {
        if (productParameter != null) {
            ArrayList<ProductSize> sizes = productParameter.getSizeInfo();
            if (sizes == null || sizes.size() == 0) {
                return null;
            }
            String sizeStr = "";
            for (ProductSize productSize : sizes) {
                sizeStr = sizeStr + productSize.getSize() + ",";
            }
            return sizeStr.substring(0, sizeStr.length() - 1);
        }
        return null;
    }

    public String getSourceSite() {
        return sourceSite;
    }

    public String getSourceProductUrl() {
        return sourceProductUrl;
    }

    public ArrayList<String> getImages() {
        return imagesPath;
    }

    public String getBrandDescription() {
        return brandDescription;
    }

    public String getExpress() {
        return express;
    }

    public String[] getTag() {
        return tag;
    }

    /**
     * Joins tags with single spaces and no trailing space; tags A and B give "A B", and a null
     * array gives an empty string, never null.
     */
    public String getTagString() {
        StringBuilder sb = new StringBuilder();
        if (tag != null) {
            for (int i = 0; i < tag.length; i++) {
                sb.append(tag[i]);
                if (i != tag.length - 1) {
                    sb.append(" ");
                }
            }
        }
        return sb.toString();
    }

    public String getLogisticDesc() {
        return logisticDesc;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Only status 1 counts as buyable; every other value returns false.
     */
    public boolean canBuy() {
        return status == 1;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public String getSourceSiteJumpDesc() {
        return sourceSiteJumpDesc;
    }

    public String getUpdatedAtStr() {
        return TimeUtils.getTimeAgo(updatedAt);
    }

    public String getBrandLogo() {
        return brandLogo;
    }

    public int getGenderId() {
        return genderId;
    }

    /**
     * True only when genderId is 1.
     */
    public boolean forMan() {
        return genderId == 1;
    }
}
