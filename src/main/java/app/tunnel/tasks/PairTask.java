/*
 * Carries a mode and two untyped values, and runs the branch that the mode picks; the casts of
 * first and second depend on that mode. Mode 17 expects the activity and a channel result, mode 8
 * a Q_2 and the value to remove, and any other mode an i_2 in second.
 */
package app.tunnel.tasks;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.tunnel.tunnel.MainActivity;

import H.Q_2;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import Z.i_2;

/**
 * Takes two arguments. Mode 17 lists the launchable apps, mode 8 drops a released camera from the
 * repository, and mode 1 completes the CameraX shutdown.
 */
public final class PairTask implements Runnable {
    public final int mode;
    public final Object first;
    public final Object second;

    public PairTask(int mode, Object first, Object second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 17: {
                MainActivity activity = (MainActivity) this.first;
                PackageManager packageManager = activity.getPackageManager();
                Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
                // From Android 13 the flags come from CompatApiExtras.defaultResolveFlags()
                // through the newer overload; before that, plain flags 0 are used.
                List<ResolveInfo> launchable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        ? packageManager.queryIntentActivities(launcher, CompatApiExtras.defaultResolveFlags())
                        : packageManager.queryIntentActivities(launcher, 0);
                ArrayList<Map<String, String>> apps = new ArrayList<>();
                // There is one entry per launcher activity, so a package with two launcher
                // activities is listed twice.
                for (ResolveInfo info : launchable) {
                    Map<String, String> app = new HashMap<>();
                    app.put("package", info.activityInfo.packageName);
                    app.put("label", info.loadLabel(packageManager).toString());
                    apps.add(app);
                }
                // The list is built on this worker thread and replied on the main thread.
                activity.mainHandler.post(() -> ((MethodChannel.Result) this.second).success(apps));
                break;
            }
            case 8: {
                Q_2 repository = (Q_2) this.first;
                // The removal and the emptiness check share the lock on repository.a. Of two
                // removals that finish together, only the one that empties c reaches the
                // completion.
                synchronized (repository.a) {
                    repository.c.remove(this.second);
                    // The deinit completes once the last releasing camera is gone.
                    if (repository.c.isEmpty()) {
                        repository.e.a(null);
                        repository.e = null;
                        repository.d = null;
                    }
                }
                break;
            }
            // Every mode other than 17 and 8 lands here, not only mode 1.
            default:
                ((i_2) this.second).a(null);
                break;
        }
    }
}
