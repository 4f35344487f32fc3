/*
 * Holds one tracking event, with its time, description and status all kept as strings and exposed
 * through getters only.
 */
package com.nortebex.android.model;

public class TrackingEvent {
    private String eventTime;
    private String eventDesc;
    private String status;
    public String getEventTime(){
        return eventTime;
    }
    public String getEventDesc(){
        return eventDesc;
    }
    public String getStatus(){
        return status;
    }
}
