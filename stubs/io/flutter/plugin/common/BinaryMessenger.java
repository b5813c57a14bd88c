package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Flutter's messenger: keeps the handler registered for each channel name, where the
 * Dart side finds it.
 */
public class BinaryMessenger {
    public final Map<String, Object> handlers = new HashMap<>();
}
