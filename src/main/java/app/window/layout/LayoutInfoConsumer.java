/*
 * A Kotlin function object whose invoke passes a WindowLayoutInfo to the ContextLayoutTracker held
 * in T and returns Unit. ActivityWindowLayoutBackend builds it with its tracker as receiver and
 * the tracker's accept signature. It then gives it to the binding factory as the subscription's
 * consumer.
 */
package app.window.layout;

import H2.g_2;

import androidx.window.extensions.layout.WindowLayoutInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class LayoutInfoConsumer extends g_2 implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        WindowLayoutInfo windowLayoutInfo = (WindowLayoutInfo) obj;
        // A null argument fails here with a NullPointerException naming p0, before it reaches the
        // tracker.
        Intrinsics.checkNotNullParameter(windowLayoutInfo, "p0");
        ((ContextLayoutTracker) this.T).updateLayout(windowLayoutInfo);
        return Unit.INSTANCE;
    }

    public LayoutInfoConsumer(int arity, Object receiver, Class owner, String name, String signature, int flags, int extra) {
        super(arity, receiver, owner, name, signature, flags, extra);
    }
}
