// Stand-in for DiscreteSeekBar (org.adw discreteseekbar, imported by this app from its own
// package view.discreteseekbar), which is not served here: an android.widget.SeekBar with the
// library's OnProgressChangeListener and min/max/progress.
package free.local.mp3.music.player.view.discreteseekbar;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Unlike the library's custom View, which draws a bubble showing the value, this is a plain
 * platform SeekBar without one.
 */
public class DiscreteSeekBar extends SeekBar {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    public DiscreteSeekBar(Context context) {
        super(context);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnProgressChangeListener(final OnProgressChangeListener listener) {
        if (listener == null) {
            setOnSeekBarChangeListener(null);
            return;
        }
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(DiscreteSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(DiscreteSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(DiscreteSeekBar.this);
            }
        });
    }

    /** ProgressBar has a minimum only from API 26; below that the minimum stays 0. */
    @Override
    public synchronized void setMin(int min) {
        // The library keeps its own minimum on all API levels.
        if (Build.VERSION.SDK_INT >= 26) {
            super.setMin(min);
        }
    }

    @Override
    public synchronized int getMin() {
        return Build.VERSION.SDK_INT >= 26 ? super.getMin() : 0;
    }
}
