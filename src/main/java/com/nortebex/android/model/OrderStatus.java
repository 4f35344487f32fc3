/*
 * Wraps an order's state code and display text and sorts the code into paid, awaiting payment,
 * shipping and closed states.
 */
package com.nortebex.android.model;

public class OrderStatus {

    private String status;
    private String statusStr;

    public OrderStatus() {
    }

    public OrderStatus(String status, String statusStr) {
        this.status = status;
        this.statusStr = statusStr;
    }

    /**
     * Comparisons ignore case, and a null status makes every check false, because equalsIgnoreCase
     * returns false for null.
     */
    public boolean isPaid() {
        return "paid".equalsIgnoreCase(status);
    }

    public boolean needPaid() {
        // Both "ready" and "prepay" count as still needing payment.
        return "ready".equalsIgnoreCase(status) || "prepay".equalsIgnoreCase(status);
    }

    public boolean shipping() {
        return "shipping".equalsIgnoreCase(status) || "part_received".equalsIgnoreCase(status);
    }

    public boolean closed() {
        // Both "canceled" and "refund_confirm_after_received" count as closed.
        return "canceled".equalsIgnoreCase(status) || "refund_confirm_after_received".equalsIgnoreCase(status);
    }

    public String getStatus() {
        return status;
    }

    public String getStatusStr() {
        return statusStr;
    }
}
