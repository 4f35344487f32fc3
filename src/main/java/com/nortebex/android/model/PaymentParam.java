/*
 * Holds the payment parameters the server returns for an order, as a map of strings, together with
 * the order number and its state. The named getters each read one key from that map.
 */
package com.nortebex.android.model;

import java.util.HashMap;

public class PaymentParam {
    private String orderNumber;
    /**
     * Raw parameter map; the getters below read the keys "appid", "noncestr", "package",
     * "partnerid", "prepayid", "sign" and "timestamp".
     */
    private HashMap<String, String> params;
    private String state;

    public String getOrderNumber() {
        return orderNumber;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public String getState() {
        return state;
    }

    /**
     * Each getter returns null when the map is missing or does not contain its key.
     */
    public String getAppId(){
        return params == null ? null : params.get("appid");
    }

    public String getNoncestr(){
        return params == null ? null : params.get("noncestr");
    }

    public String getPackage(){
        return params == null ? null : params.get("package");
    }


    public String getPartnerId(){
        return params == null ? null : params.get("partnerid");
    }

    public String getPrepayId(){
        return params == null ? null : params.get("prepayid");
    }


    public String getSign(){
        return params == null ? null : params.get("sign");
    }


    public String getTimestamp(){
        return params == null ? null : params.get("timestamp");
    }

}
