/*
 * Drives the "tunnel/native" handler of a Robolectric-built MainActivity the way the Dart side
 * would, one call per ";" segment of the calls property. toJava turns each call's JSON arguments
 * into Java maps, and a MethodChannel.Result captures the reply. The main looper is idled until a
 * reply arrives, so replies posted from worker threads are seen.
 */
package com.tunnel.tunnel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the Dart side: launches MainActivity, sends each call of -Dcalls through the channel it
 * registered and prints each reply. A call is a method name, with JSON arguments after a space
 * where the method has them; calls are separated by ";".
 */
@RunWith(RobolectricTestRunner.class)
public class DartSide {
    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The handler is looked up by channel name in the executor's handlers map, where
        // configureFlutterEngine registered it during setup.
        MethodChannel.MethodCallHandler channel = (MethodChannel.MethodCallHandler)
                activity.getFlutterEngine().getDartExecutor().handlers.get("tunnel/native");
        for (String line : System.getProperty("calls", "").split(";")) {
            // Limit 2 splits at the first space only, so JSON with spaces stays whole: open {"a":
            // 1} gives name open and arguments {a=1}.
            String[] call = line.trim().split(" ", 2);
            // An empty segment, from a trailing ";" or the empty default, is skipped without
            // printing anything.
            if (call[0].isEmpty()) {
                continue;
            }
            // Parsing happens before the try below, so malformed JSON ends the whole run rather
            // than printing an error line.
            Object arguments = call.length > 1 ? toJava(new JSONTokener(call[1]).nextValue()) : null;
            // A one-element array, because the anonymous Result can capture only effectively final
            // locals but must still store the reply.
            String[] reply = new String[1];
            try {
                channel.onMethodCall(new MethodCall(call[0], arguments), new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        reply[0] = "success: " + result;
                    }

                    @Override
                    public void notImplemented() {
                        reply[0] = "not implemented";
                    }
                });
                // Calls that run on a worker thread reply through the main looper.
                for (int i = 0; reply[0] == null && i < 3000; i++) {
                    // 3000 rounds of 10 ms allow about 30 seconds, and a reply given synchronously
                    // skips the loop entirely.
                    Thread.sleep(10);
                    shadowOf(Looper.getMainLooper()).idle();
                }
            } catch (RuntimeException e) {
                reply[0] = "error: " + e;
            }
            System.out.println(call[0] + " -> " + (reply[0] == null ? "no reply" : reply[0]));
        }
    }

    /**
     * Only JSONObjects are converted, recursively, into HashMaps; JSONObject.NULL becomes null and
     * any other value, arrays included, is returned as is.
     */
    private static Object toJava(Object json) throws Exception {
        if (!(json instanceof JSONObject)) {
            return json == JSONObject.NULL ? null : json;
        }
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, toJava(((JSONObject) json).get(key)));
        }
        return map;
    }
}
