/*
 * Holds the user's filter choices: an optional price range and a map from filter key to the
 * selected option values. It is Parcelable so it can be passed between screens, and the parcel
 * constructor reads fields in the same order writeToParcel writes them. isOptionSelected, isEmpty
 * and getCount read the map to show which options are selected and how many filters are active.
 */
package com.nortebex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FilterParams implements Parcelable {
    /**
     * Integer rather than int so that null can mean no price bound is set.
     */
    private Integer maxPrice;
    private Integer minPrice;

    /**
     * Maps a filter key to the option values selected under it; it starts as an empty map and the
     * parcel constructor keeps it non-null.
     */
    private HashMap<String, ArrayList<String>> filterMap = new HashMap<String, ArrayList<String>>();


    public FilterParams() {


    }

    public Integer getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(Integer maxPrice) {
        this.maxPrice = maxPrice;
    }

    public Integer getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(Integer minPrice) {
        this.minPrice = minPrice;
    }

    public HashMap<String, ArrayList<String>> getFilterMap() {
        return filterMap;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue can write null Integers, so unset price bounds survive the round trip.
        dest.writeValue(this.maxPrice);
        dest.writeValue(this.minPrice);
        // The whole HashMap is written as one Serializable; the String keys and ArrayList values
        // can be serialized.
        dest.writeSerializable(this.filterMap);
    }

    protected FilterParams(Parcel in) {
        this.maxPrice = (Integer) in.readValue(Integer.class.getClassLoader());
        this.minPrice = (Integer) in.readValue(Integer.class.getClassLoader());
        // The fields must be read in the order writeToParcel wrote them: maxPrice, minPrice, then
        // the map.
        this.filterMap = (HashMap<String, ArrayList<String>>) in.readSerializable();
        // Replaces a null map with an empty one so that the other methods can use filterMap
        // without a null check.
        if (filterMap == null)
            this.filterMap = new HashMap<String, ArrayList<String>>();
    }

    public static final Creator<FilterParams> CREATOR = new Creator<FilterParams>() {
        public FilterParams createFromParcel(Parcel source) {
            return new FilterParams(source);
        }

        public FilterParams[] newArray(int size) {
            return new FilterParams[size];
        }
    };

    /**
     * True only when the key has a list and that list contains the value; a missing key or a null
     * list gives false.
     */
    public boolean isOptionSelected(String optionValue, String key) {
        if (filterMap.containsKey(key)) {
            ArrayList<String> values = filterMap.get(key);
            if (values != null && values.contains(optionValue)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces any list already stored under the key rather than merging with it.
     */
    public void put(String key, ArrayList<String> values) {
        filterMap.put(key, values);
    }

    /**
     * Empty means no price bound and no keys in the map; a key mapped to an empty list still makes
     * it non-empty.
     */
    public boolean isEmpty() {
        return (maxPrice == null && minPrice == null && filterMap.isEmpty());
    }

    /**
     * Counts every selected value across all keys and adds 1 if either price bound is set, so a
     * min and max together count once. For example, color with two values, size with one and a
     * minPrice gives 2 + 1 + 1 = 4; an empty map with only maxPrice gives 1.
     */
    public int getCount() {
        int count = 0;
        if (filterMap != null && filterMap.size() > 0) {
            for (Map.Entry<String, ArrayList<String>> entry : filterMap.entrySet()) {
                if (entry != null && entry.getValue() != null) {
                    count = count + entry.getValue().size();
                }
            }
            if (maxPrice != null || minPrice != null)
                count = count + 1;
        } else {
            if (maxPrice != null || minPrice != null)
                count = 1;

        }
        return count;
    }

}
