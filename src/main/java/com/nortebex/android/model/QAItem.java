/*
 * Holds a question-and-answer entry with a name, content and nested child entries.
 */
package com.nortebex.android.model;

import java.util.ArrayList;

public class QAItem {
    private String name;
    private String content;
    /**
     * Child entries of the same type, so entries form a tree; it may be null at the leaves.
     */
    ArrayList<QAItem> items;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<QAItem> getItems() {
        return items;
    }
}
