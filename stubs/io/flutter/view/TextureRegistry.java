package io.flutter.view;

import android.view.Surface;

/**
 * Stand-in for Flutter's TextureRegistry; only its SurfaceProducer, a texture's surface, is used.
 */
public interface TextureRegistry {
    interface SurfaceProducer {
        void setCallback(Callback callback);

        void setSize(int width, int height);

        Surface getSurface();

        interface Callback {
            void onSurfaceAvailable();

            void onSurfaceCleanup();
        }
    }
}
