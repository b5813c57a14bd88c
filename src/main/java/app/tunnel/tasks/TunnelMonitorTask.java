/*
 * Runs a background loop tied to one TunnelService run, picked by mode: a connection watchdog for
 * mode 0, or a notification traffic meter for any other mode. Both loops sample this app's UID
 * byte counters from TrafficStats and sleep between samples. The watchdog writes the static
 * TunnelService.lastError and publishes status through VpnStatus. The meter rebuilds the
 * notification under ID 1. Interrupting the thread ends either loop at once, and neither loop
 * publishes anything on exit.
 */
package app.tunnel.tasks;

import android.app.NotificationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.TrafficStats;

import com.tunnel.tunnel.TunnelService;

import core.Core;

import status.VpnStatus;

/**
 * generation is the TunnelService.generation this loop started under. The loop ends once the
 * service's generation moves on or running becomes false.
 */
public final class TunnelMonitorTask implements Runnable {
    public final int mode;
    public final TunnelService service;
    public final int generation;

    public TunnelMonitorTask(TunnelService service, int generation, int mode) {
        this.mode = mode;
        this.service = service;
        this.generation = generation;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                // Watches the connection and reports when the server stops answering.
                TunnelService tunnelService = this.service;
                int runGeneration = this.generation;
                int uid = android.os.Process.myUid();
                // Baseline received bytes. TrafficStats gives a negative value when counting is
                // unsupported, which the traffic test below treats as no traffic.
                long uidRxBytes = TrafficStats.getUidRxBytes(uid);
                String networkKey;
                try {
                    ConnectivityManager connectivityManager = tunnelService.getSystemService(ConnectivityManager.class);
                    if (connectivityManager != null) {
                        Network activeNetwork = connectivityManager.getActiveNetwork();
                        if (activeNetwork != null) {
                            // Network.toString yields the network's ID, so comparing these strings
                            // between samples shows a switch to another network.
                            networkKey = activeNetwork.toString();
                        } else {
                            networkKey = null;
                        }
                    } else {
                        networkKey = null;
                    }
                } catch (Exception e) {
                    // Any failure to read the active network counts as unknown, the same as having
                    // no network.
                    networkKey = null;
                }
                int failedChecks = 0;
                while (runGeneration == TunnelService.generation && TunnelService.running) {
                    try {
                        // Samples every 15 seconds; an interrupt ends the watchdog without
                        // reporting anything.
                        Thread.sleep(15000L);
                    } catch (InterruptedException e) {
                        return;
                    }
                    // Rechecked after the sleep because the service may have stopped or restarted
                    // during those 15 seconds.
                    if (runGeneration != TunnelService.generation || !TunnelService.running) {
                        break;
                    }
                    long currentRxBytes = TrafficStats.getUidRxBytes(uid);
                    // Traffic counts only when both counters are valid and more than 32768 bytes
                    // arrived since the last sample. For example, going from 10000 to 50000 is
                    // 40000 bytes and skips the server check.
                    boolean hadTraffic = currentRxBytes >= 0L && uidRxBytes >= 0L && currentRxBytes - uidRxBytes > 32768L;
                    String currentKey;
                    try {
                        ConnectivityManager connectivityManager = tunnelService.getSystemService(ConnectivityManager.class);
                        if (connectivityManager != null) {
                            Network activeNetwork = connectivityManager.getActiveNetwork();
                            if (activeNetwork != null) {
                                currentKey = activeNetwork.toString();
                            } else {
                                currentKey = null;
                            }
                        } else {
                            currentKey = null;
                        }
                    } catch (Exception e) {
                        currentKey = null;
                    }
                    // A change is reported only between two known networks. A null reading is not
                    // a change and keeps the last known key, so a drop and return to another
                    // network still compares against the earlier one.
                    boolean networkChanged = currentKey != null && networkKey != null && !currentKey.equals(networkKey);
                    if (currentKey != null) {
                        networkKey = currentKey;
                    }
                    // Core.check runs only when traffic was too low to prove the link works; a
                    // negative result counts as a failed check.
                    if (!hadTraffic && Core.check(8000L) < 0L) {
                        failedChecks++;
                        // Errors are raised only while this run is still current and the status is
                        // connected.
                        if (runGeneration == TunnelService.generation && TunnelService.status.equals("connected")) {
                            // A network switch with no server answer reports at once. Otherwise
                            // four failed checks in a row are needed, about one minute at 15
                            // seconds each.
                            if (networkChanged) {
                                tunnelService.appendLog("Сеть сменилась (" + tunnelService.networkType() + "), сервер не отвечает — переподключаюсь");
                                TunnelService.lastError = "Нет связи с сервером";
                                VpnStatus.publish("error");
                            } else if (failedChecks >= 4) {
                                tunnelService.appendLog("Связь пропала (4 проверки подряд без ответа, " + tunnelService.networkType() + ")");
                                TunnelService.lastError = "Нет связи с сервером";
                                VpnStatus.publish("error");
                            }
                        }
                    } else {
                        // Enough traffic or a good check resets the count. If the status is
                        // anything other than connected, it also clears lastError and publishes
                        // connected again.
                        if (!TunnelService.status.equals("connected")) {
                            TunnelService.lastError = null;
                            VpnStatus.publish("connected");
                        }
                        failedChecks = 0;
                    }
                    // The baseline moves every round, so the next test measures only the latest 15
                    // seconds.
                    uidRxBytes = currentRxBytes;
                }
                return;
            }
            default: {
                // Shows the traffic rate in the notification.
                TunnelService tunnelService = this.service;
                int runGeneration = this.generation;
                int uid = android.os.Process.myUid();
                long startRxBytes = TrafficStats.getUidRxBytes(uid);
                long startTxBytes = TrafficStats.getUidTxBytes(uid);
                // Both counters must be valid; if either is negative the meter never starts.
                if (startRxBytes >= 0L && startTxBytes >= 0L) {
                    NotificationManager notificationManager = tunnelService.getSystemService(NotificationManager.class);
                    long lastRxBytes = startRxBytes;
                    long lastTxBytes = startTxBytes;
                    while (runGeneration == TunnelService.generation && TunnelService.running) {
                        try {
                            // Samples every 3 seconds, and an interrupt ends the meter.
                            Thread.sleep(3000L);
                        } catch (InterruptedException e) {
                            return;
                        }
                        if (runGeneration != TunnelService.generation || !TunnelService.running) {
                            return;
                        }
                        long uidRxBytes = TrafficStats.getUidRxBytes(uid);
                        long uidTxBytes = TrafficStats.getUidTxBytes(uid);
                        // The rate per second is the byte difference over the 3-second interval;
                        // for example, 300000 bytes received gives 100000 per second. The total
                        // adds both directions from the loop's start.
                        long seconds = 3;
                        String text = "↓ " + TunnelService.formatBytes((uidRxBytes - lastRxBytes) / seconds) + "/с  ↑ "
                                + TunnelService.formatBytes((uidTxBytes - lastTxBytes) / seconds)
                                + "/с  ·  всего "
                                + TunnelService.formatBytes(uidRxBytes - startRxBytes + uidTxBytes - startTxBytes);
                        // Uses ID 1, the same ID as the foreground notification, so the text
                        // updates in place.
                        notificationManager.notify(1, tunnelService.buildNotification(tunnelService.profileName, text));
                        lastRxBytes = uidRxBytes;
                        lastTxBytes = uidTxBytes;
                    }
                }
                return;
            }
        }
    }
}
