/*
 * Runs MapsActivity against the local web service and Robolectric's shadow location, notification
 * and activity services. It covers marker drawing and camera framing, the marker card with its
 * audio player and share button, place search, the background player notification, the rating
 * prompt and location updates. Location permission is granted before each test, and start builds
 * the screen, takes the map and waits for the five markers and a zoom past level 2, so each test
 * begins from a settled map.
 */
package br.com.weldemex.midiaslocativas.activity;

import static br.com.weldemex.midiaslocativas.StandIn.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import br.com.weldemex.midiaslocativas.R;
import br.com.weldemex.midiaslocativas.services.MapsService;

import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.nio.file.Files;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import hotchemi.android.rate.AppRate;

import standin.WebServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    /**
     * Cristo Redentor's marker position; tapping that marker centres the camera here, and both
     * search examples are measured from it.
     */
    private static final LatLng CRISTO = new LatLng(-22.9519, -43.2105);
    private final Application app = RuntimeEnvironment.getApplication();
    private MapsActivity activity;
    private GoogleMap map;

    @Before
    public void grant() {
        grantLocation();
    }

    private ActivityController<MapsActivity> start(Intent intent) throws Exception {
        ActivityController<MapsActivity> controller = screen(MapsActivity.class, intent);
        activity = controller.get();
        map = map(activity);
        // Markers and the camera move arrive asynchronously after setup; waiting on both keeps the
        // assertions from racing them.
        idleUntil(() -> map.getMarkers().size() == 5 && map.getCameraPosition().zoom > 2);
        return controller;
    }

    /**
     * Sets the shadow LocationManager's last known GPS fix; tests call it before start so the
     * activity finds it while starting.
     */
    private void lastLocation(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private AlertDialog openCard(String title) throws Exception {
        // get() throws NoSuchElementException when no marker has the title.
        Marker marker = map.getMarkers().stream().filter(m -> title.equals(m.getTitle())).findFirst().get();
        assertTrue(map.tapMarker(marker));
        // The card opens as an AlertDialog after the tap is processed, so the wait polls for it.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void mapStartDrawsTheServiceMarkersAndFramesThemWithoutALocation() throws Exception {
        start(new Intent());
        // A set makes the check independent of the order the markers were drawn in.
        Set<String> titles = map.getMarkers().stream().map(Marker::getTitle).collect(Collectors.toSet());
        assertEquals(Set.of("Cristo Redentor", "Pão de Açúcar", "Maracanã", "Theatro Municipal", "Escadaria Selarón"), titles);
        for (Marker marker : map.getMarkers()) {
            // Without a location the camera frames all markers, so each position lies inside the
            // visible bounds.
            assertTrue(map.getProjection().getVisibleRegion().latLngBounds.contains(marker.getPosition()));
        }
        assertFalse("no location: the button does nothing", map.tapMyLocationButton());
    }

    @Test
    public void myLocationStartsTheMapAndItsButtonComesBack() throws Exception {
        lastLocation(-22.97, -43.18);
        start(new Intent());
        // With a last known location the camera starts there at zoom 11.3 instead of framing the
        // markers.
        assertEquals(new LatLng(-22.97, -43.18), map.getCameraPosition().target);
        assertEquals(11.3f, map.getCameraPosition().zoom, 0.01);
        // Opening a card moves the camera to that marker, so the my-location button must bring it
        // back afterwards.
        openCard("Maracanã").dismiss();
        assertTrue(map.tapMyLocationButton());
        assertEquals(new LatLng(-22.97, -43.18), map.getCameraPosition().target);
    }

    @Test
    public void markerCardShowsTheMarkerPlaysItsAudioAndCountsTheView() throws Exception {
        start(new Intent());
        AlertDialog card = openCard("Cristo Redentor");
        assertEquals(CRISTO, map.getCameraPosition().target);
        assertEquals("Cristo Redentor", ((TextView) card.findViewById(R.id.textView2)).getText().toString());
        assertEquals("Autor: Ana Souza", ((TextView) card.findViewById(R.id.textView3)).getText().toString());
        TextView text = card.findViewById(R.id.tvText);
        assertTrue(text.getText().toString().startsWith("Cristo Redentor\nEstátua art déco"));
        assertTrue(((TextView) card.findViewById(R.id.tvAddress)).getText().toString().startsWith("Endereço: Parque Nacional"));
        // Each tap toggles the text between 200 and 6 visible lines.
        text.performClick();
        assertEquals(200, text.getMaxLines());
        text.performClick();
        assertEquals(6, text.getMaxLines());
        // The card's player view is the same object MapsActivity exposes statically, so other code
        // reaches the live player through it.
        assertSame(card.findViewById(R.id.jcplayer), MapsActivity.getJcplayerView());
        // The view count is posted to the web service in the background; the wait ends when
        // server().views(1) reaches 1.
        idleUntil(() -> server().views(1) == 1);

        card.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Closing the card with its negative button clears the static player reference.
        idleUntil(() -> MapsActivity.getJcplayerView() == null);
    }

    @Test
    public void shareSendsTheTextAndTheStoreLinkToAChooser() throws Exception {
        start(new Intent());
        openCard("Maracanã").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The expected text is share_text, a newline, then the store link, the same layout
        // Shareable.share builds from message and url.
        assertEquals(activity.getString(R.string.share_text)
                        + "\nhttps://play.google.com/store/apps/details?id=br.com.weldemex.midiaslocativas",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Builds the result the place picker returns, using the id as the place name as well, so the
     * posted search can be found by that one word.
     */
    private Intent place(String id, double lat, double lng) {
        return new Intent().putExtra(PlaceAutocomplete.EXTRA_PLACE_ID, id)
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_NAME, id)
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_LAT, lat)
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_LNG, lng);
    }

    @Test
    public void placeSearchGoesToAMarkerWithin0001DegreesAndPostsTheSearch() throws Exception {
        start(new Intent());
        shadowOf(activity).clickMenuItem(R.id.search);
        // The search item starts an activity for result; sending a result back to that same intent
        // completes the pick.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, place("perto", -22.9510, -43.2114));
        // At (-22.9510, -43.2114) the pick is 0.0009 degrees from CRISTO in both latitude and
        // longitude, inside the 0.001 limit, so the camera moves to the picked point.
        assertEquals(new LatLng(-22.9510, -43.2114), map.getCameraPosition().target);
        // The search is posted with found true; the wait looks for the JSON carrying the place id
        // and that flag.
        idleUntil(() -> server().searches().stream().anyMatch(s -> s.contains("\"perto\"") && s.contains("\"found\":true")));
    }

    @Test
    public void placeSearchFartherThan0001DegreesShowsTheSnackbar() throws Exception {
        start(new Intent());
        LatLng before = map.getCameraPosition().target;
        shadowOf(activity).clickMenuItem(R.id.search);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // At (-22.9519, -43.2116) latitude matches CRISTO but longitude is 0.0011 off, past 0.001,
        // so the camera stays put and the sem_pesquisa snackbar shows.
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, place("longe", -22.9519, -43.2116));
        assertEquals(before, map.getCameraPosition().target);
        idleUntil(() -> shows(activity.getWindow().getDecorView(), activity.getString(R.string.sem_pesquisa)));
        idleUntil(() -> server().searches().stream().anyMatch(s -> s.contains("\"longe\"") && s.contains("\"found\":false")));
    }

    @Test
    public void withoutMarkersTheMapStartsAndASearchFindsNothing() throws Exception {
        server();
        // A second service answers with an empty JSON object and the proxy port is pointed at it;
        // server() runs first so the shared service exists and its port can be restored in
        // finally, keeping later tests on the usual data.
        WebServiceStandIn none = WebServiceStandIn.start(0, Files.writeString(Files.createTempFile("none", ".json"), "{}"));
        System.setProperty("http.proxyPort", String.valueOf(none.port()));
        try {
            activity = screen(MapsActivity.class, new Intent()).get();
            // With no markers the wait inside start would never end, so this waits for the
            // activity's list field instead, then sleeps and idles to let late answers land.
            idleUntil(() -> activity.list != null);
            Thread.sleep(300);
            idleUntil(() -> true);
            shadowOf(activity).clickMenuItem(R.id.search);
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, place("longe", -22.9519, -43.2116));
            // With an empty marker list, a picked place ends in the no-results snackbar.
            idleUntil(() -> shows(activity.getWindow().getDecorView(), activity.getString(R.string.sem_pesquisa)));
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(server().port()));
            none.stop();
        }
    }

    @Test
    public void leavingWithALivePlayerNotifiesAndRemovingTheTaskKillsIt() throws Exception {
        ActivityController<MapsActivity> controller = start(new Intent());
        openCard("Pão de Açúcar");
        // Pausing while a card's player is live posts a notification titled with the marker and
        // starts MapsService.
        controller.pause();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Pão de Açúcar", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MapsService.class.getName(), service.getComponent().getClassName());

        // Removing the task clears that notification and stops the service.
        Robolectric.buildService(MapsService.class, service).create().get().onTaskRemoved(service);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals(MapsService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void ratingPromptShowsOnceInstallDaysAndLaunchesAreMet() throws Exception {
        // AppRate keeps a static singleton; clearing it by reflection makes the next start read
        // the preferences written below instead of reusing an earlier test's instance.
        java.lang.reflect.Field singleton = AppRate.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        // The install date is set two days back (2 × 86,400,000 ms) and one launch is recorded,
        // which with this start is enough for the prompt to show.
        app.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit()
                .putLong("android_rate_install_date", System.currentTimeMillis() - 2 * 86_400_000L)
                .putInt("android_rate_launch_times", 1).commit();
        start(new Intent());
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void connectingLogsTheLocationAndFollowsItsUpdates() throws Exception {
        lastLocation(-22.97, -43.18);
        start(new Intent());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The first Gps_Class log line reports the last known location set above.
        assertTrue(ShadowLog.getLogsForTag("Gps_Class").get(0).msg.startsWith("Minha Localização: Location[gps -22.97"));
        // GPS updates are requested every 180,000 ms, three minutes.
        assertEquals(180_000L, shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());
        Location moved = new Location(LocationManager.GPS_PROVIDER);
        moved.setLatitude(-22.90);
        moved.setLongitude(-43.17);
        // A simulated move has to reach the registered listener and produce an update log line.
        shadowOf(manager).simulateLocation(moved);
        idleUntil(() -> ShadowLog.getLogsForTag("Gps_Class").stream().anyMatch(l -> l.msg.startsWith("Minha Localização [Update]")));
    }

    @Test
    public void locationSettingsOffRequestNoUpdates() throws Exception {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With both GPS and network providers off, the activity registers no update listener.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        start(new Intent());
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }
}
