/*
 * Keeps only the display features inside the current window's bounds, and reads those bounds fresh
 * on every call.
 */
package app.window.layout;

import S0.k_2;

import android.content.Context;
import android.graphics.Rect;
import android.view.WindowManager;

import androidx.window.extensions.layout.DisplayFeature;
import androidx.window.extensions.layout.WindowLayoutInfo;

import java.util.ArrayList;

/**
 * Turns the extension's WindowLayoutInfo into the snapshot the callbacks get.
 */
public final class LayoutInfoConverter {
    private LayoutInfoConverter() {
    }

    public static k_2 convert(Context context, WindowLayoutInfo info) {
        Rect window = context.getSystemService(WindowManager.class).getCurrentWindowMetrics().getBounds();
        ArrayList<DisplayFeature> features = new ArrayList<>();
        for (DisplayFeature feature : info.getDisplayFeatures()) {
            // A feature outside the window's bounds does not concern this window.
            if (window.contains(feature.getBounds())) {
                features.add(feature);
            }
        }
        return new k_2(features);
    }
}
