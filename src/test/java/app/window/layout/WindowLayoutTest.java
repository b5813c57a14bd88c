/*
 * Checks that the window-layout backends share one extension subscription between callbacks and
 * replay the last layout to callbacks that join late. FakeComponent records listeners of both
 * consumer types, and push hands a layout to all of them. The tests can therefore count
 * subscriptions and drive layout changes by hand.
 */
package app.window.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import G.c_2;
import O0.b_2;
import S0.k_2;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.WindowManager;
import androidx.window.extensions.core.util.function.Consumer;
import androidx.window.extensions.layout.DisplayFeature;
import androidx.window.extensions.layout.WindowLayoutComponent;
import androidx.window.extensions.layout.WindowLayoutInfo;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WindowLayoutTest {
    /** The device's extension (public, for O0.b_2's reflection): keeps listeners, pushes layouts. */
    public static final class FakeComponent implements WindowLayoutComponent {
        final List<Object> listeners = new ArrayList<>();

        public void addWindowLayoutInfoListener(Activity a, java.util.function.Consumer<WindowLayoutInfo> c) { listeners.add(c); }
        public void removeWindowLayoutInfoListener(java.util.function.Consumer<WindowLayoutInfo> c) { listeners.remove(c); }
        public void addWindowLayoutInfoListener(Context x, Consumer<WindowLayoutInfo> c) { listeners.add(c); }
        public void removeWindowLayoutInfoListener(Consumer<WindowLayoutInfo> c) { listeners.remove(c); }

        /**
         * Listeners of either Consumer type are stored in one list and told apart at delivery
         * time.
         */
        @SuppressWarnings("unchecked")
        void push(WindowLayoutInfo info) {
            for (Object l : listeners) {
                if (l instanceof Consumer) ((Consumer<WindowLayoutInfo>) l).accept(info);
                else ((java.util.function.Consumer<WindowLayoutInfo>) l).accept(info);
            }
        }
    }

    /**
     * Each callback appends what it receives to its list, so the tests can compare objects across
     * lists by identity.
     */
    static c_2 callback(List<Object> got) {
        return new c_2(0, (l0.a_2) got::add);
    }

    final FakeComponent component = new FakeComponent();
    final List<Object> got1 = new ArrayList<>(), got2 = new ArrayList<>();

    @Test
    public void contextCallbacksShareOneSubscription() {
        WindowLayoutBackend backend = new WindowLayoutBackend(component);
        Context app = RuntimeEnvironment.getApplication();
        c_2 first = callback(got1);
        backend.a(app, null, first);
        component.push(new WindowLayoutInfo(new ArrayList<>()));
        c_2 second = callback(got2);
        backend.a(app, null, second);
        assertEquals(1, component.listeners.size());
        // The second callback, registered after the push, got the very object the first received,
        // without a new listener or push.
        assertSame(got1.get(0), got2.get(0));

        // Removing a callback that was never added leaves the subscription, and so does removing
        // one of two.
        backend.b(callback(new ArrayList<>()));
        backend.b(second);
        assertEquals(1, component.listeners.size());
        backend.b(first);
        assertTrue(component.listeners.isEmpty());
    }

    @Test
    public void activitySubscribesThroughReflectionAndKeepsFeaturesInsideWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Rect window = activity.getSystemService(WindowManager.class).getCurrentWindowMetrics().getBounds();
        // A zero-height line across the full width lies inside the window; a feature starting past
        // the right edge lies outside it.
        DisplayFeature inside = () -> new Rect(0, 10, window.right, 10);
        DisplayFeature outside = () -> new Rect(window.right + 1, 0, window.right + 9, 10);
        ActivityWindowLayoutBackend backend = new ActivityWindowLayoutBackend(component, new b_2());
        c_2 first = callback(got1), second = callback(got2);
        backend.a(activity, null, first);
        backend.a(activity, null, second);
        assertEquals(1, component.listeners.size());

        component.push(new WindowLayoutInfo(Arrays.asList(inside, outside)));
        // Only the inside feature reaches the callbacks, as one k_2 object shared by both.
        assertEquals(Arrays.asList(inside), ((k_2) got1.get(0)).a);
        assertSame(got1.get(0), got2.get(0));
        backend.b(first);
        backend.b(second);
        assertTrue(component.listeners.isEmpty());

        // A non-Activity Context, like the stub registry, gets an empty layout at once.
        List<Object> got3 = new ArrayList<>();
        // The application context registers no listener and gets its empty layout at once.
        backend.a(RuntimeEnvironment.getApplication(), null, callback(got3));
        new StubLayoutRegistry().a(activity, null, callback(got3));
        // One empty layout arrives from each path, and no listener is left behind.
        assertEquals(2, got3.size());
        assertTrue(((k_2) got3.get(0)).a.isEmpty() && ((k_2) got3.get(1)).a.isEmpty());
        assertTrue(component.listeners.isEmpty());
    }
}
