package app.tunnel.tasks;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

import com.tunnel.tunnel.MainActivity;

import core.Core;

import io.flutter.plugin.common.MethodChannel;

import m.q_2;

/**
 * Fields are stored in reverse order: arg3 holds the first constructor argument and arg0 the
 * fourth. Mode 0 fetches, while the other modes forward a capture result.
 */
public final class MultiModeTask implements Runnable {
    public final int mode;
    public final Object arg3;
    public final Object arg2;
    public final Object arg1;
    public final Object arg0;

    public MultiModeTask(Object first, Object second, Object third, Object fourth, int mode) {
        this.mode = mode;
        this.arg3 = first;
        this.arg2 = second;
        this.arg1 = third;
        this.arg0 = fourth;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                String fetched = null;
                try {
                    // The fetch uses a 15000 ms timeout. On any Exception, fetched stays null and
                    // null is posted to the callback.
                    fetched = Core.fetch((String) this.arg3, (String) this.arg2, 15000L);
                } catch (Exception e) {
                }
                ((MainActivity) this.arg1).mainHandler.post(new StringResultPoster((MethodChannel.Result) this.arg0, fetched, 1));
                break;
            case 1:
                ((q_2) ((H.r_2) this.arg3)).a.onCaptureCompleted((CameraCaptureSession) this.arg2, (CaptureRequest) this.arg1, (TotalCaptureResult) this.arg0);
                break;
            default:
                ((q_2) ((H.r_2) this.arg3)).a.onCaptureFailed((CameraCaptureSession) this.arg2, (CaptureRequest) this.arg1, (CaptureFailure) this.arg0);
                break;
        }
    }
}
