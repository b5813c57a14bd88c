package core;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Go tunnel core. Pings, probes, checks and fetches do real network work; the
 * tunnel engine itself is not here: start only keeps the config whose server check then asks.
 */
public abstract class Core {
    private static volatile String config;

    public static String version() {
        return "stand-in 1.0";
    }

    // Milliseconds to connect to host:port, or -1 when it does not answer within the timeout.
    public static long tcpPing(String host, long port, long timeoutMs) {
        long start = System.nanoTime();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, (int) port), (int) timeoutMs);
            return (System.nanoTime() - start) / 1000000L;
        } catch (Exception e) {
            return -1L;
        }
    }

    // Pings the server of a config link scheme://id@host:port#name; a link without one throws.
    public static long probe(String link, long timeoutMs) throws Exception {
        URI uri = new URI(link);
        if (uri.getHost() == null || uri.getPort() < 0) {
            throw new IllegalArgumentException("no server in config");
        }
        return tcpPing(uri.getHost(), uri.getPort(), timeoutMs);
    }

    public static long check(long timeoutMs) {
        try {
            return probe(config, timeoutMs);
        } catch (Exception e) {
            return -1L;
        }
    }

    // HTTP GET with header lines "Name: value"; throws on an HTTP error or a failed connection.
    public static String fetch(String url, String headers, long timeoutMs) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout((int) timeoutMs);
        connection.setReadTimeout((int) timeoutMs);
        for (String line : headers.split("\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                connection.setRequestProperty(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    public static void start(int fd, String link) throws Exception {
        new URI(link);
        config = link;
    }

    public static void stop() {
        config = null;
    }
}
