/*
 * Robolectric tests of TunnelService, its monitor task and VpnTile. Two shadows stand in for what
 * only a device provides: VpnService.Builder.establish yields a descriptor on a temporary file,
 * and TrafficStats reads its per-uid counters from static fields. setUp opens a loopback server,
 * stores a link to it as "params" in the shared preferences and creates the service. The static
 * running, status, generation and lastError fields are shared by every test and reset in tearDown.
 * The watchdog tests sleep in real time, about 76 s and 16 s.
 */
package com.tunnel.tunnel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.VpnService;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.service.quicksettings.Tile;

import app.tunnel.tasks.TunnelMonitorTask;

import core.Core;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNetworkInfo;

import status.VpnStatus;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TunnelServiceTest.Interface.class, TunnelServiceTest.Traffic.class})
public class TunnelServiceTest {
    Application app = RuntimeEnvironment.getApplication();
    TunnelService service;
    ServerSocket server;
    String link;

    // The VPN interface, which only a device makes: a plain file here.
    @Implements(VpnService.Builder.class)
    public static class Interface {
        /**
         * The builder being shadowed. The address and route methods return it so call chains keep
         * working, while nothing is recorded.
         */
        @RealObject
        VpnService.Builder builder;

        @Implementation
        protected VpnService.Builder addAddress(String address, int prefixLength) {
            return builder;
        }

        @Implementation
        protected VpnService.Builder addRoute(String address, int prefixLength) {
            return builder;
        }

        @Implementation
        protected ParcelFileDescriptor establish() throws Exception {
            // Each call makes a new temporary file, opened read-write so the service can use the
            // descriptor in both directions.
            File file = File.createTempFile("tun", null);
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
        }
    }

    // The traffic counters, which only a device counts.
    @Implements(TrafficStats.class)
    public static class Traffic {
        /**
         * Returned for any uid. setUp sets rx to -1, TrafficStats.UNSUPPORTED, while tx keeps
         * whatever the previous test left.
         */
        static long rx;
        static long tx;

        @Implementation
        protected static long getUidRxBytes(int uid) {
            return rx;
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return tx;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free loopback port, and the link built from it points the core at a
        // server that accepts connections.
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        link = "vless://id@" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort() + "#Home";
        // commit writes synchronously, so the service created next already finds the link.
        app.getSharedPreferences("tunnel_native", Context.MODE_PRIVATE).edit().putString("params", link).commit();
        service = Robolectric.buildService(TunnelService.class).create().get();
        Traffic.rx = -1;
    }

    @After
    public void tearDown() throws Exception {
        // These statics outlive the test. running is cleared, the core is stopped and
        // "disconnected" is published so the next test starts clean.
        TunnelService.running = false;
        server.close();
        Core.stop();
        VpnStatus.publish("disconnected");
    }

    @Test
    public void startRunsTheCoreInTheForegroundAndStopEndsIt() {
        // Each START raises generation by exactly one.
        int before = TunnelService.generation;
        service.onStartCommand(new Intent("com.tunnel.START"), 0, 1);
        assertEquals("connected", TunnelService.status);
        assertTrue(TunnelService.running);
        assertEquals(before + 1, TunnelService.generation);
        // A non-negative check within 2000 ms shows the core is up and reaching the server; after
        // STOP the check is negative.
        assertTrue(Core.check(2000) >= 0);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The title of the foreground notification is the link's fragment, "Home".
        assertEquals("Home", notification.extras.getString(Notification.EXTRA_TITLE));
        service.onStartCommand(new Intent("com.tunnel.STOP"), 0, 2);
        assertEquals("disconnected", TunnelService.status);
        assertFalse(TunnelService.running);
        assertTrue(Core.check(2000) < 0);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void startWithoutParamsPublishesTheError() {
        // Clearing the preferences removes "params", so START publishes "error" and leaves running
        // false.
        app.getSharedPreferences("tunnel_native", Context.MODE_PRIVATE).edit().clear().commit();
        service.onStartCommand(new Intent("com.tunnel.START"), 0, 1);
        assertEquals("error", TunnelService.status);
        assertFalse(TunnelService.running);
    }

    // Sets the statics a started service would have and runs a TunnelMonitorTask on its own thread
    // under a fresh generation. The tests pass 0 for the watchdog and 1 for the traffic
    // notification.
    Thread monitor(int mode) {
        TunnelService.running = true;
        TunnelService.status = "connected";
        Thread thread = new Thread(new TunnelMonitorTask(service, ++TunnelService.generation, mode));
        thread.start();
        return thread;
    }

    @Test
    public void watchdogReportsAfterFourFailedChecksAndRecovers() throws Exception {
        // The core is never started here, so every check fails. The status is still connected at
        // 46 s and an error by 61 s. Within 15 s of Core.start it is connected again, with
        // lastError cleared.
        monitor(0);
        Thread.sleep(46000);
        assertEquals("connected", TunnelService.status);
        Thread.sleep(15000);
        assertEquals("error", TunnelService.status);
        assertEquals("Нет связи с сервером", TunnelService.lastError);
        Core.start(0, link);
        Thread.sleep(15000);
        assertEquals("connected", TunnelService.status);
        assertNull(TunnelService.lastError);
    }

    @Test
    public void watchdogReportsAtOnceAfterANetworkChange() throws Exception {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Switching the active network from mobile to Wi-Fi one second in makes the watchdog
        // report within 15 s. It also writes the network-change line to tunnel.log in the files
        // directory.
        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
        monitor(0);
        Thread.sleep(1000);
        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
        Thread.sleep(15000);
        assertEquals("error", TunnelService.status);
        assertTrue(new String(java.nio.file.Files.readAllBytes(new File(service.getFilesDir(), "tunnel.log").toPath()))
                .contains("Сеть сменилась"));
    }

    // A connected NetworkInfo of the given type, as setActiveNetworkInfo takes.
    static NetworkInfo network(int type) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void trafficNotificationShowsRatesAndTotal() throws Exception {
        // Both counters start at 1000; after a second rx grows by 300000 and tx by 30000. Three
        // seconds later the text shows 300000 / 3 / 1024 ≈ 97.7 and 30000 / 3 / 1024 ≈ 9.8 KB/s.
        // The total is 330000 / 1024 ≈ 322.3 KB, so the 2000 bytes counted before the monitor
        // started are left out.
        Traffic.rx = 1000;
        Traffic.tx = 1000;
        service.profileName = "Home";
        monitor(1);
        Thread.sleep(1000);
        Traffic.rx += 300000;
        Traffic.tx += 30000;
        Thread.sleep(3000);
        // Notification id 1 is the one the traffic text goes to.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("↓ 97.7 КБ/с  ↑ 9.8 КБ/с  ·  всего 322.3 КБ", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void tileShowsTheStatusAndToggles() {
        // Publishing "connected" while the tile listens makes it active once the main looper
        // idles. A click sends START when running is false and STOP when it is true.
        VpnTile tile = Robolectric.buildService(VpnTile.class).create().get();
        tile.onStartListening();
        VpnStatus.publish("connected");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
        TunnelService.running = false;
        tile.onClick();
        assertEquals("com.tunnel.START", shadowOf(app).getNextStartedService().getAction());
        TunnelService.running = true;
        tile.onClick();
        assertEquals("com.tunnel.STOP", shadowOf(app).getNextStartedService().getAction());
        tile.onStopListening();
    }
}
