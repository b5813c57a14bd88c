/*
 * Shares one window layout subscription per Context among any number of result callbacks.
 * Registration (a) looks up or creates a ContextLayoutTracker and records each callback's context.
 * On first use of an Activity it subscribes the tracker through the binding factory, while other
 * contexts get one empty layout instead. Unregistration (b) removes the callback and, once a
 * tracker has no listeners left, drops it and runs its stored cleanup call. All three maps change
 * only while lock is held, which keeps them consistent with each other.
 */
package app.window.layout;

import G.c_2;

import G0.d;

import O0.b_2;

import P0.e_2;

import T0.a_2;

import android.app.Activity;
import android.content.Context;

import androidx.window.extensions.layout.WindowLayoutComponent;
import androidx.window.extensions.layout.WindowLayoutInfo;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Reflection;

public final class ActivityWindowLayoutBackend implements a_2 {
    public final WindowLayoutComponent component;
    public final b_2 bindingFactory;
    public final ReentrantLock lock = new ReentrantLock();
    /**
     * Maps each Context to its ContextLayoutTracker.
     */
    public final LinkedHashMap contextListeners = new LinkedHashMap();
    /**
     * Maps each callback to the Context it was registered with, so b can find the tracker from the
     * callback alone.
     */
    public final LinkedHashMap consumerContexts = new LinkedHashMap();
    /**
     * Maps each tracker to the value the binding factory returned, which b uses to end that
     * subscription.
     */
    public final LinkedHashMap cleanups = new LinkedHashMap();

    public ActivityWindowLayoutBackend(WindowLayoutComponent windowLayoutComponent, b_2 consumerBinderFactory) {
        this.component = windowLayoutComponent;
        this.bindingFactory = consumerBinderFactory;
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
                // A later callback for a known context only joins the tracker, which hands it the
                // last layout right away if one exists.
                layoutTracker.addListener(resultCallback);
                map2.put(resultCallback, context);
            } else {
                ContextLayoutTracker contextLayoutTracker = new ContextLayoutTracker(context);
                map.put(context, contextLayoutTracker);
                map2.put(resultCallback, context);
                contextLayoutTracker.addListener(resultCallback);
                if (context instanceof Activity) {
                    // The subscription's consumer is a LayoutInfoConsumer bound to this tracker,
                    // so each new WindowLayoutInfo reaches updateLayout.
                    e_2 subscription = this.bindingFactory.a(this.component, Reflection.getOrCreateKotlinClass(WindowLayoutInfo.class), (Activity) context,
                            new LayoutInfoConsumer(1, contextLayoutTracker, ContextLayoutTracker.class, "accept", "accept(Landroidx/window/extensions/layout/WindowLayoutInfo;)V", 0, 0));
                    this.cleanups.put(contextLayoutTracker, subscription);
                } else {
                    // A non-Activity context gets no subscription. The tracker converts and stores
                    // this empty layout, so later callbacks for the same context receive it too.
                    contextLayoutTracker.updateLayout(new WindowLayoutInfo(CollectionsKt.emptyList()));
                }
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
            // An unknown or already removed callback returns with no effect, so a second b for the
            // same callback changes nothing.
            if (context == null) {
                return;
            }
            ContextLayoutTracker contextLayoutTracker = (ContextLayoutTracker) this.contextListeners.get(context);
            if (contextLayoutTracker == null) {
                return;
            }
            Set listeners = contextLayoutTracker.listeners;
            // The tracker's own lock is taken as well, because updateLayout iterates the same set
            // under that lock on the delivering thread.
            ReentrantLock trackerLock = contextLayoutTracker.lock;
            trackerLock.lock();
            try {
                listeners.remove(resultCallback);
            } finally {
                trackerLock.unlock();
            }
            this.consumerContexts.remove(resultCallback);
            // New listeners for this context can arrive only through a, which waits on the backend
            // lock held here, so the emptiness seen here cannot change before the cleanup.
            if (listeners.isEmpty()) {
                this.contextListeners.remove(context);
                e_2 reflectiveCall = (e_2) this.cleanups.remove(contextLayoutTracker);
                if (reflectiveCall != null) {
                    try {
                        // Runs the cleanup recorded at subscribe time by calling a.invoke(b, c).
                        reflectiveCall.a.invoke(reflectiveCall.b, reflectiveCall.c);
                    } catch (Throwable th) {
                        // Whatever the cleanup throws propagates unchanged, checked or not, and
                        // the finally block still releases the backend lock.
                        throw sneakyThrow(th);
                    }
                }
            }
        } finally {
            reentrantLock.unlock();
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
