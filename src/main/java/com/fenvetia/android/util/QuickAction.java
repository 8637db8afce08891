/*
 * Builds a PopupWindow around a LinearLayout of TextViews, one per ActionItem in the order they
 * are added, and shows it as a drop-down below an anchor. A click on an item reports the item's
 * index and action id to the single registered listener. It then dismisses the popup unless the
 * item is sticky.
 */
package com.fenvetia.android.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/** A popup row of ActionItems shown under an anchor view; each item's view has its action id. */
public class QuickAction extends PopupWindow {

    public interface OnActionItemClickListener {
        /**
         * pos is the item's index in the order added, starting at 0; actionId is the id its
         * ActionItem was given.
         */
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    private final LinearLayout track;
    private OnActionItemClickListener listener;

    /** orientation: 0 lays the items in a row, anything else in a column. */
    public QuickAction(Context context, int orientation) {
        super(context);
        track = new LinearLayout(context);
        track.setOrientation(orientation == 0 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        setContentView(track);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xEE263238));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void addActionItem(final ActionItem item) {
        // Read before addView, so the first item gets 0, the next 1, and so on.
        final int pos = track.getChildCount();
        TextView view = new TextView(track.getContext());
        // Because the view's id is the action id, an item can be looked up with findViewById on
        // the content view.
        view.setId(item.getActionId());
        view.setText(item.getTitle());
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 12, 24, 12);
        view.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemClick(QuickAction.this, pos, item.getActionId());
                // The listener runs before the dismiss, while the popup is still showing; for a
                // sticky item, closing is left to the listener.
                if (!item.isSticky()) dismiss();
            }
        });
        track.addView(view);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
