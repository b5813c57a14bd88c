/*
 * Keeps the last converted layout for one Context and passes each update to its listeners.
 * Incoming WindowLayoutInfo, through accept or updateLayout, is converted by LayoutInfoConverter,
 * stored, and handed to each listener while the tracker's lock is held. A listener added later
 * first receives the stored layout, if there is one. Listeners run on the thread that delivers the
 * update.
 */
package app.window.layout;

import G.c_2;

import S0.k_2;

import android.content.Context;

import androidx.window.extensions.core.util.function.Consumer;
import androidx.window.extensions.layout.WindowLayoutInfo;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.jvm.internal.Intrinsics;

import l0.a_2;

public final class ContextLayoutTracker implements a_2, Consumer {
    public final Context context;
    public final ReentrantLock lock = new ReentrantLock();
    public final LinkedHashSet listeners = new LinkedHashSet();
    /**
     * Null until the first update; read by addListener.
     */
    public k_2 lastLayout;

    public ContextLayoutTracker(Context context) {
        this.context = context;
    }

    public final void updateLayout(WindowLayoutInfo windowLayoutInfo) {
        Intrinsics.checkNotNullParameter(windowLayoutInfo, "value");
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            // Conversion, storing and delivery share one lock hold, so an addListener call cannot
            // fall between storing and notifying and receive the same layout twice.
            k_2 snapshot = LayoutInfoConverter.convert(this.context, windowLayoutInfo);
            this.lastLayout = snapshot;
            Iterator it = this.listeners.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else {
                    ((a_2) it.next()).accept(snapshot);
                }
            }
        } finally {
            reentrantLock.unlock();
        }
    }

    @Override
    public final void accept(Object obj) {
        updateLayout((WindowLayoutInfo) obj);
    }

    public final void addListener(c_2 resultCallback) {
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            k_2 snapshot = this.lastLayout;
            if (snapshot != null) {
                resultCallback.accept(snapshot);
            }
            // LinkedHashSet ignores a duplicate add, but a duplicate callback still gets the
            // stored layout again above.
            this.listeners.add(resultCallback);
        } finally {
            reentrantLock.unlock();
        }
    }
}
