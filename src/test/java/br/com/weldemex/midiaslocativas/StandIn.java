package br.com.weldemex.midiaslocativas;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.WebServiceStandIn;

/** Shared by the start and the tests: the web-service stand-in behind the proxy setting, and the install's grants. */
public final class StandIn {

    private static WebServiceStandIn server;

    private StandIn() {
    }

    /** Starts the stand-in once on a free port and points the JVM's HTTP proxy at it, before any request. */
    public static synchronized WebServiceStandIn server() {
        // Started once per JVM and shared by every test class; it is never stopped here.
        if (server == null) {
            try {
                // Port 0 lets the OS pick a free port. Only the http.* proxy properties are set,
                // so plain-HTTP requests to any host reach this server.
                server = WebServiceStandIn.start(0, Paths.get("stubs/webservice/data.json"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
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
            // The condition is checked after each idle pass, so one that already holds costs a
            // single pass. The 20 ms sleep gives worker threads time to post their results.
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

    /** Builds a screen from its intent, once the stand-in runs, and lets its first requests answer. */
    public static <T extends Activity> ActivityController<T> screen(Class<T> type, Intent intent) throws Exception {
        server();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // One idle pass lets the callbacks posted during setup run.
        idleUntil(() -> true);
        return controller;
    }

    /** The map the screen's map fragment hands over. */
    public static GoogleMap map(FragmentActivity activity) throws InterruptedException {
        // A one-slot array is used because the lambda can capture only effectively final locals.
        // The callback arrives on the main looper.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(m -> map[0] = m);
        idleUntil(() -> map[0] != null);
        return map[0];
    }

    /** Whether a view under root shows the text. */
    public static boolean shows(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // Matches the text as a case-insensitive substring.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}
