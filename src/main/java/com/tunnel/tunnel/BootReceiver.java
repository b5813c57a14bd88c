/*
 * Reads prefs "tunnel_native" on boot and, when every condition holds, starts TunnelService in the
 * foreground, which then reads the same saved params.
 */
package com.tunnel.tunnel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.VpnService;

/**
 * At boot, starts the tunnel with the saved params when "auto" is on and VPN consent was given
 * before.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = context.getSharedPreferences("tunnel_native", Context.MODE_PRIVATE);
        // prepare returns null only when this app already holds VPN consent; without consent the
        // interface could not be established, so boot does nothing.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) && prefs.getBoolean("auto", false)
                && prefs.getString("params", null) != null && VpnService.prepare(context) == null) {
            context.startForegroundService(new Intent(context, TunnelService.class).setAction("com.tunnel.START"));
        }
    }
}
