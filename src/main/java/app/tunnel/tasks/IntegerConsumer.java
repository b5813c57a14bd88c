/*
 * A consumer of Integer whose accept does nothing with its argument.
 */
package app.tunnel.tasks;

import java.util.function.Consumer;

public final class IntegerConsumer implements Consumer<Integer> {
    // Ignores the value.
    @Override
    public final void accept(Integer obj) {
    }
}
