/*
 * Checks the shared helpers against Robolectric's shadow services: network state and soft keyboard
 * handling in SuperActivity, corner order in ScreenBounds, and file listing, lookup and deletion
 * in FileManager.
 */
package br.com.weldemex.midiaslocativas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import br.com.weldemex.midiaslocativas.activity.FeedbackActivity;
import br.com.weldemex.midiaslocativas.activity.SuperActivity;
import br.com.weldemex.midiaslocativas.update.FileManager;
import br.com.weldemex.midiaslocativas.webservice.parameters.ScreenBounds;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void isConnectedFollowsTheActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The default shadow network counts as connected, and the helper stores that network's
        // type name in the static SuperActivity.type.
        assertTrue(SuperActivity.isConnected(app));
        assertEquals(manager.getActiveNetworkInfo().getTypeName(), SuperActivity.type);
        // With no active network info the helper has to return false.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(SuperActivity.isConnected(app));
    }

    @Test
    public void hideKeyboardHidesTheSoftInput() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, new Intent()).setup().get();
        View field = activity.findViewById(R.id.etMensagem);
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first, so the assertion proves hideKeyboard closed it rather than
        // that it was never open.
        keyboard.showSoftInput(field, 0);
        activity.hideKeyboard(field);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void cornersRunNortheastNorthwestSouthwestSoutheast() {
        // For northeast (2,4) and southwest (1,3) the corners come out as (2,4), (2,3), (1,3),
        // (1,4).
        assertEquals(Arrays.asList(new LatLng(2, 4), new LatLng(2, 3), new LatLng(1, 3), new LatLng(1, 4)),
                new ScreenBounds(new LatLng(2, 4), new LatLng(1, 3)).getCorner());
    }

    @Test
    public void fileManagerListsInternalThenExternalAndPlacesRelativeNamesOutside() throws Exception {
        File internal = new File(app.getFilesDir(), "Download/a.apk");
        File external = new File(app.getExternalFilesDir(null), "Download/b.apk");
        // Both Download folders are made first, since createNewFile throws when the parent
        // directory is missing.
        internal.getParentFile().mkdirs();
        external.getParentFile().mkdirs();
        internal.createNewFile();
        external.createNewFile();
        assertEquals(Arrays.asList(internal, external), Arrays.asList(FileManager.leDiretorio("Download/", app)));
        // A relative name resolves to the file under the external files directory, while a full
        // path is used as given.
        assertEquals(external, FileManager.achaArquivo("Download/b.apk", app, false));
        assertEquals(internal, FileManager.achaArquivo(internal.getPath(), app, false));
        assertTrue(FileManager.apagaArquivo(internal));
        assertFalse(internal.exists());
        // A folder that exists in neither place gives an empty array, not null.
        assertEquals(0, FileManager.leDiretorio("nada/", app).length);
    }
}
