/*
 * Holds an order number, its state and the payment parameters as a single string instead of a map.
 */
package com.nortebex.android.model;

public class PaymentParam2 {

    private String orderNumber;
    /**
     * Passed on as one unparsed string; nothing in this class splits it into keys.
     */
    private String params;
    private String state;

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getParams() {
        return params;
    }

    public String getState() {
        return state;
    }
}
