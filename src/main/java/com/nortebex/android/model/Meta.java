/*
 * Holds paging information: the total page count and the current page.
 */
package com.nortebex.android.model;

public class Meta {
    private int totalPages;
    private int currentPage;

    public int getTotalPages() {
        return totalPages;
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
