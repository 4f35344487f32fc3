/*
 * Holds an app update description read from the server: download url, name, info text and whether
 * an update is suggested or forced.
 */
package com.nortebex.android.model;

public class AppVersion {
    private String url;
    private String name;
    private String info;
    private boolean forceUpdate;
    private boolean shouldUpdate;


    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public boolean isShouldUpdate() {
        return shouldUpdate;
    }
}
