/*
 * Holds two of the school's settings behind getters only; being Serializable lets it travel inside
 * a Serializable School.
 */
package com.seldavio.parents.model;

import java.io.Serializable;

/**
 * The school's app settings, kept inside School.
 */
public class AppSetting implements Serializable {
    private String youtube_api_key;
    private String[] leave_instructions;

    public String getYoutube_api_key() {
        return youtube_api_key;
    }

    public String[] getLeave_instructions() {
        return leave_instructions;
    }
}
