/*
 * Holds one size option with its stock text and a selection flag that callers change.
 */
package com.nortebex.android.model;

public class ProductSize  {
    private String size;
    private String inStore;
    /**
     * Set through setSelected; no other method here changes it.
     */
    private boolean selected;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getSize() {
        return size;
    }

    public String getInStore() {
        return inStore;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
