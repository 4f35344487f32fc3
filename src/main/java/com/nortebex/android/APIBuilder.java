package com.nortebex.android;

/**
 * Builds the shop API client.
 */
public class APIBuilder {

    /**
     * BuildConfig.BASE_URL, unless the system property nortebex.base_url names another shop.
     */
    public static String getBaseUrl() {
        return System.getProperty("nortebex.base_url", BuildConfig.BASE_URL);
    }
}
