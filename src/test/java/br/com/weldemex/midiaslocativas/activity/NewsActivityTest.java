/*
 * Robolectric tests for the news list screen. The `news` helper opens `NewsActivity` with the id,
 * name and category flag as extras, then waits for the progress bar to be hidden before returning.
 * The row helpers then rebuild list rows through the adapter so that their buttons can be clicked.
 * The tests cover the list request, the audio dialog and its notification service, the map button,
 * typed MP3 playback, a failed load and a denied permission. Every `MediaPlayer` created during a
 * test is collected in `players`, so a test can read a player's shadow state after acting on the
 * screen.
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
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.weldemex.midiaslocativas.R;
import br.com.weldemex.midiaslocativas.adapter.NewsAdapter;
import br.com.weldemex.midiaslocativas.player.PlayerMp3;
import br.com.weldemex.midiaslocativas.services.NewsService;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    /**
     * This path is typed into the screen and passed to `PlayerMp3`. It gets media info in setup,
     * so the shadow player can prepare it.
     */
    private static final String MP3 = "/sdcard/Music/teste.mp3";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The create listener fills this list in creation order. Index 0 is the first player made
     * after setup, and the last index is the newest one.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void media() {
        // Listeners and media info are registered before any activity exists, so players created
        // while the screen is built are also recorded and can prepare.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The media info is a 60000 ms duration with no preparation delay. The shadow rejects a
        // data source that has no registered info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MP3), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // Registers ten audio URLs, numbered 101 to 110, on the same server path, so rows whose
        // audio falls in that range can be prepared.
        for (int i = 101; i <= 110; i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://203.0.113.18:8080/Sonario/audio/" + i + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(60_000, 0));
        }
    }

    private ActivityController<NewsActivity> news(String id, String nameCat, boolean isCat) throws Exception {
        Intent intent = new Intent(app, NewsActivity.class).putExtra("id", id).putExtra("nameCat", nameCat).putExtra("isCat", isCat);
        ActivityController<NewsActivity> controller = screen(NewsActivity.class, intent);
        View progress = controller.get().findViewById(R.id.progressNews);
        // A hidden progress bar marks a finished load. A failed request leaves it visible (see the
        // last-but-one test), so this helper only suits loads that succeed.
        idleUntil(() -> progress.getVisibility() == View.GONE);
        return controller;
    }

    private View row(NewsActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.listNews);
        // Passing a null convertView builds a fresh row each call. Clicks therefore reach the
        // adapter's listeners on a new view, not on one shown in the list.
        return list.getAdapter().getView(position, null, list);
    }

    private String title(NewsActivity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.tvTitulo)).getText().toString();
    }

    private AlertDialog playFirst(NewsActivity activity) throws Exception {
        row(activity, 0).findViewById(R.id.btAudio).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((ViewGroup) dialog.findViewById(R.id.jcplayer)).getChildAt(0).performClick();
        // Playback is read through the adapter's static `jcplayerView`. The close test waits for
        // this field to become null.
        idleUntil(() -> NewsAdapter.jcplayerView.isPlaying());
        return dialog;
    }

    @Test
    public void newsOfASubcategoryOrOfACategoryAreListed() throws Exception {
        NewsActivity samba = news("11", "Samba", false).get();
        assertEquals("Samba", samba.getSupportActionBar().getTitle());
        // Subcategory id 11 with `isCat` false gives 2 rows and posts to `NoticiasFilter`.
        assertEquals(2, ((ListView) samba.findViewById(R.id.listNews)).getCount());
        assertTrue(server().requests().contains("POST /Sonario/webresources/noticias/NoticiasFilter"));

        NewsActivity cidade = news("5", "Cidade", true).get();
        // Category id 5 with `isCat` true gives 4 rows and posts to `NoticiasFilter2`.
        assertEquals(4, ((ListView) cidade.findViewById(R.id.listNews)).getCount());
        assertTrue(title(cidade, 0).length() > 0);
        assertTrue(server().requests().contains("POST /Sonario/webresources/noticias/NoticiasFilter2"));
        // Navigating up must both report that it was handled and finish the activity.
        assertTrue(cidade.onSupportNavigateUp());
        assertTrue(cidade.isFinishing());
    }

    @Test
    public void newsAudioPlaysInADialogUntilClosed() throws Exception {
        NewsActivity activity = news("11", "Samba", false).get();
        AlertDialog dialog = playFirst(activity);
        assertTrue(shows(dialog.getWindow().getDecorView(), title(activity, 0)));
        // The negative button closes the dialog. The test then waits for the static player field
        // to be cleared.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> NewsAdapter.jcplayerView == null);
        // END is the shadow state after `release()`, so the newest player has been released.
        assertEquals(State.END, shadowOf(players.get(players.size() - 1)).getState());
    }

    @Test
    public void leavingNewsWithALivePlayerNotifiesAndRemovingTheTaskKillsIt() throws Exception {
        ActivityController<NewsActivity> controller = news("11", "Samba", false);
        playFirst(controller.get());
        // Pausing the activity while audio plays posts a notification titled after the first row
        // and starts `NewsService`.
        controller.pause();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(title(controller.get(), 0),
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NewsService.class.getName(), service.getComponent().getClassName());
        // Building the service from the same intent and calling `onTaskRemoved` must clear every
        // notification and stop playback.
        Robolectric.buildService(NewsService.class, service).create().get().onTaskRemoved(service);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertFalse(NewsActivity.getJcplayerView().isPlaying());
    }

    @Test
    public void newsMapButtonCentresTheMapOnTheNewsLocation() throws Exception {
        // Location permission is granted before the map screen is built.
        grantLocation();
        NewsActivity activity = news("51", "Trânsito", false).get();
        row(activity, 0).findViewById(R.id.btMapa).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // A delta of 0 requires the coordinates carried by the intent to match exactly.
        assertEquals(-22.9068, intent.getDoubleExtra("lat", 0), 0);
        assertEquals(-43.1729, intent.getDoubleExtra("lng", 0), 0);

        MapsActivity maps = screen(MapsActivity.class, intent).get();
        GoogleMap map = map(maps);
        // The camera moves asynchronously, so the test waits for zoom 16 before checking the
        // target.
        idleUntil(() -> map.getCameraPosition().zoom == 16f);
        assertEquals(new LatLng(-22.9068, -43.1729), map.getCameraPosition().target);
    }

    @Test
    public void typedMp3PlaysPausesAndStopsFromTheButtons() throws Exception {
        NewsActivity activity = news("11", "Samba", false).get();
        ((EditText) activity.findViewById(R.id.etMp3)).setText(MP3);
        MediaPlayer player = players.get(0);
        // The buttons are found by their visible labels. The expected states are STARTED, PAUSED,
        // STARTED, then STOPPED.
        for (String button : new String[] {"Iniciar", "Pausar", "Iniciar", "Parar"}) {
            ArrayList<View> found = new ArrayList<>();
            activity.getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
            // The button label doubles as the assertion message, so a failure names the click that
            // went wrong.
            assertEquals(button, button.equals("Iniciar") ? State.STARTED : button.equals("Pausar") ? State.PAUSED : State.STOPPED,
                    shadowOf(player).getState());
        }
        assertEquals(DataSource.toDataSource(MP3), shadowOf(player).getDataSource());
    }

    @Test
    public void playerMp3ReplaysAfterStopAndResumesAfterPause() {
        PlayerMp3 mp3 = new PlayerMp3();
        // The player created by the `PlayerMp3` constructor just above is the newest in the list.
        MediaPlayer player = players.get(players.size() - 1);
        // In ASSERT mode, any call that is illegal in the player's current state fails the test.
        // Every start, pause and stop must therefore follow a legal sequence.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        mp3.start(MP3);
        shadowOf(player).setCurrentPosition(5_000);
        mp3.pause();
        mp3.start(MP3);
        assertEquals(State.STARTED, shadowOf(player).getState());
        // Starting after a pause resumes from the 5000 ms position instead of restarting.
        assertEquals(5_000, player.getCurrentPosition());
        mp3.stop();
        mp3.start(MP3);
        assertEquals(State.STARTED, shadowOf(player).getState());
        // Starting after a stop plays again from position 0.
        assertEquals(0, player.getCurrentPosition());
        // This path has no media info, so the shadow rejects it. The next start with the known
        // file must still reach STARTED.
        mp3.start("/sdcard/Music/falta.mp3");
        mp3.start(MP3);
        assertEquals(State.STARTED, shadowOf(player).getState());
    }

    @Test
    public void aFailedRequestLeavesTheProgressBarUp() throws Exception {
        int before = server().requests().size();
        // An intent with no extras gives a request that does not succeed.
        NewsActivity activity = screen(NewsActivity.class, new Intent(app, NewsActivity.class)).get();
        idleUntil(() -> server().requests().size() > before);
        // The real-time sleep lets the request's background work end. The always-true wait then
        // runs what that work posted to the main looper.
        Thread.sleep(300);
        idleUntil(() -> true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressNews).getVisibility());
    }

    @Test
    public void aDeniedPermissionAlertsAndFinishes() throws Exception {
        NewsActivity activity = news("11", "Samba", false).get();
        // Only the second of the two results is denied, which is enough to raise the alert.
        activity.onRequestPermissionsResult(SuperActivity.MY_PERMISSIONS_REQUEST_READ_CONTACTS,
                new String[] {"a", "b"}, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        android.support.v7.app.AlertDialog alert = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button of the alert finishes the activity.
        idleUntil(activity::isFinishing);
    }
}
