/*
 * Streams an APK file into a new PackageInstaller session, commits it and replies whether the
 * commit went through. A true reply means only that the session was committed. The install's
 * outcome arrives later as an intent to MainActivity, which starts the confirmation screen the
 * installer asks for.
 */
package app.tunnel.tasks;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.FileUtils;

import com.tunnel.tunnel.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runs on a worker thread and replies on the main thread. Mode 7, the one the bridge uses, hands
 * the APK at path to the system installer: true once the session is committed, false when the
 * file can't be read or the session fails.
 */
public final class ApkInstallTask implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final String path;
    public final MethodChannel.Result result;

    public ApkInstallTask(MainActivity activity, String path, MethodChannel.Result result, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.path = path;
        this.result = result;
    }

    @Override
    public final void run() {
        boolean committed;
        // The file is opened first, so an unreadable path fails before any session is created and
        // the reply is false.
        try (InputStream in = new FileInputStream(this.path)) {
            PackageInstaller installer = this.activity.getPackageManager().getPackageInstaller();
            int sessionId = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                try (OutputStream out = session.openWrite("app.apk", 0, -1)) {
                    FileUtils.copy(in, out);
                    session.fsync(out);
                }
                // The installer answers through MainActivity, which shows its confirmation screen.
                Intent answer = new Intent(this.activity, MainActivity.class).setAction("com.tunnel.INSTALL");
                // Using the session id as request code keeps the PendingIntents of different
                // sessions apart. FLAG_MUTABLE lets the installer add its extras to the intent it
                // sends back.
                session.commit(PendingIntent.getActivity(this.activity, sessionId, answer, PendingIntent.FLAG_MUTABLE).getIntentSender());
            }
            committed = true;
        } catch (Exception e) {
            committed = false;
        }
        // committed is assigned on two paths, so it is not effectively final; this copy is what
        // the lambda may capture.
        boolean reply = committed;
        // The reply goes through the activity's main-thread handler, because Flutter channel
        // results must be given on the main thread.
        this.activity.mainHandler.post(() -> this.result.success(reply));
    }
}
