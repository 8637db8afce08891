/*
 * At start the application registers itself with the exit dialog library through
 * ExitManager.initialize. It then serves as that library's IExitManager, each getter returning a
 * string resource read anew on every call.
 */
package com.fenvetia.android.instapictureframe;

import android.app.Application;

import com.sylevo.customexitdialog.ExitManager;
import com.sylevo.customexitdialog.IExitManager;

/**
 * The app's Application: it hands the exit dialog library its config URL and texts
 * (res/values/strings_exit.xml).
 */
public class InstaPictureFrameApplication extends Application implements IExitManager {

    @Override
    public void onCreate() {
        super.onCreate();
        ExitManager.initialize(this);
    }

    /**
     * The library gets the application itself as its context.
     */
    @Override
    public Application getContext() {
        return this;
    }

    @Override
    public String getConfigUrl() {
        return getString(R.string.exit_config_url);
    }

    @Override
    public String getTitle() {
        return getString(R.string.exit_title);
    }

    @Override
    public String getDesc() {
        return getString(R.string.exit_desc);
    }

    @Override
    public String getPositiveBtnName() {
        return getString(R.string.exit_positive);
    }

    @Override
    public String getNegativeBtnName() {
        return getString(R.string.exit_negative);
    }
}
