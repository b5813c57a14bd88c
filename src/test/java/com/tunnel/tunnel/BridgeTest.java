/*
 * Robolectric tests that drive MainActivity's native method channel and status event channel
 * without any Dart code running. send looks up the handler registered under "tunnel/native", feeds
 * it a MethodCall and captures whatever the Result receives in a one-slot array. call then waits
 * on that slot while idling the main looper, so replies posted back to the main thread still
 * arrive. Each test starts with a freshly set up activity. Shared preferences under
 * "tunnel_native", static TunnelService fields and VpnStatus carry state that some tests set and
 * then reset.
 */
package com.tunnel.tunnel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import core.Core;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowVpnService;

import status.VpnStatus;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * Sentinel for "no reply yet". It is kept apart from null because fetchViaVpn and takeLink can
     * legitimately reply null.
     */
    static final Object NONE = new Object();
    static final String LINK = "vless://id@localhost:1#Home";
    ActivityController<MainActivity> controller;
    MainActivity activity;
    Application app;
    /**
     * Only success writes this, on whatever thread delivered the reply, and nothing resets it, so
     * a test must read it right after the call it checks.
     */
    boolean repliedOnMain;

    /**
     * Every test first gets an activity launched with no intent; the takeLink test launches again,
     * which replaces controller and activity.
     */
    @Before
    public void launch() {
        launch(null);
    }

    void launch(Intent intent) {
        // setup() takes the activity through create, start and resume, so whatever it registers
        // while starting is in place before any send.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Calls the handler synchronously on the test thread and returns the holder at once. The slot
     * stays NONE until success or notImplemented runs, which may happen later on another thread or
     * after a main-looper task.
     */
    Object[] send(String method, Object arguments) {
        Object[] reply = {NONE};
        MethodChannel.MethodCallHandler channel = (MethodChannel.MethodCallHandler)
                activity.getFlutterEngine().getDartExecutor().handlers.get("tunnel/native");
        channel.onMethodCall(new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                repliedOnMain = Looper.myLooper() == Looper.getMainLooper();
                reply[0] = result;
            }

            @Override
            public void notImplemented() {
                // A fixed marker string, so versionComesFromTheCore can assert that an unknown
                // method reached notImplemented.
                reply[0] = "not implemented";
            }
        });
        return reply;
    }

    Object call(String method, Object arguments) throws InterruptedException {
        Object[] reply = send(method, arguments);
        // Polls at most 2000 times with 5 ms sleeps, roughly 10 s plus idling time, before the
        // assertion below fails with the method name.
        for (int i = 0; reply[0] == NONE && i < 2000; i++) {
            Thread.sleep(5);
            // The main looper is paused under Robolectric, so work that the handler posts to it
            // runs only when it is idled here.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(method + " replied", reply[0] != NONE);
        return reply[0];
    }

    /**
     * The PackageManager shadow resolves the launcher intent to one fake activity. The reply must
     * list that activity as a package/label map and must arrive on the main thread.
     */
    @Test
    public void appsListsLaunchableAppsOnTheMainThread() throws Exception {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "org.example.browser";
        info.activityInfo.name = "Main";
        info.nonLocalizedLabel = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
        List<?> apps = (List<?>) call("apps", null);
        assertTrue(apps.contains(Map.of("package", "org.example.browser", "label", "Browser")));
        assertTrue(repliedOnMain);
    }

    @Test
    public void networkSkipsVpnAndPrefersWifi() throws Exception {
        ShadowConnectivityManager connectivity = shadowOf(app.getSystemService(ConnectivityManager.class));
        connectivity.clearAllNetworks();
        // Network ids 10, 11 and 12 get VPN plus Wi-Fi, cellular, and plain Wi-Fi. When i is 1
        // only the first two exist, so the cellular label proves the VPN network is skipped
        // despite its Wi-Fi transport. Once 12 is added, Wi-Fi wins over cellular.
        int[][] transports = {{NetworkCapabilities.TRANSPORT_VPN, NetworkCapabilities.TRANSPORT_WIFI},
                {NetworkCapabilities.TRANSPORT_CELLULAR}, {NetworkCapabilities.TRANSPORT_WIFI}};
        for (int i = 0; i < 3; i++) {
            NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
            for (int transport : transports[i]) {
                shadowOf(capabilities).addTransportType(transport);
            }
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            // A second ShadowNetwork with the same id stands for the network just added, so the
            // capabilities attach to it.
            connectivity.addNetwork(ShadowNetwork.newInstance(i + 10), null);
            connectivity.setNetworkCapabilities(ShadowNetwork.newInstance(i + 10), capabilities);
            if (i == 1) {
                assertEquals("мобильный интернет", ((Map<?, ?>) call("network", null)).get("type"));
            }
        }
        // The operator name set here appears in the final reply next to the Wi-Fi type.
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperatorName("Operator");
        assertEquals(Map.of("type", "Wi-Fi", "operator", "Operator"), call("network", null));
    }

    @Test
    public void pingAndProbeTimeTheServerAndProbeFailsWithMinusTwo() throws Exception {
        // Port 0 picks a free loopback port. The backlog of 5 lets connections complete without
        // accept, so ping and probe both get a non-negative time.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            String host = server.getInetAddress().getHostAddress();
            assertTrue((Integer) call("ping", Map.of("host", host, "port", server.getLocalPort())) >= 0);
            String link = "vless://id@" + host + ":" + server.getLocalPort() + "#Home";
            assertTrue((Integer) call("probe", Map.of("config", link)) >= 0);
        }
        // A config that is not a link gives -2, even with a 1000 ms timeout, which keeps it apart
        // from the non-negative times above.
        assertEquals(-2, call("probe", Map.of("config", "not a link", "timeout", 1000)));
    }

    @Test
    public void fetchViaVpnSendsHeadersAndGivesNullOnFailure() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The handler echoes the X-Token request header as the body. A reply of "abc" therefore
        // proves the newline-separated "Name: value" headers argument was parsed and sent.
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestHeaders().getFirst("X-Token").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
        assertEquals("abc", call("fetchViaVpn", Map.of("url", url, "headers", "Accept: */*\nX-Token: abc")));
        server.stop(0);
        // With the server stopped the fetch fails, and the reply is null rather than an error.
        assertNull(call("fetchViaVpn", Map.of("url", url)));
    }

    @Test
    public void versionComesFromTheCore() throws Exception {
        assertEquals(Core.version(), call("version", null));
        assertEquals("not implemented", call("unknown", null));
    }

    @Test
    public void startAsksConsentAndStartsOnlyWhenGiven() throws Exception {
        // A non-null prepare result means consent is still needed, so start launches that intent
        // for a result instead of starting the service.
        ShadowVpnService.setPrepareResult(new Intent("consent"));
        Object[] refused = send("start", "vless://id@localhost:1#Refused");
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // refused is read without waiting, because the reply to start is given inside the result
        // callback that receiveResult delivers.
        shadowOf(activity).receiveResult(consent, Activity.RESULT_CANCELED, null);
        assertEquals(false, refused[0]);
        assertNull(shadowOf(app).getNextStartedService());

        Object[] given = send("start", LINK);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(true, given[0]);
        assertEquals("com.tunnel.START", shadowOf(app).getNextStartedService().getAction());
        // A granted start also stores the link under "params", the same key TunnelServiceTest
        // seeds before starting the service.
        assertEquals(LINK, prefs().getString("params", null));

        // A null prepare result means consent was already given. start then replies true straight
        // away and sends the START action to the service, and stop sends STOP.
        ShadowVpnService.setPrepareResult(null);
        assertEquals(true, call("start", "vless://id@localhost:2#Other"));
        assertEquals("com.tunnel.START", shadowOf(app).getNextStartedService().getAction());
        assertEquals(true, call("stop", null));
        assertEquals("com.tunnel.STOP", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void autoConnectStartsAtBootOnlyAfterConsent() throws Exception {
        // Saved params and auto-connect alone do not start the service at boot; prepare must also
        // report no consent pending. Turning auto-connect off stops boot starts again.
        call("saveParams", LINK);
        call("setAutoConnect", true);
        ShadowVpnService.setPrepareResult(new Intent("consent"));
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
        ShadowVpnService.setPrepareResult(null);
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals("com.tunnel.START", shadowOf(app).getNextStartedService().getAction());
        call("setAutoConnect", false);
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void setTileEnablesTheTile() throws Exception {
        call("setTile", true);
        assertEquals(true, call("tileEnabled", null));
        // setTile replies with the new state, shown here for false, and tileEnabled reads that
        // state back.
        assertEquals(false, call("setTile", false));
        assertEquals(false, call("tileEnabled", null));
    }

    @Test
    public void takeLinkGivesTheOpeningLinkOnce() throws Exception {
        // Launching with a VIEW intent hands its link to takeLink once, and the second call gets
        // null. A link that arrives through onNewIntent is taken the same way.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)));
        assertEquals(LINK, call("takeLink", null));
        assertNull(call("takeLink", null));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("trojan://p@localhost:2")));
        assertEquals("trojan://p@localhost:2", call("takeLink", null));
    }

    @Test
    public void openUrlIsFalseWhenNothingCanOpenIt() throws Exception {
        assertEquals(true, call("openUrl", "https://example.org/"));
        assertEquals(Uri.parse("https://example.org/"), shadowOf(app).getNextStartedActivity().getData());
        // checkActivities(true) makes Robolectric's startActivity throw when nothing resolves the
        // intent, and openUrl turns that into false.
        shadowOf(app).checkActivities(true);
        assertEquals(false, call("openUrl", "https://example.org/"));
    }

    @Test
    public void deviceDescribesThePhone() throws Exception {
        // The map's values are strings, so tv is compared with "false", not with a boolean.
        Map<?, ?> device = (Map<?, ?>) call("device", null);
        assertEquals("Android", device.get("os"));
        assertEquals(activity.getFilesDir().getAbsolutePath(), device.get("filesDir"));
        assertEquals("false", device.get("tv"));
    }

    @Test
    public void installApkCommitsASessionOrRepliesFalse() throws Exception {
        File apk = new File(activity.getFilesDir(), "update.apk");
        // Any bytes serve as the file. An existing file gets one committed session, while a
        // missing path replies false.
        Files.write(apk.toPath(), new byte[] {1, 2, 3});
        assertEquals(true, call("installApk", apk.getPath()));
        assertTrue(repliedOnMain);
        assertEquals(1, app.getPackageManager().getPackageInstaller().getAllSessions().size());
        assertEquals(false, call("installApk", new File(activity.getFilesDir(), "missing.apk").getPath()));
    }

    @Test
    public void publishedStatusReachesTheDartSideAndState() throws Exception {
        // The lambda stands for the event sink and keeps the last event sent on "tunnel/status".
        Object[] event = {NONE};
        ((EventChannel.StreamHandler) activity.getFlutterEngine().getDartExecutor().handlers.get("tunnel/status"))
                .onListen(null, e -> event[0] = e);
        // lastError is read when a status is published, so it must be set before publish for the
        // error to appear in the event.
        TunnelService.lastError = "down";
        VpnStatus.publish("error");
        // Delivery waits on the main looper, so the looper is idled before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Map.of("state", "error", "error", "down"), event[0]);
        assertEquals(event[0], call("state", null));
        // Resets the static error and the status so that later tests start disconnected.
        TunnelService.lastError = null;
        VpnStatus.publish("disconnected");
    }

    /**
     * The same preferences file that TunnelServiceTest seeds with "params".
     */
    android.content.SharedPreferences prefs() {
        return app.getSharedPreferences("tunnel_native", Context.MODE_PRIVATE);
    }
}
