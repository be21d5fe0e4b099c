package com.zhpan.bannerview.provider;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/** Stand-in for bannerview's ViewStyleSetter (library not served): clips a view to a rounded rectangle. */
public final class ViewStyleSetter {
    private ViewStyleSetter() {
    }

    public static void applyRoundCorner(View view, int radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }
}
