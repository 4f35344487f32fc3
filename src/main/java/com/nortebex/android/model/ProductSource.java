/*
 * Holds one source for a product, with its id, supply, price, express and tags; only the tags can
 * be changed after creation.
 */
package com.nortebex.android.model;

public class ProductSource {

    /**
     * sourceId : 货源标识
     * price : 价格
     * express : 快递
     * tag : [""]
     */

    private String sourceId;
    private String supply;
    private float price;
    private String express;
    private String[] tag;

    public String getSourceId() {
        return sourceId;
    }

    public String getSupply() {
        return supply;
    }

    public float getPrice() {
        return price;
    }

    public String getExpress() {
        return express;
    }

    public String[] getTag() {
        return tag;
    }



    /**
     * Keeps the given array itself rather than a copy, so later edits by the caller show through
     * getTag.
     */
    public void setTag(String[] tag) {
        this.tag = tag;
    }
}
