package app.tunnel.tasks;

import java.util.function.Consumer;

public final class IntegerConsumer implements Consumer {
    // Ignores the value.
    @Override
    public final void accept(Object obj) {
    }
}
