/*
 * Tests the camera-facing BridgeHandler modes with fakes that record what they receive. Img counts
 * closes, and the fake detector keeps every task so a test can finish it with b or fail it with e.
 * found and errors collect what the scanner reports. Every frame must be closed exactly once,
 * whatever path it takes.
 */
package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.impl.CameraCaptureMetaData.AfState;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.common.InputImage;

import io.flutter.view.TextureRegistry;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraHandlersTest {
    /** A frame's image that counts how often it is closed. */
    static final class Img implements ImageProxy, B.T_2 {
        final ImageInfo info;
        int closes;

        Img(ImageInfo info) {
            this.info = info;
        }

        public ImageInfo getImageInfo() {
            return info;
        }

        public Object t() {
            return this;
        }

        public void close() {
            closes++;
        }
    }

    /**
     * Frame metadata with autofocus locked and focused and the states from e and f converged;
     * wrapped in N.b_2, it makes a frame count as settled in the ring-buffer test.
     */
    static final N.a_2 SETTLED = new N.a_2() {
        public AfState h() {
            return AfState.LOCKED_FOCUSED;
        }

        public H.t_2 e() {
            return H.t_2.CONVERGED;
        }

        public H.v_2 f() {
            return H.v_2.CONVERGED;
        }
    };
    /**
     * Ignores the image and builds an InputImage from the rotation alone; the failure test swaps
     * in a converter that throws.
     */
    static final W1.g_2 CONVERT = (image, rotation) -> InputImage.fromBitmap(null, rotation);

    final List<Object> found = new ArrayList<>();
    final List<Object> errors = new ArrayList<>();
    final List<I1.o_2> tasks = new ArrayList<>();
    /**
     * Each process call appends a new task and returns it, and no task completes on its own.
     */
    final BarcodeScanner detector = new BarcodeScanner() {
        public I1.j_2 process(InputImage image) {
            tasks.add(new I1.o_2());
            return tasks.get(tasks.size() - 1);
        }

        public void close() {
        }
    };

    /**
     * The scanner's l is replaced by the fake detector, so every task it starts lands in tasks.
     */
    W1.s_2 scanner(W1.g_2 convert) {
        W1.s_2 scanner = new W1.s_2(found::add, errors::add, convert);
        scanner.l = detector;
        return scanner;
    }

    /**
     * Passes one frame through a mode-1 handler that wraps a mode-0 handler over the scanner, then
     * returns the frame so its closes can be counted.
     */
    static Img analyze(W1.s_2 scanner) {
        Img image = new Img(() -> 90);
        new BridgeHandler(1, new BridgeHandler(0, scanner)).analyze(new B.F0_2(image.info, image));
        return image;
    }

    /**
     * A camera whose release() returns the given future and whose j() returns control; tests pass
     * null for what they don't use.
     */
    static H.i_2 camera(L1.a_2 released, Object control) {
        return new H.i_2() {
            public L1.a_2 release() {
                return released;
            }

            public Object j() {
                return control;
            }
        };
    }

    @Test
    public void previewSurfaceGoesToTheCameraAndIsReleasedAfterItsResult() {
        Surface surface = new Surface(new SurfaceTexture(0));
        int[] size = new int[2];
        TextureRegistry.SurfaceProducer.Callback[] callback = new TextureRegistry.SurfaceProducer.Callback[1];
        TextureRegistry.SurfaceProducer producer = new TextureRegistry.SurfaceProducer() {
            public void setCallback(Callback c) {
                callback[0] = c;
            }

            public void setSize(int width, int height) {
                size[0] = width;
                size[1] = height;
            }

            public Surface getSurface() {
                return surface;
            }
        };
        // Threads alive before the request, so the check below sees only threads created after it.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        new BridgeHandler(9, producer).onSurfaceRequested(new SurfaceRequest(new Size(640, 480)));
        assertArrayEquals(new int[] {640, 480}, size);
        assertTrue(surface.isValid());
        callback[0].onSurfaceCleanup();
        assertFalse(surface.isValid());
        // the result callback leaves no thread behind
        Set<Thread> after = new HashSet<>(Thread.getAllStackTraces().keySet());
        after.removeAll(before);
        // Only threads with the "pool-" prefix of java.util.concurrent's default thread factory
        // count.
        after.removeIf(thread -> !thread.getName().startsWith("pool-"));
        assertTrue(after.isEmpty());
    }

    @Test
    public void barcodesReachTheSuccessHandlerAndTheFrameIsReleasedOnce() {
        Img frame = analyze(scanner(CONVERT));
        assertEquals(1, tasks.size());
        // The frame stays open while its task is pending and is closed when the task ends.
        assertEquals(0, frame.closes);
        tasks.get(0).b(List.of("code"));
        assertEquals(List.of(List.of("code")), found);
        assertEquals(1, frame.closes);
    }

    @Test
    public void failuresReachTheErrorCallbackAndTheFrameIsReleasedOnce() {
        Img failed = analyze(scanner(CONVERT));
        tasks.get(0).e(new Exception("no luck"));
        // This converter throws before the detector is reached, so no task is created; tasks stays
        // at size 1.
        Img unconverted = analyze(scanner((image, rotation) -> {
            throw new IllegalStateException("bad frame");
        }));
        assertEquals(List.of("no luck", "bad frame"), errors);
        assertEquals(1, failed.closes);
        assertEquals(1, unconverted.closes);
        assertEquals(1, tasks.size());
        assertTrue(found.isEmpty());
    }

    @Test
    public void normalSpeedDropsFramesWhileBusy() {
        W1.s_2 scanner = scanner(CONVERT);
        // With NORMAL and t at 1000, a frame that arrives while a task is pending is closed
        // without being used.
        scanner.s = X1.c_2.NORMAL;
        scanner.t = 1000;
        analyze(scanner);
        Img dropped = analyze(scanner);
        assertEquals(1, tasks.size());
        assertEquals(1, dropped.closes);
        // After the main looper advances one second, the third frame starts a task even though the
        // first task never completed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        analyze(scanner);
        assertEquals(2, tasks.size());
    }

    @Test
    public void setZoomNeedsACamera() {
        W1.s_2 scanner = scanner(CONVERT);
        // With no camera in scanner.i, setZoom returns false.
        BridgeHandler handler = new BridgeHandler(0, new W1.x_2(scanner));
        assertFalse(handler.setZoom(2f));
        float[] zoom = new float[1];
        scanner.i = camera(null, (H.c_2) ratio -> zoom[0] = ratio);
        assertTrue(handler.setZoom(2f));
        assertEquals(2f, zoom[0], 0f);
    }

    @Test
    public void ringBufferKeepsTheThreeNewestSettledFrames() {
        m.V_2 owner = new m.V_2(new m.c_2(new Object()));
        List<Img> frames = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            frames.add(new Img(new N.b_2(SETTLED)));
        }
        Img unsettled = new Img(() -> 0);
        frames.add(unsettled);
        for (Img frame : frames) {
            new BridgeHandler(0, owner).onImageAvailable(() -> frame);
        }
        // Newest first: the fourth settled frame evicted the first, which was closed once. The
        // unsettled frame was closed without entering the buffer, and the three kept frames stay
        // open.
        assertEquals(List.of(frames.get(3), frames.get(2), frames.get(1)), new ArrayList<>(owner.c.T));
        assertEquals(1, frames.get(0).closes);
        assertEquals(1, unsettled.closes);
        assertEquals(0, frames.get(1).closes + frames.get(2).closes + frames.get(3).closes);
    }

    @Test
    public void cameraXShutdownWaitsForEveryCameraRelease() {
        H.Q_2 repository = new H.Q_2();
        Z.i_2 first = new Z.i_2();
        Z.i_2 second = new Z.i_2();
        repository.b.put("0", camera(first, null));
        repository.b.put("1", camera(second, null));
        B.o_2 noRotation = new B.o_2() {
            public boolean a() {
                return false;
            }

            public Object getValue() {
                return null;
            }
        };
        B.E_2 cameraX = new B.E_2(() -> { }, noRotation, repository, D1.e0_2.a());
        Z.i_2 done = new Z.i_2();
        // s(done) waits for both release futures, so finishing one leaves done pending.
        new BridgeHandler(0, cameraX).s(done);
        first.a(null);
        assertFalse(done.isDone());
        second.a(null);
        assertTrue(done.isDone());
        // with no camera left, a later shutdown completes at once
        Z.i_2 again = new Z.i_2();
        new BridgeHandler(0, cameraX).s(again);
        assertTrue(again.isDone());
    }
}
