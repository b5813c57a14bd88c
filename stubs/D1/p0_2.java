package D1;

import android.graphics.Bitmap;
import android.media.Image;

import B.F0_2;

/**
 * Stand-in for a renamed CameraX class: a frame's RGBA_8888 media image as a bitmap.
 */
public final class p0_2 {
    public static Bitmap a(F0_2 frame) {
        Image image = (Image) frame.T.t();
        Image.Plane plane = image.getPlanes()[0];
        int width = plane.getRowStride() / plane.getPixelStride();
        Bitmap bitmap = Bitmap.createBitmap(width, image.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(plane.getBuffer().rewind());
        return width == image.getWidth() ? bitmap
                : Bitmap.createBitmap(bitmap, 0, 0, image.getWidth(), image.getHeight());
    }
}
