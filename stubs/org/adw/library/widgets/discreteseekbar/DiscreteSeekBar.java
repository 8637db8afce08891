// Replacement for the discrete-seekbar library's DiscreteSeekBar, which no registry here serves:
// a plain SeekBar that relays its changes and drags to an OnProgressChangeListener.
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * As a SeekBar, its value runs from 0 to getMax() and shows no value bubble, unlike the library's
 * view, which has a settable minimum and a popup indicator.
 */
public class DiscreteSeekBar extends SeekBar {
    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);
        void onStartTrackingTouch(DiscreteSeekBar seekBar);
        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    public DiscreteSeekBar(Context context) { super(context); }
    public DiscreteSeekBar(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setOnProgressChangeListener(final OnProgressChangeListener listener) {
        setOnSeekBarChangeListener(listener == null ? null : new OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar s, int value, boolean fromUser) { listener.onProgressChanged(DiscreteSeekBar.this, value, fromUser); }
            @Override public void onStartTrackingTouch(SeekBar s) { listener.onStartTrackingTouch(DiscreteSeekBar.this); }
            @Override public void onStopTrackingTouch(SeekBar s) { listener.onStopTrackingTouch(DiscreteSeekBar.this); }
        });
    }
}
