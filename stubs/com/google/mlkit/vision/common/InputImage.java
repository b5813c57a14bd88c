package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

/**
 * Stand-in for ML Kit's InputImage: a picture and its rotation, handed to a detector.
 */
public final class InputImage {
    private final Bitmap bitmap;
    private final int rotation;

    private InputImage(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        this.rotation = rotation;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        // Any rotation passes here; ML Kit throws unless it is 0, 90, 180 or 270.
        return new InputImage(bitmap, rotationDegrees);
    }
}
