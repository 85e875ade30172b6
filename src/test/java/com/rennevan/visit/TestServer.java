package com.rennevan.visit;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.function.BooleanSupplier;

import zyzk.server.StubServer;
import zyzk.server.StubServer.RecordedRequest;

/**
 * Test helper around the backend stand-in (stubs/server). Call {@link #start()} before anything
 * loads ApiUrls (a static initializer or @BeforeClass of the test): it starts the stand-in once on a
 * free port with the data under src/test/resources/server/ and sets zyzk.server to it. Robolectric
 * keeps one class loader per SDK, so that is once per run.
 */
public final class TestServer {

    private static StubServer server;

    private TestServer() {
    }

    public static synchronized StubServer start() {
        if (server == null) {
            StubServer s = new StubServer();
            try {
                int port = s.start(0, dataDir());
                System.setProperty("zyzk.server", "http://localhost:" + port + "/");
            } catch (IOException e) {
                throw new IllegalStateException("stub server did not start", e);
            }
            server = s;
            checkApiUrls();
        }
        return server;
    }

    /** "http://localhost:<port>/". */
    public static String baseUrl() {
        return start().baseUrl();
    }

    public static List<RecordedRequest> requests() {
        return start().requests();
    }

    /** The newest request whose path ends with pathSuffix, or null. */
    public static RecordedRequest lastRequest(String pathSuffix) {
        List<RecordedRequest> all = requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.endsWith(pathSuffix)) {
                return all.get(i);
            }
        }
        return null;
    }

    public static void clearRequests() {
        start().clearRequests();
    }

    /**
     * Idles the main looper (where Volley delivers replies) with short sleeps until condition holds
     * or timeoutMs has passed. Returns whether the condition held.
     */
    /** Lets replies still in flight from an earlier test arrive on the main looper before the bus is replaced. */
    public static void settle() {
        idleUntil(() -> false, 200);
    }

    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    private static File dataDir() {
        File source = new File("src/test/resources/server");
        if (source.isDirectory()) {
            return source;
        }
        URL url = TestServer.class.getClassLoader().getResource("server");
        try {
            if (url != null && "file".equals(url.getProtocol())) {
                return new File(url.toURI());
            }
        } catch (URISyntaxException e) {
            // falls through
        }
        throw new IllegalStateException("no test data folder src/test/resources/server");
    }

    /** Fails loudly when ApiUrls was loaded before zyzk.server pointed here. */
    private static void checkApiUrls() {
        try {
            Object base = Class.forName("common.http.api.config.ApiUrls", true, TestServer.class.getClassLoader())
                    .getField("BASE_URL").get(null);
            if (!server.baseUrl().equals(base)) {
                throw new IllegalStateException("ApiUrls was loaded before TestServer.start(): BASE_URL is "
                        + base + ", the stand-in is at " + server.baseUrl());
            }
        } catch (ReflectiveOperationException notYetInBuild) {
            // ApiUrls (or its BASE_URL) not in the build yet
        }
    }
}
