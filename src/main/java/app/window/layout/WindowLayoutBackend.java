/*
 * Shares one WindowLayoutComponent listener per Context among several result callbacks. It
 * subscribes directly for any context type, with no binding factory or empty-layout case. The
 * first callback for a context creates and registers a ContextLayoutTracker; later callbacks join
 * it and get its last layout. Removing the last callback drops the tracker and unregisters it from
 * the component. Map changes happen under lock, and the tracker's own lock guards its listener
 * set.
 */
package app.window.layout;

import G.c_2;

import G0.d;

import T0.a_2;

import android.content.Context;

import androidx.window.extensions.layout.WindowLayoutComponent;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public final class WindowLayoutBackend implements a_2 {
    public final WindowLayoutComponent component;
    public final ReentrantLock lock = new ReentrantLock();
    public final LinkedHashMap contextListeners = new LinkedHashMap();
    public final LinkedHashMap consumerContexts = new LinkedHashMap();

    public WindowLayoutBackend(WindowLayoutComponent windowLayoutComponent) {
        this.component = windowLayoutComponent;
    }

    @Override
    public final void a(Context context, d providerToken, c_2 resultCallback) {
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            Map map = this.contextListeners;
            ContextLayoutTracker layoutTracker = (ContextLayoutTracker) map.get(context);
            Map map2 = this.consumerContexts;
            if (layoutTracker != null) {
                layoutTracker.addListener(resultCallback);
                map2.put(resultCallback, context);
            } else {
                ContextLayoutTracker contextLayoutTracker = new ContextLayoutTracker(context);
                map.put(context, contextLayoutTracker);
                map2.put(resultCallback, context);
                contextLayoutTracker.addListener(resultCallback);
                // The tracker itself is the listener, so layouts arrive through its accept method
                // and go on to updateLayout.
                this.component.addWindowLayoutInfoListener(context, contextLayoutTracker);
            }
        } finally {
            reentrantLock.unlock();
        }
    }

    @Override
    public final void b(c_2 resultCallback) {
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            Context context = (Context) this.consumerContexts.get(resultCallback);
            // An unknown callback returns early, so unregistering twice has no effect.
            if (context == null) {
                return;
            }
            ContextLayoutTracker contextLayoutTracker = (ContextLayoutTracker) this.contextListeners.get(context);
            if (contextLayoutTracker == null) {
                return;
            }
            Set listeners = contextLayoutTracker.listeners;
            ReentrantLock trackerLock = contextLayoutTracker.lock;
            // Taken because updateLayout iterates this same set under the tracker's lock.
            trackerLock.lock();
            try {
                listeners.remove(resultCallback);
            } finally {
                trackerLock.unlock();
            }
            this.consumerContexts.remove(resultCallback);
            // The component listener is removed only when no callbacks remain, so other callbacks
            // on the same context keep receiving layouts.
            if (listeners.isEmpty()) {
                this.contextListeners.remove(context);
                this.component.removeWindowLayoutInfoListener(contextLayoutTracker);
            }
        } finally {
            reentrantLock.unlock();
        }
    }
}
