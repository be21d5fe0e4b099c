package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Stand-in for AndroidAutoSize's AutoSizeCompat (library not served): scales the density of the
 * given resources so that the screen is 1920 dp wide in landscape (1080 dp in portrait), the
 * design width the layouts are drawn for.
 */
public final class AutoSizeCompat {
    private static final float DESIGN_WIDTH_LANDSCAPE = 1920f;
    private static final float DESIGN_WIDTH_PORTRAIT = 1080f;

    private AutoSizeCompat() {
    }

    public static void autoConvertDensityOfGlobal(Resources resources) {
        if (resources == null) return;
        DisplayMetrics dm = resources.getDisplayMetrics();
        boolean portrait = dm.heightPixels > dm.widthPixels;
        float design = portrait ? DESIGN_WIDTH_PORTRAIT : DESIGN_WIDTH_LANDSCAPE;
        if (dm.widthPixels <= 0) return;
        float density = dm.widthPixels / design;
        float scaledDensity = density * (dm.scaledDensity / dm.density);
        dm.density = density;
        dm.densityDpi = (int) (density * 160);
        dm.scaledDensity = scaledDensity;
    }
}
