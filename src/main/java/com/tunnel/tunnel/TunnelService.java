/*
 * Brings up the VPN interface, hands its file descriptor and the saved params to Core, and reports
 * each change through VpnStatus. The static status fields are volatile because the tile, the
 * activity and the monitor threads all read them. A start enters the foreground before anything
 * can fail, and both success and failure end with a published status.
 */
package com.tunnel.tunnel;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import app.tunnel.tasks.CompatApi;
import app.tunnel.tasks.TunnelMonitorTask;

import core.Core;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Locale;

import status.VpnStatus;

/**
 * Runs the tunnel core behind the VPN interface. "com.tunnel.START" starts it with the params
 * saved in prefs "tunnel_native", "com.tunnel.STOP" stops it.
 */
public class TunnelService extends VpnService {
    public static volatile String status = "disconnected";
    /**
     * Increased once per successful start and passed to both monitor threads, so threads from an
     * earlier run carry an older number.
     */
    public static volatile int generation;
    public static volatile boolean running;
    public static volatile String lastError;
    public String profileName;
    private ParcelFileDescriptor tunnel;

    /**
     * Picks the unit by binary thresholds: under 1024 shows whole bytes, then KiB and MiB with one
     * decimal and GiB with two. For example, 1536 gives "1.5 КБ" and 1023 gives "1023 Б".
     * Locale.US keeps a decimal point whatever the device's locale.
     */
    public static String formatBytes(long bytes) {
        if (bytes < 1024L) {
            return bytes + " Б";
        }
        if (bytes < 1048576L) {
            return String.format(Locale.US, "%.1f КБ", bytes / 1024.0);
        }
        if (bytes < 1073741824L) {
            return String.format(Locale.US, "%.1f МБ", bytes / 1048576.0);
        }
        return String.format(Locale.US, "%.2f ГБ", bytes / 1073741824.0);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel("tunnel", getString(R.string.tile_label), NotificationManager.IMPORTANCE_LOW));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A service restarted by the system may get a null intent, which matches neither action
        // and does nothing.
        String action = intent == null ? null : intent.getAction();
        if ("com.tunnel.START".equals(action)) {
            startTunnel();
        } else if ("com.tunnel.STOP".equals(action)) {
            stopTunnel();
        }
        return START_NOT_STICKY;
    }

    private void startTunnel() {
        String params = getSharedPreferences("tunnel_native", MODE_PRIVATE).getString("params", null);
        // The profile name is the link's fragment: scheme://id@host:port#name.
        String name = params == null ? null : Uri.parse(params).getFragment();
        profileName = name != null ? name : getString(R.string.tile_label);
        // The notification comes before the steps that can fail, so the startForegroundService
        // deadline is met even when connecting fails.
        CompatApi.startForegroundCompat(this, buildNotification(profileName, "Подключение…"));
        try {
            Builder builder = new Builder().setSession(profileName).addAddress("172.19.0.1", 30).addRoute("0.0.0.0", 0);
            CompatApi.setUnmetered(builder);
            tunnel = builder.establish();
            Core.start(tunnel.getFd(), params);
        } catch (Exception e) {
            appendLog("Не удалось подключиться: " + e);
            // stopTunnel publishes "disconnected" first, so "error" is the last status seen. Both
            // posted events read lastError when they run, so both carry this message, or "null"
            // when the exception had none.
            stopTunnel();
            lastError = String.valueOf(e.getMessage());
            VpnStatus.publish("error");
            return;
        }
        // Set only after Core.start returns, so a failed start never reports running.
        running = true;
        lastError = null;
        int runGeneration = ++generation;
        VpnStatus.publish("connected");
        new Thread(new TunnelMonitorTask(this, runGeneration, 0)).start();
        new Thread(new TunnelMonitorTask(this, runGeneration, 1)).start();
    }

    private void stopTunnel() {
        Core.stop();
        // A stop before any start finds tunnel null, and close errors are ignored so the rest of
        // the shutdown still runs.
        try {
            if (tunnel != null) {
                tunnel.close();
            }
        } catch (IOException e) {
        }
        tunnel = null;
        running = false;
        VpnStatus.publish("disconnected");
        stopForeground(STOP_FOREGROUND_REMOVE);
        stopSelf();
    }

    public Notification buildNotification(String title, String text) {
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        return new Notification.Builder(this, "tunnel").setSmallIcon(R.drawable.ic_tile).setContentTitle(title)
                .setContentText(text).setContentIntent(open).setOngoing(true).build();
    }

    // Appends to tunnel.log in filesDir, the folder "device" names to the Dart side.
    public void appendLog(String line) {
        try (FileWriter writer = new FileWriter(new File(getFilesDir(), "tunnel.log"), true)) {
            writer.write(new Date() + " " + line + "\n");
        } catch (IOException e) {
        }
    }

    public String networkType() {
        ConnectivityManager connectivity = getSystemService(ConnectivityManager.class);
        // capabilities is null with no active network. Wi-Fi is checked first, so a network with
        // several transports reports Wi-Fi.
        NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
        if (capabilities == null) {
            return "нет сети";
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "Wi-Fi";
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "мобильный интернет";
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return "кабель";
        }
        return "другая";
    }
}
