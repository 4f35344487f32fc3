/*
 * Holds a product's size options and color options; DetailProduct reads both lists.
 */
package com.nortebex.android.model;

import java.util.ArrayList;

public class ProductParameter {
    private ArrayList<ProductSize> sizeInfo;
    private ArrayList<ProductColor> colorInfo;

    public ArrayList<ProductSize> getSizeInfo() {
        return sizeInfo;
    }

    public ArrayList<ProductColor> getColorInfo() {
        return colorInfo;
    }
}
