/*
 * The adapter shows the entries of an EffectList, taking thumbnails from a list at the same
 * positions. Tapping an entry builds a filter for it through EffectManager.createFilter. The
 * filter and the entry's position then go to the listener, if one is set. The thumbnail list must
 * hold at least as many bitmaps as there are items, since every bound position reads it.
 */
package com.fenvetia.android.photoeditor.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetia.android.instapictureframe.R;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/** One entry per effect: its thumbnail and name. A click hands a new filter of that effect to the listener. */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.Holder> {
	public interface EffectSelectListener {
		void onSelected(GPUImageFilter filter, int index);
	}

	private final Context context;
	private final EffectManager.EffectList effects;
	private final List<Bitmap> thumbnails;
	private EffectSelectListener selectListener;

	public EffectAdapter(Context context, EffectManager.EffectList effects, List<Bitmap> thumbnails) {
		this.context = context;
		this.effects = effects;
		this.thumbnails = thumbnails;
	}

	public void setSelectListener(EffectSelectListener selectListener) {
		this.selectListener = selectListener;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(context).inflate(R.layout.effect_list_item, parent, false));
	}

	@Override
	public void onBindViewHolder(final Holder holder, int position) {
		holder.thumb.setImageBitmap(thumbnails.get(position));
		holder.name.setText(effects.items.get(position).name);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The holder's current position is read when tapped rather than the bound one, so
				// it stays right if items move without a rebind.
				int index = holder.getAdapterPosition();
				// Each tap builds a new filter; none is shared between taps.
				if (selectListener != null)
					selectListener.onSelected(EffectManager.createFilter(context, effects.items.get(index)), index);
			}
		});
	}

	@Override
	public int getItemCount() {
		return effects.items.size();
	}

	static class Holder extends RecyclerView.ViewHolder {
		final ImageView thumb;
		final TextView name;

		Holder(View view) {
			super(view);
			thumb = (ImageView) view.findViewById(R.id.effect_thumb);
			name = (TextView) view.findViewById(R.id.effect_name);
		}
	}
}
