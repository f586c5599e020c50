package com.seldavio.parents.activities.transport;

/**
 * The student's transport_setting: which tracker serves the school's vehicles and how to reach it.
 * Fields are named after the JSON keys.
 */
public class TransportSetting {

    /**
     * The tracker's mode in TrackerRegistry, e.g. "one_qlik".
     */
    private String name;
    private String url;
    private String key;
    private String gps_user;
    private String gps_pass;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getKey() {
        return key;
    }

    public String getGps_user() {
        return gps_user;
    }

    public String getGps_pass() {
        return gps_pass;
    }
}
