/*
 * A suggestion holding only its name, with no setter.
 */
package com.nortebex.android.model;

/**
 * One search suggestion.
 */
public class SearchResult {
    private String name;

    public String getName() {
        return name;
    }
}
