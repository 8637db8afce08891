package com.sylevo.customexitdialog;

import android.app.Application;

/**
 * Registered with ExitManager.initialize. Its strings are read each time an exit dialog is built.
 */
public interface IExitManager {

    Application getContext();

    /*
     * Url the JSON config with the app list is loaded from.
     * */
    String getConfigUrl();

    /*
     * This is set what is you title for dialog box.
     * */
    String getTitle();

    /*
     * This is set what the dialog description is display in dialog box.
     * */
    String getDesc();

    /*
     * Positive button name for your dialog.
     * */
    String getPositiveBtnName();

    /*
     * Negative button name.
     * */
    String getNegativeBtnName();
}
