package com.minobex.bbc;

import com.tormevex.base.util.ReflectionUtil;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Shared by the tests: the stub server, reached through the JVM proxy setting, and waiting on the main looper. */
public final class TestHelper {

    /**
     * Started once per JVM and never stopped, so every test class reads the same stub server and
     * its data files.
     */
    private static StubServer server;

    private TestHelper() {
    }

    /** Starts the stub server once and points the JVM's HTTP proxy at it. */
    public static synchronized StubServer server() throws Exception {
        if (server == null) {
            server = new StubServer();
            // The proxy must name the port the server reports, not the 0 passed in.
            int port = server.start(0);
            // Set only after the server is started, so no request goes to the proxy before it
            // listens.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
        }
        return server;
    }

    /** The item of that id in a data file of the stub server, filled into the bean as the app's data managers fill them. */
    public static <T> T item(String dataFile, long id, Class<T> type) throws Exception {
        for (Map<String, Object> m : server().list(dataFile)) {
            // Ids compare as longs whatever numeric type the parser produced; an entry without an
            // id throws here.
            if (((Number) m.get("id")).longValue() == id) {
                return type.cast(ReflectionUtil.fillObjectByReflect(type, m));
            }
        }
        throw new AssertionError("no item " + id + " in " + dataFile);
    }

    /** As the host, makes the media at this URL playable (an hour long); returns the URL. */
    public static String media(String url) {
        // 3600000 ms is the one-hour duration; 0 is the preparation delay, so playback can start
        // at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        return url;
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds; fails if it never does. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The condition is checked after each idle and once more after the deadline passes, so a
        // slow last step still counts.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            // The pause lets worker threads, such as HTTP calls to the stub server, finish and
            // post back to the main looper.
            Thread.sleep(20);
        }
    }
}
