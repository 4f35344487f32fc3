/*
 * Extends Brand with a cover image path and a description text.
 */
package com.nortebex.android.model;

public class BrandInfo extends Brand {
    private String coverPath;
    private String description;

    public String getCoverPath() {
        return coverPath;
    }

    public String getDescription() {
        return description;
    }
}
