/*
 * Holds the cart response: the item count and the list of cart line items.
 */
package com.nortebex.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CartResponse {
    private int cartItemCount;
    /**
     * Gson fills this list from the JSON key "products".
     */
    @SerializedName("products")
    private ArrayList<LineItem> lineItems;

    public int getCartItemCount() {
        return cartItemCount;
    }

    public ArrayList<LineItem> getLineItems() {
        return lineItems;
    }
}
