/*
 * An ordinary SeekBar whose positions are whole steps of 1 above min, so getProgressFloat() is
 * always min plus a whole number; the library's BubbleSeekBar is a View that draws its own track
 * and bubble.
 */
package com.xw.repo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Stand-in for BubbleSeekBar (library not served): a plain SeekBar over the float range
 * min..max set through getConfigBuilder(), reporting whole-number progress to its listener.
 */
public class BubbleSeekBar extends SeekBar {
    private float min = 0f;
    private float max = 100f;
    private OnProgressChangedListener listener;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) listener.onProgressChanged(BubbleSeekBar.this, getProgress(), getProgressFloat(), fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /** The value in min..max. */
    @Override
    public synchronized int getProgress() {
        return Math.round(getProgressFloat());
    }

    public float getProgressFloat() {
        return min + super.getProgress();
    }

    public ConfigBuilder getConfigBuilder() {
        return new ConfigBuilder(this);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    /**
     * In this stub the listener has only onProgressChanged; the library's listener also has
     * getProgressOnActionUp and getProgressOnFinally, which are never called here.
     */
    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    public static class OnProgressChangedListenerAdapter implements OnProgressChangedListener {
        @Override
        public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        }
    }

    public static class ConfigBuilder {
        private final BubbleSeekBar bar;
        private float min;
        private float max;
        private float progress;

        ConfigBuilder(BubbleSeekBar bar) {
            this.bar = bar;
            this.min = bar.min;
            this.max = bar.max;
            this.progress = bar.getProgressFloat();
        }

        public ConfigBuilder min(float min) {
            this.min = min;
            return this;
        }

        public ConfigBuilder max(float max) {
            this.max = max;
            return this;
        }

        public ConfigBuilder progress(float progress) {
            this.progress = progress;
            return this;
        }

        public ConfigBuilder sectionCount(int count) {
            return this;
        }

        public void build() {
            bar.min = min;
            bar.max = Math.max(min, max);
            bar.setMax(Math.round(bar.max - bar.min));
            bar.setProgress(Math.round(Math.min(Math.max(progress, bar.min), bar.max) - bar.min));
        }
    }
}
