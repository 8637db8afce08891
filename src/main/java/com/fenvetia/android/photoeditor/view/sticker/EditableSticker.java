package com.fenvetia.android.photoeditor.view.sticker;

/** A sticker that shows or hides its edit frame. */
public interface EditableSticker {
	void setInEdit(boolean inEdit);
}
