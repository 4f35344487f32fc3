package com.nortebex.android.model;

/**
 * One value of a Filter: key is the text shown (a hex colour in the colour filter), value is sent
 * back to the shop.
 */
public class Option {
    private String key;
    private String value;
    private String icon;
    private boolean selected;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
