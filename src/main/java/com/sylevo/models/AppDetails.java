package com.sylevo.models;

/**
 * One app of the exit dialog's config, read by gson from a JSON object such as
 * {"appName": "...", "iconPath": "http://.../icon.png", "applink": "com.example.app"}.
 */
public class AppDetails {

    private String appName;
    private String iconPath;
    private String applink;

    public String getAppName() {
        return appName;
    }

    public String getIconPath() {
        return iconPath;
    }

    /** The app's package name, as it goes into market://details?id=. */
    public String getApplink() {
        return applink;
    }
}
