/*
 * Holds one order as the server returns it: number, total amount, shipping contact details, state
 * code and state text, and its line items. Several fields take different JSON key names through
 * SerializedName. getOrderStatus wraps the state so callers can test it with OrderStatus.
 */
package com.nortebex.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Order {

    private String orderNumber;
    /**
     * Gson maps the JSON keys on the left to the field names below, for example "trans_amount" to
     * totalAmount and "consignee" to shippingUserName.
     */
    @SerializedName("trans_amount")
    private float totalAmount;
    @SerializedName("consignee")
    private String shippingUserName;
    @SerializedName("delivery_address")
    private String shippingAddress;
    @SerializedName("phone")
    private String shippingUserPhone;
    @SerializedName("identity_card")
    private String shippingCardNumber;
    private String state;
    private String stateStr;
    private ArrayList<LineItem> orderItems;

    public String getOrderNumber() {
        return orderNumber;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public String getShippingUserName() {
        return shippingUserName;
    }

    public String getShippingAddress() {
        return shippingAddress;
    }

    public String getShippingUserPhone() {
        return shippingUserPhone;
    }

    public String getShippingCardNumber() {
        return shippingCardNumber;
    }

    public String getState() {
        return state;
    }

    public String getStateStr() {
        return stateStr;
    }

    /**
     * Returns the same list as getOrderItems.
     */
    public ArrayList<LineItem> getProducts() {
        return orderItems;
    }

    public ArrayList<LineItem> getOrderItems() {
        return orderItems;
    }

    /**
     * Builds a new OrderStatus on each call from the current state code and its display text.
     */
    public OrderStatus getOrderStatus(){
        return new OrderStatus(state,stateStr);
    }
}
