/*
 * Starts the app in Robolectric as the launcher would, then reports what the first screen shows
 * once the web service has answered. StandIn.server() and grantLocation() run before the activity
 * is built, so its first requests go through the proxy to the local service and its location
 * checks pass. The main looper is then run until markers and drawer groups exist, they are
 * printed, and the window is drawn into a PNG.
 */
package br.com.weldemex.midiaslocativas;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import br.com.weldemex.midiaslocativas.webservice.returns.MenuCategorias;
import br.com.weldemex.midiaslocativas.webservice.returns.SubCategorias;

/**
 * The app's start (not a test): does the device's part of tapping the launcher icon, lets the
 * app load its map and drawer from the web-service stand-in, prints them and saves a picture.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        StandIn.server();
        StandIn.grantLocation();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("br.com.weldemex.midiaslocativas");
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                .setup().get();

        GoogleMap map = StandIn.map((android.support.v4.app.FragmentActivity) activity);
        ExpandableListAdapter drawer = ((ExpandableListView) activity.findViewById(R.id.navList))
                .getExpandableListAdapter();
        // Markers and categories arrive by separate requests, so the wait needs both: at least one
        // marker on the map and at least one drawer group.
        StandIn.idleUntil(() -> !map.getMarkers().isEmpty() && drawer.getGroupCount() > 0);
        // The pause lets worker threads finish answers that come after the first ones, and the
        // following idle runs what they posted to the main thread.
        Thread.sleep(500);
        StandIn.idleUntil(() -> true);

        System.out.println("Título: " + ((android.support.v7.app.AppCompatActivity) activity)
                .getSupportActionBar().getTitle());
        System.out.println("Categorias:");
        for (int i = 0; i < drawer.getGroupCount(); i++) {
            StringBuilder line = new StringBuilder("  " + ((MenuCategorias) drawer.getGroup(i)).getNome());
            // A colon goes before the first child and commas between the rest, so with the
            // drawer's data a line begins Música: Samba, Bossa Nova.
            for (int j = 0; j < drawer.getChildrenCount(i); j++) {
                line.append(j == 0 ? ": " : ", ").append(((SubCategorias) drawer.getChild(i, j)).getNome());
            }
            System.out.println(line);
        }
        System.out.println("Marcadores no mapa:");
        for (Marker marker : map.getMarkers()) {
            System.out.println("  " + marker.getTitle() + " " + marker.getPosition());
        }
        System.out.println("Câmera: " + map.getCameraPosition().target + " zoom " + map.getCameraPosition().zoom);

        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which follows from the screen
        // qualifiers in @Config.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // FileOutputStream throws if the target directory does not exist; try-with-resources
        // closes the stream even when compress fails.
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Tela salva em target/app-start.png");
    }
}
