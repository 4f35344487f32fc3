/*
 * Holds the search background image reference sent by the server.
 */
package com.nortebex.android.model;

public class ImageData {
    private String searchBg;

    public String getSearchBg() {
        return searchBg;
    }
}
