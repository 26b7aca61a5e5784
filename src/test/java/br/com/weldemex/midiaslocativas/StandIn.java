package br.com.weldemex.midiaslocativas;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import standin.WebServiceStandIn;

/** Shared by the start and the tests: the web-service stand-in behind the proxy setting, and the install's grants. */
public final class StandIn {

    private static WebServiceStandIn server;

    private StandIn() {
    }

    /** Starts the stand-in once on a free port and points the JVM's HTTP proxy at it, before any request. */
    public static synchronized WebServiceStandIn server() throws IOException {
        if (server == null) {
            server = WebServiceStandIn.start(0, Paths.get("stubs/webservice/data.json"));
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        return server;
    }

    /** Grants the manifest's location permissions, as the install does. */
    public static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Runs the main looper until the condition holds (worker threads answer meanwhile); fails after 10 s. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
