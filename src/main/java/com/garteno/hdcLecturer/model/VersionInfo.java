/*
 * Carries one app version record: a version number, a package download address and a description
 * text, each read through a getter.
 */
package com.garteno.hdcLecturer.model;

/**
 * APP版本信息
 */
public class VersionInfo {
    private String versionNo;
    private String packageUrl;
    private String description;

    public String getVersionNo() {
        return versionNo;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public String getDescription() {
        return description;
    }
}
