package com.sylevo.customexitdialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.Window;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sylevo.models.AppDetails;

import java.lang.reflect.Type;
import java.util.List;

public class ExitManager {


    private static IExitManager mManager;

    /*
     * This will get config helper for managing the content.
     * */
    public static IExitManager getManager() {
        return mManager;
    }

    public static void initialize(IExitManager manager) {
        mManager = manager;
    }

    /*
     * This will show the custom dialog to app.If the positive and negative will be handled
     * to developer itself.
     * */
    public static void show(Context context, DialogInterface.OnClickListener positive) {
        // Defaults to the LINEAR layout. With no negative listener, cancel only dismisses the
        // dialog.
        new ShowExitDialog(context, positive, null, TYPE.LINEAR).execute();
    }

    /*
     * This will show the custom dialog to app.If the positive and negative will be handled
     * to developer itself.
     * */
    public static void show(Context context, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        new ShowExitDialog(context, positive, negative, TYPE.LINEAR).execute();
    }

    /*
     * This will show the custom dialog to app.If the positive and negative will be handled
     * to developer itself.
     * */
    public static void show(Context context, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative, TYPE layoutType) {
        new ShowExitDialog(context, positive, negative, layoutType).execute();
    }

    /*
     * This will show the custom dialog to app.If the positive and negative will be handled
     * to developer itself.
     * */
    public static void show(Context context, DialogInterface.OnClickListener positive, TYPE layoutType) {
        new ShowExitDialog(context, positive, null, layoutType).execute();
    }

    /*
     * This will make the network call and import the setting for the content to display.
     * */
    private static class ShowExitDialog extends AsyncTask<Void, Void, List<AppDetails>> {
        @SuppressLint("StaticFieldLeak")
        private Context mContext;
        private DialogInterface.OnClickListener okListener;
        private DialogInterface.OnClickListener cancelListener;
        ProgressDialog progressDialog;
        TYPE mLayoutType;

        ShowExitDialog(Context mContext, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener, TYPE mLayoutType) {
            this.mContext = mContext;
            this.okListener = okListener;
            this.cancelListener = cancelListener;
            this.mLayoutType = mLayoutType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected List<AppDetails> doInBackground(Void... arg0) {
            HttpHandler httpHandler = new HttpHandler();
            // initialize() must run before any show() call. This reads mManager on the background
            // thread.
            String jsonStr = httpHandler.makeServiceCall(mManager.getConfigUrl());
            List<AppDetails> apps = null;
            // When there is no response, or no list in it, the result is a null list. The dialog
            // still opens, with no apps.
            if (jsonStr != null) {
                Type listType = new TypeToken<List<AppDetails>>() {
                }.getType();
                Gson gson = new Gson();
                try {
                    apps = gson.fromJson(jsonStr, listType);
                } catch (JsonParseException e) {
                    // A body that is not a list of apps, such as an error page, counts as none.
                }
            }
            return apps;
        }

        @Override
        protected void onPostExecute(final List<AppDetails> config) {
            super.onPostExecute(config);
            // An Activity destroyed while the config loaded (rotated or closed) has no window left
            // to close the progress dialog on or to show the exit dialog on.
            if (mContext instanceof Activity && ((Activity) mContext).isDestroyed()) {
                return;
            }
            // The progress dialog is shown in onPreExecute and closed here, on the UI thread,
            // before the exit dialog opens.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            final CustomDialog customDialog = new CustomDialog(mContext, config, mLayoutType);
            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The title view gets getDesc(), and the buttons get the manager's button names.
            customDialog.setTitleText(mManager.getDesc())
                    .setCancelText(mManager.getNegativeBtnName())
                    .setConfirmText(mManager.getPositiveBtnName())
                    .setCancelClickListener(new CustomDialog.CustomDialogClickListener() {
                        @Override
                        public void onClick(CustomDialog dialog) {
                            // On cancel the caller's listener runs first and the dialog is
                            // dismissed after it. The listener gets the same dialog instance.
                            if (cancelListener != null) {
                                cancelListener.onClick(customDialog, DialogInterface.BUTTON_NEGATIVE);
                            }
                            dialog.dismiss();
                        }
                    })
                    .setConfirmClickListener(new CustomDialog.CustomDialogClickListener() {
                        @Override
                        public void onClick(CustomDialog dialog) {
                            // The dialog is dismissed before the caller's listener runs, so it is
                            // already gone if that code finishes the Activity.
                            dialog.dismiss();
                            if (okListener != null) {
                                okListener.onClick(customDialog, DialogInterface.BUTTON_POSITIVE);
                            }
                        }
                    }).show();

        }
    }

    /**
     * Stays null until GetAppContent finishes, and stays null when the load returns nothing. It is
     * set on the UI thread.
     */
    public static List<AppDetails> appDetails = null;

    /*
     * Loads the app list from the config url into appDetails.
     * */
    public static class GetAppContent extends AsyncTask<Void, Void, List<AppDetails>> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<AppDetails> doInBackground(Void... arg0) {
            HttpHandler httpHandler = new HttpHandler();
            String jsonStr = httpHandler.makeServiceCall(mManager.getConfigUrl());
            List<AppDetails> apps = null;
            if (jsonStr != null) {
                Type listType = new TypeToken<List<AppDetails>>() {
                }.getType();
                Gson gson = new Gson();
                try {
                    apps = gson.fromJson(jsonStr, listType);
                } catch (JsonParseException e) {
                    // A body that is not a list of apps, such as an error page, counts as none.
                }
            }
            return apps;
        }

        @Override
        protected void onPostExecute(List<AppDetails> config) {
            super.onPostExecute(config);
            // Replaces any earlier list, including with null.
            appDetails = config;
        }
    }

    /*
     * The dialog display type is sent to the dialog box.
     * */
    public enum TYPE {
        GRID, LINEAR;
    }
}
