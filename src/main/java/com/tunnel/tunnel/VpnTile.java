/*
 * Mirrors TunnelService.status on the Quick Settings tile and flips the tunnel on click. current
 * is set only between onStartListening and onStopListening, so VpnStatus refreshes the tile only
 * while the system shows it.
 */
package com.tunnel.tunnel;

import android.content.Intent;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

/**
 * The Quick Settings tile: shows the tunnel's status and toggles it with the saved params.
 */
public class VpnTile extends TileService {
    // The tile while the system listens to it, so that VpnStatus can refresh it.
    public static VpnTile current;

    @Override
    public void onStartListening() {
        current = this;
        refresh();
    }

    @Override
    public void onStopListening() {
        current = null;
    }

    @Override
    public void onClick() {
        // STOP uses startService because the running service is already in the foreground; START
        // uses startForegroundService, and startTunnel promotes the service at once.
        if (TunnelService.running) {
            startService(new Intent(this, TunnelService.class).setAction("com.tunnel.STOP"));
        } else {
            startForegroundService(new Intent(this, TunnelService.class).setAction("com.tunnel.START"));
        }
    }

    public void refresh() {
        Tile tile = getQsTile();
        // getQsTile can return null. Only exactly "connected" shows as active, so "error" is
        // inactive, and the raw status becomes the subtitle.
        if (tile != null) {
            tile.setState(TunnelService.status.equals("connected") ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
            tile.setSubtitle(TunnelService.status);
            tile.updateTile();
        }
    }
}
