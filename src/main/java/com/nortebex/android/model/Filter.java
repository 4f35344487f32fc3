/*
 * Describes one filter offered by the server: its key, display name, show type and the options it
 * allows.
 */
package com.nortebex.android.model;

import java.util.ArrayList;

public class Filter {

    private String key;
    private String name;
    private String showType;
    /**
     * The options that can be chosen under this filter's key.
     */
    private ArrayList<Option> values;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getShowType() {
        return showType;
    }

    public ArrayList<Option> getValues() {
        return values;
    }
}
