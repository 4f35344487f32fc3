/*
 * Holds one page of products together with its paging meta.
 */
package com.nortebex.android.model;

import java.util.ArrayList;

public class ProductData {
    private ArrayList<Product> list;
    private Meta meta;

    public ArrayList<Product> getProductList() {
        return list;
    }

    public Meta getMeta() {
        return meta;
    }
}
