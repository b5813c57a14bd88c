/*
 * Runs one of three jobs chosen by mode on whatever thread executes it, casting the four untyped
 * fields to what that job needs. For mode 0, first and second go to Core.fetch with a 15000 ms
 * limit. third must be the MainActivity whose main handler receives a StringResultPoster, and
 * fourth is the Flutter result it completes. For the other modes, first leads to the object whose
 * callback gets second to fourth as session, request and outcome.
 */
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
 * Mode 0 fetches, while the other modes forward a capture result.
 */
public final class MultiModeTask implements Runnable {
    public final int mode;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public MultiModeTask(Object first, Object second, Object third, Object fourth, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // Starts as null so a failed fetch still answers the Flutter caller, with null.
                String fetched = null;
                try {
                    // Any exception from the fetch, or from the casts inside this try, leaves
                    // fetched as null.
                    fetched = Core.fetch((String) this.first, (String) this.second, 15000L);
                } catch (Exception e) {
                }
                ((MainActivity) this.third).mainHandler.post(new StringResultPoster((MethodChannel.Result) this.fourth, fetched, 1));
                break;
            case 1:
                ((q_2) ((H.r_2) this.first)).a.onCaptureCompleted((CameraCaptureSession) this.second, (CaptureRequest) this.third, (TotalCaptureResult) this.fourth);
                break;
            default:
                ((q_2) ((H.r_2) this.first)).a.onCaptureFailed((CameraCaptureSession) this.second, (CaptureRequest) this.third, (CaptureFailure) this.fourth);
                break;
        }
    }
}
