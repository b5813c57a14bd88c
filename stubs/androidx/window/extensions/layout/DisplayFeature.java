package androidx.window.extensions.layout;

import android.graphics.Rect;

/** Stand-in for the device's window extension: a display feature (a fold or hinge) and its bounds. */
public interface DisplayFeature {
    Rect getBounds();
}
