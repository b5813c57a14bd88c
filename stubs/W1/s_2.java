package W1;

import android.graphics.Bitmap;

import com.google.mlkit.vision.barcode.BarcodeScanner;

import java.util.concurrent.atomic.AtomicBoolean;

import B.F0_2;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

/**
 * Stand-in for a renamed scanner plugin class: the scanner (callbacks c and d, input maker g,
 * speed s, timeout t ms, busy n, inversion r, detector l, camera i).
 */
public final class s_2 {
    public final Function1 c;
    public final Function1 d;
    public final g_2 g;
    public X1.c_2 s;
    public long t;
    public boolean n;
    public boolean r;
    public BarcodeScanner l;
    public H.i_2 i;

    public s_2(Function1 c, Function1 d, g_2 g) {
        this.c = c;
        this.d = d;
        this.g = g;
    }

    /** Releases a frame and its inverted bitmap, once, whichever path comes first. */
    public static void a(AtomicBoolean closed, Ref.ObjectRef<Bitmap> inverted, F0_2 frame) {
        if (closed.compareAndSet(false, true)) {
            if (inverted.element != null) {
                inverted.element.recycle();
            }
            frame.close();
        }
    }
}
