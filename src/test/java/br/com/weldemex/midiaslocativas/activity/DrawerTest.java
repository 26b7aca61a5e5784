/*
 * Drives MapsActivity's side drawer, its options menu and the feedback screen with data from the
 * local web service, checking titles, list contents and the intents each tap starts. The drawer
 * test builds the activity step by step so it can register an observer on the adapter between
 * create and the later lifecycle steps; the other tests use StandIn.screen, which builds the
 * screen fully and waits for its first answers.
 */
package br.com.weldemex.midiaslocativas.activity;

import static br.com.weldemex.midiaslocativas.StandIn.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import br.com.weldemex.midiaslocativas.R;
import br.com.weldemex.midiaslocativas.webservice.returns.MenuCategorias;
import br.com.weldemex.midiaslocativas.webservice.returns.SubCategorias;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Test
    public void drawerListsCategoriesJoinedToSubcategoriesAndOpensTheirNews() throws Exception {
        grantLocation();
        server();
        // Stopping after create gives a point to register the observer before start and resume
        // run.
        ActivityController<MapsActivity> controller = Robolectric.buildActivity(MapsActivity.class, new Intent()).create();
        ExpandableListView list = (ExpandableListView) controller.get().findViewById(R.id.navList);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        boolean[] told = {false};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // Records whether a change notice came with all six categories in place; a notice
                // with fewer groups leaves it false.
                told[0] = adapter.getGroupCount() == 6;
            }
        });
        MapsActivity activity = controller.start().postCreate(null).resume().visible().get();
        idleUntil(() -> told[0] && list.getCount() == 7); // the header and the six categories
        assertEquals("Cidade", ((MenuCategorias) adapter.getGroup(4)).getNome());
        // Children exist only through subcategories the app attached to each category.
        assertEquals(3, adapter.getChildrenCount(4));
        assertEquals("Bossa Nova", ((SubCategorias) adapter.getChild(0, 1)).getNome());

        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        // Opening the drawer changes the action bar title to Categorias, which the wait uses as
        // the sign that the open was handled.
        idleUntil(() -> "Categorias".equals(activity.getSupportActionBar().getTitle().toString()));
        list.expandGroup(0);
        // Expanding a group shows that group's name as the title.
        assertEquals("Música", activity.getSupportActionBar().getTitle());
        // With group 0 expanded, position 3 is its second child; the started NewsActivity receives
        // that subcategory's id, its name as nameCat and isCat false.
        list.performItemClick(null, 3, 0); // header, Música, Samba, Bossa Nova
        Intent news = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("12", news.getStringExtra("id"));
        assertEquals("Bossa Nova", news.getStringExtra("nameCat"));
        assertFalse(news.getBooleanExtra("isCat", true));
        // Closing the drawer is animated, so each pass advances the looper 20 ms and lets the
        // drawer compute one frame, for at most 50 passes or about one second.
        for (int i = 0; i < 50 && drawer.isDrawerOpen(Gravity.START); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            drawer.computeScroll(); // a frame of the slide
        }
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // Once the drawer is closed, the title goes back to the app name.
        assertEquals("Mídias Locativas", activity.getSupportActionBar().getTitle());

        list.collapseGroup(0);
        assertEquals("Categorias", activity.getSupportActionBar().getTitle());
        // Clicking a collapsed group opens its news with isCat true, and the group stays collapsed
        // after the click.
        list.performItemClick(null, 5, 0); // header, then groups 0..4
        news = shadowOf(activity).getNextStartedActivity();
        assertEquals("5", news.getStringExtra("id"));
        assertTrue(news.getBooleanExtra("isCat", false));
        assertFalse(list.isGroupExpanded(4));
    }

    @Test
    public void menuOpensSettingsFeedbackAndTheAboutBox() throws Exception {
        grantLocation();
        MapsActivity activity = screen(MapsActivity.class, new Intent()).get();
        // Menu items are clicked through the shadow, and each started intent is taken off the
        // queue before the next click.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_feedback);
        assertEquals(FeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(activity).clickMenuItem(R.id.ccomp);
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.about_text), ((TextView) about.findViewById(R.id.tvSobre)).getText().toString());
        assertEquals("Versão: 1.0\nBuild: 1", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
        assertEquals("Apoio: Universidade", ((TextView) about.findViewById(R.id.tvApoio)).getText().toString());
        about.findViewById(R.id.btMais).performClick();
        // The about box's mail button wraps ACTION_SENDTO in a chooser, so the mail intent is read
        // from EXTRA_INTENT.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Each image starts an intent whose data is a web address.
        about.findViewById(R.id.imageView).performClick();
        assertEquals(Uri.parse("http://203.0.113.8/udt-lcc"), shadowOf(activity).getNextStartedActivity().getData());
        about.findViewById(R.id.imgSite).performClick();
        assertEquals(Uri.parse("http://203.0.113.18/Sonario"), shadowOf(activity).getNextStartedActivity().getData());
        // The positive button closes the box, which the wait confirms.
        about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !about.isShowing());
    }

    @Test
    public void feedbackMailsTheTypedMessageToTheLab() throws Exception {
        FeedbackActivity activity = screen(FeedbackActivity.class, new Intent()).get();
        ((EditText) activity.findViewById(R.id.etMensagem)).setText("Adorei o mapa");
        activity.findViewById(R.id.btEnviar).performClick();
        // As in the about box, the mail intent sits inside a chooser; its data is the mailto
        // address from resources and its text the typed message.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("mailto:contato@mail.example"), mail.getData());
        assertEquals("Adorei o mapa", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(activity.onSupportNavigateUp());
        assertTrue(activity.isFinishing());
    }
}
