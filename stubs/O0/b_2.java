package O0;

import P0.e_2;
import android.app.Activity;
import java.lang.reflect.Proxy;
import java.util.function.Consumer;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function1;
import kotlin.reflect.KClass;

/**
 * Stand-in for a renamed library class: subscribes a function to a component's
 * addWindowLayoutInfoListener(Activity, java.util.function.Consumer) through reflection.
 */
public final class b_2 {
    public final e_2 a(Object component, KClass type, Activity activity, Function1 consumer) {
        // The proxy hands each value to consumer; it equals only itself.
        Object proxy = Proxy.newProxyInstance(Consumer.class.getClassLoader(), new Class<?>[] {Consumer.class},
                (self, method, args) -> {
                    switch (method.getName()) {
                        case "accept":
                            consumer.invoke(JvmClassMappingKt.getJavaClass(type).cast(args[0]));
                            return null;
                        case "equals":
                            return self == args[0];
                        case "hashCode":
                            return System.identityHashCode(self);
                        default:
                            // Every other method, toString included, gets this text here, whereas
                            // the window library's consumer handler answers only toString, with
                            // the consumer's own text, and throws for any other method.
                            return "Consumer(" + consumer + ")";
                    }
                });
        try {
            Class<?> c = component.getClass();
            c.getMethod("addWindowLayoutInfoListener", Activity.class, Consumer.class).invoke(component, activity, proxy);
            return new e_2(c.getMethod("removeWindowLayoutInfoListener", Consumer.class), component, proxy);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
