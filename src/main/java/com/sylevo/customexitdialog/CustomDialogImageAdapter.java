/*
 * Turns each AppDetails into a row with its icon and name: Glide loads the icon from its icon path
 * and the name goes into a text view. A tap on a row reports that row's position to the
 * OnItemSelect callback. A null list counts as empty.
 */
package com.sylevo.customexitdialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylevo.models.AppDetails;

import java.util.List;

public class CustomDialogImageAdapter extends RecyclerView.Adapter<CustomDialogImageAdapter.CustomDialogImageHolder> {

    private List<AppDetails> appDetailsList;
    private Context context;
    private OnItemSelect onItemSelect;


    public CustomDialogImageAdapter(Context context, List<AppDetails> appDetailsList) {
        this.appDetailsList = appDetailsList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // When the list is null, for example because the config failed to load, there are zero
        // rows.
        return appDetailsList == null ? 0 : appDetailsList.size();
    }

    public class CustomDialogImageHolder extends RecyclerView.ViewHolder {

        ImageView appNameImage;
        TextView appNameText;
        RelativeLayout mainLayout;

        public CustomDialogImageHolder(View itemView) {
            super(itemView);
            // The views are looked up once for each holder and reused whenever the row is bound
            // again.
            appNameImage = (ImageView) itemView.findViewById(R.id.appNameImage);
            appNameText = (TextView) itemView.findViewById(R.id.appNameText);
            mainLayout = (RelativeLayout) itemView.findViewById(R.id.mainLayout);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onBindViewHolder(final CustomDialogImageHolder holder, final int position) {
        // Glide loads the image in the background and puts it into the view when it is ready, so
        // binding does not wait for the network.
        Glide.with(context)
                .load(appDetailsList.get(position).getIconPath())
                .into(holder.appNameImage);
        holder.appNameText.setText(appDetailsList.get(position).getAppName());
        // Rows bound while no listener is set get no click handler. The position captured here is
        // the index that is reported later.
        if (onItemSelect != null) {
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemSelect.onItem(position);
                }
            });
        }
    }

    @Override
    public CustomDialogImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but not attaching gives the row its parent's layout params,
        // and RecyclerView adds the row itself.
        View inflate = LayoutInflater.from(context).inflate(R.layout.activity_custom_dialog_image_adapter, parent, false);
        return new CustomDialogImageHolder(inflate);
    }

    /**
     * This has to be set before the rows bind, or those rows won't respond to taps.
     */
    public void setOnItemSelect(OnItemSelect onItemSelect) {
        this.onItemSelect = onItemSelect;
    }

    public interface OnItemSelect {
        void onItem(int position);
    }
}
