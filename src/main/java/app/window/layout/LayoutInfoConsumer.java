package app.window.layout;

import G2.l_2;

import H2.g_2;
import H2.h_2;

import androidx.window.extensions.layout.WindowLayoutInfo;

import t2.m_2;

public final class LayoutInfoConsumer extends g_2 implements l_2 {
    @Override
    public final Object h(Object obj) {
        // Anything other than a WindowLayoutInfo fails here with ClassCastException.
        WindowLayoutInfo windowLayoutInfo = (WindowLayoutInfo) obj;
        h_2.e("p0", windowLayoutInfo);
        ((ContextLayoutTracker) this.T).updateLayout(windowLayoutInfo);
        return m_2.a;
    }

    /**
     * ActivityWindowLayoutBackend passes arity 1 with a ContextLayoutTracker as receiver.
     */
    public LayoutInfoConsumer(int arity, Object receiver, Class owner, String name, String signature, int flags, int extra) {
        super(arity, receiver, owner, name, signature, flags, extra);
    }
}
