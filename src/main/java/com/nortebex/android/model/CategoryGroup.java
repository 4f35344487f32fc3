/*
 * Holds one named group of categories.
 */
package com.nortebex.android.model;

import java.util.ArrayList;

public class CategoryGroup {
    private ArrayList<Category> categories;
    private String name;

    /**
     * Returns 0 when the categories list is missing.
     */
    public int getCategoryCount() {
        return categories == null ? 0 :categories.size();
    }

    public String getName() {
        return name;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }
}
