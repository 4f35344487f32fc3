/*
 * Holds a product's id, description and image path list, exposed only through getters.
 */
package com.nortebex.android.model;

import java.util.ArrayList;

public class ProductInfo {

    private String id;
    private String description;
    private ArrayList<String> images_path;

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this object.
     */
    public ArrayList<String> getImages_path() {
        return images_path;
    }
}
