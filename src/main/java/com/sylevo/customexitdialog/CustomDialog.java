/*
 * Shows a dialog with a title, two buttons and a list of apps, taken from a list of AppDetails,
 * that scrolls sideways or sits in a three-column grid; tapping an app opens its market details
 * page. The text setters store each string and also push it into its view once onCreate has found
 * the views, and onCreate replays the stored strings, so the setters work before or after show.
 * Button taps go through onClick, which picks the confirm or cancel CustomDialogClickListener by
 * view id. The app list is built by CustomDialogImageAdapter, whose item callback is set here.
 */
package com.sylevo.customexitdialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylevo.models.AppDetails;
import com.sylevo.models.GridSpacingItemDecoration;

import java.util.List;

public class CustomDialog extends Dialog implements View.OnClickListener {

    interface CustomDialogClickListener {
        void onClick(CustomDialog dialog);
    }

    private CustomDialogClickListener mCancelClickListener;
    private CustomDialogClickListener mConfirmClickListener;
    private CustomDialogImageAdapter customDialogImageAdapter;
    private RecyclerView mainRecyclerView;
    private Context context = null;
    private List<AppDetails> mConfig;
    Button mCancelText;
    String mCancelTextString;
    Button mOkText;
    String mConfirmTextString;
    private TextView mTitleText;
    String mTitleTextString;
    /**
     * Starts as LINEAR, and the constructor that takes a theme id keeps that.
     */
    ExitManager.TYPE layoutType = ExitManager.TYPE.LINEAR;

    public CustomDialog(Context context, List<AppDetails> config,ExitManager.TYPE layoutType) {
        super(context);
        this.context = context;
        mConfig = config;
        // With the dialog not cancelable, back presses and outside taps do nothing, so only the
        // button listeners can close it.
        setCancelable(false);
        this.layoutType = layoutType;
    }


    protected CustomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, ExitManager.TYPE layoutType) {
        super(context, cancelable, cancelListener);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        this.layoutType = layoutType;
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private void goToApp(String appLink) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appLink));
        // With no installed app for the market scheme the tap does nothing.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    public String getCancelText() {
        return mCancelTextString;
    }

    public String getConfirmText() {
        return mConfirmTextString;
    }

    public String getTitleText() {
        return mTitleTextString;
    }

    @Override
    public void onClick(View v) {
        // A tap whose listener was never set does nothing and leaves the dialog open.
        if (v.getId() == R.id.okText) {
            if (mConfirmClickListener != null) {
                mConfirmClickListener.onClick(CustomDialog.this);
            }
        } else if (v.getId() == R.id.cancelText) {
            if (mCancelClickListener != null) {
                mCancelClickListener.onClick(CustomDialog.this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GridSpacingItemDecoration itemDecoration = null;
        // Starts as a horizontal list; only GRID replaces it, with a three-column grid and the
        // other layout.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        if (layoutType == ExitManager.TYPE.GRID) {
            itemDecoration = new GridSpacingItemDecoration(3, 10, false);
            setContentView(R.layout.activity_custom_dialog);
            layoutManager = new GridLayoutManager(context, 3);
        } else {
            setContentView(R.layout.activity_custom_dialog_new);
        }
        // A transparent window background removes the default dialog background behind the
        // inflated layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mainRecyclerView = (RecyclerView) findViewById(R.id.mainRecyclerView);
        if(itemDecoration!=null){
            mainRecyclerView.addItemDecoration(itemDecoration);
        }
        mTitleText = (TextView) findViewById(R.id.titleText);
        mOkText = (Button) findViewById(R.id.okText);
        mCancelText = (Button) findViewById(R.id.cancelText);
        mOkText.setOnClickListener(this);
        mCancelText.setOnClickListener(this);
        // Setters called before show found the views still null and only stored their text, so it
        // is applied here now that the views exist.
        setTitleText(mTitleTextString);
        setConfirmText(mConfirmTextString);
        setCancelText(mCancelTextString);
        customDialogImageAdapter = new CustomDialogImageAdapter(context, mConfig);

        mainRecyclerView.setLayoutManager(layoutManager);
        // The list gets this decoration too; GRID keeps only the one added above.
        if (itemDecoration == null) {
            mainRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 10, false));
        }
        mainRecyclerView.setAdapter(customDialogImageAdapter);
        mainRecyclerView.invalidate();
        // The adapter attaches row clicks only while binding, and only when this listener is
        // already set; binding waits for a later layout pass, so rows bound after onCreate get it.
        customDialogImageAdapter.setOnItemSelect(new CustomDialogImageAdapter.OnItemSelect() {
            @Override
            public void onItem(int position) {
                goToApp("market://details?id=" + mConfig.get(position).getApplink());
            }
        });
    }

    /**
     * Each setter returns this, so calls can be chained before show.
     */
    public CustomDialog setCancelClickListener(CustomDialogClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    public CustomDialog setCancelText(String text) {
        this.mCancelTextString = text;
        // A null string is stored but leaves the button's text from the layout as it is.
        if (mCancelText != null && mCancelTextString != null) {
            mCancelText.setText(mCancelTextString);
        }
        return this;
    }

    public CustomDialog setConfirmClickListener(CustomDialogClickListener listener) {
        this.mConfirmClickListener = listener;
        return this;
    }

    public CustomDialog setConfirmText(String text) {
        this.mConfirmTextString = text;
        if (mOkText != null && mConfirmTextString != null) {
            mOkText.setText(mConfirmTextString);
        }
        return this;
    }

    public CustomDialog setTitleText(String text) {
        this.mTitleTextString = text;
        if (mTitleText != null && mTitleTextString != null) {
            mTitleText.setText(mTitleTextString);
        }
        return this;
    }
}
