package W1;

import android.graphics.Bitmap;

import com.google.mlkit.vision.common.InputImage;

import java.util.concurrent.atomic.AtomicBoolean;

import B.F0_2;
import kotlin.jvm.internal.Ref;

/**
 * Stand-in for a renamed scanner plugin class: hands the barcodes to the scanner's success
 * callback, then releases the frame (the input image is not needed).
 */
public final class k_2 {
    private final s_2 scanner;
    private final Runnable release;

    public k_2(s_2 scanner, F0_2 frame, InputImage image, AtomicBoolean closed, Ref.ObjectRef<Bitmap> inverted) {
        this.scanner = scanner;
        release = () -> s_2.a(closed, inverted, frame);
    }

    public void h(Object barcodes) {
        scanner.c.invoke(barcodes);
        release.run();
    }
}
