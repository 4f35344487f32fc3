/*
 * Holds the list of category groups returned for the category screen.
 */
package com.nortebex.android.model;

import java.util.ArrayList;

public class CategoryData {

    private ArrayList<CategoryGroup> list;

    public ArrayList<CategoryGroup> getList() {
        return list;
    }

    /**
     * Returns 0 when the list is missing, so callers need no null check.
     */
    public int getGroupCount(){
        return list == null ? 0 : list.size();
    }
}
