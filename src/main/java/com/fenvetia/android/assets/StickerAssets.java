/*
 * Four constant tables pair choice thumbnails with drawables by array index: optionIds with
 * optionResIds for backgrounds, and stickerIds with stickerResIds for stickers. Code holding an
 * index into one array of a pair reads the matching entry at the same index in the other. Each
 * pair must therefore keep the same length and order. Nothing here is computed; the tables are
 * only read.
 */
package com.fenvetia.android.assets;

import com.fenvetia.android.instapictureframe.R;

/**
 * The editors' background choices (index 0 colour, 1 gallery image, then the patterns) and
 * stickers: the view ids of their thumbnails and the drawables behind them, index for index.
 */
public class StickerAssets {
	/**
	 * Fifty view ids. Index 0 is the colour choice and 1 the gallery choice. Pattern k sits at
	 * index k + 1, so option_pattern1 is at 2 and option_pattern48 at 49.
	 */
	public static final int[] optionIds = {
			R.id.option_color, R.id.option_gallery, R.id.option_pattern1, R.id.option_pattern2, R.id.option_pattern3, R.id.option_pattern4,
			R.id.option_pattern5, R.id.option_pattern6, R.id.option_pattern7, R.id.option_pattern8, R.id.option_pattern9, R.id.option_pattern10,
			R.id.option_pattern11, R.id.option_pattern12, R.id.option_pattern13, R.id.option_pattern14, R.id.option_pattern15, R.id.option_pattern16,
			R.id.option_pattern17, R.id.option_pattern18, R.id.option_pattern19, R.id.option_pattern20, R.id.option_pattern21, R.id.option_pattern22,
			R.id.option_pattern23, R.id.option_pattern24, R.id.option_pattern25, R.id.option_pattern26, R.id.option_pattern27, R.id.option_pattern28,
			R.id.option_pattern29, R.id.option_pattern30, R.id.option_pattern31, R.id.option_pattern32, R.id.option_pattern33, R.id.option_pattern34,
			R.id.option_pattern35, R.id.option_pattern36, R.id.option_pattern37, R.id.option_pattern38, R.id.option_pattern39, R.id.option_pattern40,
			R.id.option_pattern41, R.id.option_pattern42, R.id.option_pattern43, R.id.option_pattern44, R.id.option_pattern45, R.id.option_pattern46,
			R.id.option_pattern47, R.id.option_pattern48
	};
	/**
	 * These are the drawables for optionIds, index for index. ic_color_lens and ic_photo_album are
	 * the icons of the colour and gallery choices, and pattk sits at k + 1 like its thumbnail id,
	 * e.g. patt1 at 2.
	 */
	public static final int[] optionResIds = {
			R.drawable.ic_color_lens, R.drawable.ic_photo_album, R.drawable.patt1, R.drawable.patt2, R.drawable.patt3, R.drawable.patt4,
			R.drawable.patt5, R.drawable.patt6, R.drawable.patt7, R.drawable.patt8, R.drawable.patt9, R.drawable.patt10,
			R.drawable.patt11, R.drawable.patt12, R.drawable.patt13, R.drawable.patt14, R.drawable.patt15, R.drawable.patt16,
			R.drawable.patt17, R.drawable.patt18, R.drawable.patt19, R.drawable.patt20, R.drawable.patt21, R.drawable.patt22,
			R.drawable.patt23, R.drawable.patt24, R.drawable.patt25, R.drawable.patt26, R.drawable.patt27, R.drawable.patt28,
			R.drawable.patt29, R.drawable.patt30, R.drawable.patt31, R.drawable.patt32, R.drawable.patt33, R.drawable.patt34,
			R.drawable.patt35, R.drawable.patt36, R.drawable.patt37, R.drawable.patt38, R.drawable.patt39, R.drawable.patt40,
			R.drawable.patt41, R.drawable.patt42, R.drawable.patt43, R.drawable.patt44, R.drawable.patt45, R.drawable.patt46,
			R.drawable.patt47, R.drawable.patt48
	};
	/**
	 * Twelve sticker thumbnail ids; sticker_itemN is at index N - 1.
	 */
	public static final int[] stickerIds = {
			R.id.sticker_item1, R.id.sticker_item2, R.id.sticker_item3, R.id.sticker_item4, R.id.sticker_item5, R.id.sticker_item6,
			R.id.sticker_item7, R.id.sticker_item8, R.id.sticker_item9, R.id.sticker_item10, R.id.sticker_item11, R.id.sticker_item12
	};
	/**
	 * These match stickerIds by index, so stickerN at N - 1 belongs to sticker_itemN. A new
	 * sticker goes into both arrays at the same place.
	 */
	public static final int[] stickerResIds = {
			R.drawable.sticker1, R.drawable.sticker2, R.drawable.sticker3, R.drawable.sticker4, R.drawable.sticker5, R.drawable.sticker6,
			R.drawable.sticker7, R.drawable.sticker8, R.drawable.sticker9, R.drawable.sticker10, R.drawable.sticker11, R.drawable.sticker12
	};
}
