package W1;

import android.graphics.Bitmap;

import java.util.concurrent.atomic.AtomicBoolean;

import B.F0_2;
import kotlin.jvm.internal.Ref;

/**
 * Stand-in for a renamed scanner plugin class: when detection fails, releases the frame and
 * tells the scanner's error callback.
 */
public final class l_2 implements I1.f_2 {
    private final s_2 scanner;
    private final Runnable release;

    public l_2(s_2 scanner, AtomicBoolean closed, Ref.ObjectRef<Bitmap> inverted, F0_2 frame) {
        this.scanner = scanner;
        release = () -> s_2.a(closed, inverted, frame);
    }

    @Override
    public void onFailure(Exception e) {
        release.run();
        String message = e.getLocalizedMessage();
        scanner.d.invoke(message != null ? message : e.toString());
    }
}
