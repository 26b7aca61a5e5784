/*
 * Robolectric tests for the update flow. The settings button opens `UpdateActivity` and starts
 * `UpdateControl` with a version URL. `checkUpdates` runs that service synchronously and returns
 * the shadow download manager, so a test can count the enqueued downloads. APK files live in the
 * app's external `Download` folder, where the tests create them empty. The `signed` helper
 * controls what parsing each file reports, which decides whether the update screen offers an
 * install or sends the user on to the map.
 */
package br.com.weldemex.midiaslocativas.update;

import static br.com.weldemex.midiaslocativas.StandIn.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.widget.TextView;

import br.com.weldemex.midiaslocativas.R;
import br.com.weldemex.midiaslocativas.activity.MapsActivity;
import br.com.weldemex.midiaslocativas.activity.SettingsActivity;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private static final String PACKAGE = "br.com.weldemex.midiaslocativas";
    private final Application app = RuntimeEnvironment.getApplication();
    private final File downloads = new File(app.getExternalFilesDir(null), "Download");

    /**
     * Creates an empty file. Only its name and the package info attached through `signed` matter
     * to the code under test.
     */
    private File apk(String name) throws Exception {
        downloads.mkdirs();
        File file = new File(downloads, name);
        file.createNewFile();
        return file;
    }

    private ShadowDownloadManager checkUpdates(String url) {
        // The helper is called for its effect before the request runs. Its return value is unused.
        server();
        // Resets the shadow's recorded download state, so counts cover only this check.
        ShadowDownloadManager.reset();
        UpdateControl.myctx = app;
        // `handleIntent` runs the service's intent handling on the test thread, so the enqueued
        // downloads can be read as soon as it returns.
        Robolectric.buildIntentService(UpdateControl.class,
                new Intent(app, UpdateControl.class).putExtra(UpdateControl.REQUEST_STRING, url)).handleIntent();
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** The device's package state: the installed app and what parsing each APK file gives. */
    private void signed(String installed, File file, String packageName, String signature) {
        // Replaces the installed app's signatures with a single one built from the hex string
        // `installed`.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(PACKAGE).signatures =
                new Signature[] {new Signature(installed)};
        PackageInfo archive = new PackageInfo();
        archive.packageName = packageName;
        archive.signatures = new Signature[] {new Signature(signature)};
        // This archive info is what the package manager returns when parsing this file path.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(file.getAbsolutePath(), archive);
    }

    @Test
    public void settingsStartsTheCheckThatDownloadsTheNewerVersion() throws Exception {
        SettingsActivity settings = screen(SettingsActivity.class, new Intent()).get();
        settings.findViewById(R.id.btVerificar).performClick();
        assertEquals(UpdateActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        Intent check = shadowOf(app).getNextStartedService();
        assertEquals("http://203.0.113.8/udt-lcc/midiaslocativas/versao", check.getStringExtra(UpdateControl.REQUEST_STRING));

        ShadowDownloadManager downloadManager = checkUpdates(check.getStringExtra(UpdateControl.REQUEST_STRING));
        // The version reply leads to exactly one download, aimed at `appURL` and saved as `2.apk`
        // in the downloads folder.
        assertEquals(1, downloadManager.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloadManager.getRequest(0));
        assertEquals(Uri.parse(app.getString(R.string.appURL)), request.getUri());
        assertEquals(new File(downloads, "2.apk").getPath(), request.getDestination().getPath());
    }

    @Test
    public void nothingIsDownloadedForAReplyThatIsNoNumberOrAnApkAlreadyThere() throws Exception {
        // A reply that is not a number enqueues nothing.
        assertEquals(0, checkUpdates("http://203.0.113.8/udt-lcc/midiaslocativas/nada").getRequestCount());
        apk("2.apk");
        // Once `2.apk` already exists, checking again enqueues no second download.
        assertEquals(0, checkUpdates(app.getString(R.string.URL_UERJ)).getRequestCount());
    }

    @Test
    public void finishedDownloadCleansOlderUpdatesAndNotifiesTheNewOne() throws Exception {
        // Installed version 9 is the cut-off for cleanup. Of `0`, `9`, `10` and `Sonario`, only
        // `10.apk` remains, so files numbered 9 or below and the non-numeric name are deleted.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(PACKAGE).versionCode = 9;
        for (String name : new String[] {"0.apk", "9.apk", "10.apk", "Sonario.apk"}) {
            apk(name);
        }
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Drains the main looper so that the completion receiver has run before the folder is
        // listed.
        idleUntil(() -> true);
        assertEquals(Arrays.asList("10.apk"), Arrays.asList(downloads.list()));
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        assertEquals("Nova Atualização", shadowOf(notification).getContentText());
        assertEquals(UpdateActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void updateScreenInstallsAnApkSignedLikeTheInstalledApp() throws Exception {
        File update = apk("11.apk");
        signed("0a0b", update, PACKAGE, "0a0b");
        signed("0a0b", apk("9.apk"), PACKAGE, "0a0b");
        // All three APKs share the installed signature and package. The install intent must point
        // at `11.apk`, the highest number.
        signed("0a0b", apk("10.apk"), PACKAGE, "0a0b");
        UpdateActivity screen = screen(UpdateActivity.class, new Intent()).get();
        assertEquals("Existe uma nova atualização", ((TextView) screen.findViewById(R.id.tv)).getText().toString());
        assertEquals("Atualizar", ((TextView) screen.findViewById(R.id.button)).getText().toString());
        screen.findViewById(R.id.button).performClick();
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals(Uri.fromFile(update), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void updateScreenRefusesForeignOrOtherwiseSignedApks() throws Exception {
        // `2.apk` has another signature, `3.apk` is another package, and `4.apk` has no parse
        // info. None of them counts as an update.
        signed("0a0b", apk("2.apk"), PACKAGE, "0c0d");
        signed("0a0b", apk("3.apk"), "com.example.other", "0a0b");
        apk("4.apk");
        UpdateActivity screen = screen(UpdateActivity.class, new Intent()).get();
        assertEquals("Não existem atualizações", ((TextView) screen.findViewById(R.id.tv)).getText().toString());
        screen.findViewById(R.id.button).performClick();
        // With no update found, the button opens `MapsActivity` and finishes the update screen.
        assertEquals(MapsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
