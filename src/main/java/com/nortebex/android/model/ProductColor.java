/*
 * A colour value paired with a selection flag that callers set and read back.
 */
package com.nortebex.android.model;

public class ProductColor {
    private String color;
    private boolean selected;

    public String getColor() {
        return color;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
