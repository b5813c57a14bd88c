package androidx.window.extensions.layout;

import android.app.Activity;
import android.content.Context;
import androidx.window.extensions.core.util.function.Consumer;

/** Stand-in for the device's window extension: layout listeners, per Activity or per Context. */
public interface WindowLayoutComponent {
    void addWindowLayoutInfoListener(Activity activity, java.util.function.Consumer<WindowLayoutInfo> consumer);

    void removeWindowLayoutInfoListener(java.util.function.Consumer<WindowLayoutInfo> consumer);

    void addWindowLayoutInfoListener(Context context, Consumer<WindowLayoutInfo> consumer);

    void removeWindowLayoutInfoListener(Consumer<WindowLayoutInfo> consumer);
}
