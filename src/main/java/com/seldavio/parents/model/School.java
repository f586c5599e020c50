/*
 * Holds a school's code, name, server host, social links and nested settings as Gson fills them.
 * Because AppSetting is Serializable too, the whole object can be serialised with its settings.
 */
package com.seldavio.parents.model;

import java.io.Serializable;

/**
 * A school: its code, name, host (the server's base url) and links.
 */
public class School implements Serializable {
    private int id;
    private String code;
    private String name;
    private String host;
    private String website;
    private String facebook;
    private String instagram;
    private String whatsapp;
    /**
     * app_settings is the nested JSON object read into AppSetting; it is null when the key is
     * absent.
     */
    private AppSetting app_settings;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getHost() {
        return host;
    }

    public String getWebsite() {
        return website;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getInstagram() {
        return instagram;
    }

    public String getWhatsapp() {
        return whatsapp;
    }

    public AppSetting getApp_settings() {
        return app_settings;
    }
}
