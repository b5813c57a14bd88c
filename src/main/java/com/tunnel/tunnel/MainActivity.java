/*
 * Hosts the Flutter UI and links it to the native side through the bridge handler and
 * VpnStatus.sink. It also holds state that the bridge fills and reads later: a "start" waiting on
 * the VPN consent screen, which onActivityResult finishes, and the link that opened the app.
 * Intents from both launch and onNewIntent pass through handleIntent.
 */
package com.tunnel.tunnel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.bridge.BridgeHandler;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

import status.VpnStatus;

/**
 * Registers the bridge on the "tunnel/native" channel and the status stream on "tunnel/status".
 */
public class MainActivity extends FlutterActivity {
    /**
     * Worker tasks post their channel replies through this main-looper handler.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    // The request code of the VPN consent screen.
    public final int requestCode = 1;
    // The config and reply of a "start" that waits for VPN consent.
    public Pair<String, MethodChannel.Result> pendingResult;
    // The link that opened the app, until the Dart side takes it.
    public String pendingLink;

    /**
     * Builds the map that every status event carries. error is read from TunnelService.lastError
     * at call time, so it is null after a successful start.
     */
    public static Map<String, Object> buildResult(String state) {
        Map<String, Object> result = new HashMap<>();
        result.put("state", state);
        result.put("error", TunnelService.lastError);
        return result;
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        new MethodChannel(flutterEngine.getDartExecutor(), "tunnel/native").setMethodCallHandler(new BridgeHandler(8, this));
        new EventChannel(flutterEngine.getDartExecutor(), "tunnel/status").setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                // Only one sink is kept, so a new listener replaces the old one; onCancel clears
                // it so VpnStatus stops sending.
                VpnStatus.sink = events;
            }

            @Override
            public void onCancel(Object arguments) {
                VpnStatus.sink = null;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Only a view intent with data counts as a link, and a later one overwrites a link the
        // Dart side has not yet taken.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            pendingLink = intent.getDataString();
        }
        // The installer sends back the screen where the user confirms an APK install.
        Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        if (confirm != null) {
            startActivity(confirm);
        }
    }

    @Override
    protected void onActivityResult(int code, int resultCode, Intent data) {
        super.onActivityResult(code, resultCode, data);
        // Results for other request codes, or with no pending start, are ignored.
        if (code != requestCode || pendingResult == null) {
            return;
        }
        MethodChannel.Result result = pendingResult.getSecond();
        boolean granted = resultCode == RESULT_OK;
        if (granted) {
            // Saved before the service starts because startTunnel reads the params from these
            // prefs; apply updates them in memory at once.
            getSharedPreferences("tunnel_native", MODE_PRIVATE).edit().putString("params", pendingResult.getFirst()).apply();
            startForegroundService(new Intent(this, TunnelService.class).setAction("com.tunnel.START"));
        }
        // Cleared before replying so a pending start is answered only once; a denial replies false
        // and saves nothing.
        pendingResult = null;
        result.success(granted);
    }
}
