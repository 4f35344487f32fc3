/*
 * Pairs a list of ShowCase cards with a Meta object; either getter may return null.
 */
package com.nortebex.android.model;

import java.util.ArrayList;

public class ShowCaseData {
    private ArrayList<ShowCase> list;
    private Meta meta;
    public ArrayList<ShowCase> getList() {
        return list;
    }
    public Meta getMeta() {
        return meta;
    }
}
