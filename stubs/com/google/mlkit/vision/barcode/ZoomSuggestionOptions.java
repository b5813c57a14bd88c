package com.google.mlkit.vision.barcode;

/**
 * Stand-in for ML Kit's ZoomSuggestionOptions; only its zoom callback is used.
 */
public final class ZoomSuggestionOptions {
    public interface ZoomCallback {
        boolean setZoom(float zoomRatio);
    }
}
