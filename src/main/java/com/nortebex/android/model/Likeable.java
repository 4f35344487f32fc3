/*
 * Defines the type strings that name each kind of likeable content: outfits, products, topics and
 * columns.
 */
package com.nortebex.android.model;

public class Likeable {
    /**
     * 搭配
     */
    public static final String TYPE_HTTP_WEAR = "Wardrobe";

    public static final String TYPE_HTTP_PRODUCT = "Product";

    public static final String TYPE_HTTP_TOPIC = "Theme";

    public static final String TYPE_HTTP_COLUMN = "Post";
}
