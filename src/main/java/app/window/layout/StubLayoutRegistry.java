/*
 * A registry that answers each registration with one fresh empty layout and keeps no state, so
 * unregistering has nothing to undo and later layout changes are never reported.
 */
package app.window.layout;

import G.c_2;

import G0.d;

import S0.k_2;

import T0.a_2;

import android.content.Context;

import kotlin.collections.CollectionsKt;

public final class StubLayoutRegistry implements a_2 {
    // Reports an empty layout right away.
    @Override
    public final void a(Context context, d providerToken, c_2 resultCallback) {
        resultCallback.accept(new k_2(CollectionsKt.emptyList()));
    }

    @Override
    public final void b(c_2 resultCallback) {
    }
}
