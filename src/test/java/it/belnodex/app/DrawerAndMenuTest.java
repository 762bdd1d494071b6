/*
 * Robolectric tests of the drawer rows, options menu, bells, full screen and start-up dialogs of
 * the main activity. setUp records every media player that is created and gives every media source
 * a 3000 ms length, then starts the activity. The helpers tap a drawer row or menu item and drain
 * the main looper, read the URL of the next VIEW intent, and confirm the new-game dialog. The
 * dialog counts rely on Robolectric's list of shown dialogs, which grows across restarts within
 * one test.
 */
package it.belnodex.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import it.belnodex.Host;
import it.belnodex.puntibasket.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class DrawerAndMenuTest {
    private static final String PKG = "it.belnodex.puntibasket";
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private ActivityMain activity;
    private View drawer;

    @Before
    public void setUp() {
        // Every data source reports a 3000 ms duration.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Players are kept in creation order; ring checks the last one created.
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(s));
        start(null);
    }

    /**
     * Each call replaces the activity and drawer fields, so a test that needs an earlier activity
     * must keep its own reference.
     */
    private void start(String sport) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class);
        if (sport != null) intent.putExtra("SportNum", sport);
        activity = Host.start(ActivityMain.class, intent).get();
        drawer = activity.findViewById(R.id.fragment_drawer);
    }

    /**
     * Idling runs work posted by the click before the caller's asserts.
     */
    private void tap(int row) {
        drawer.findViewById(row).performClick();
        Host.idle();
    }

    private void menu(int id) {
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        Host.idle();
    }

    private String viewed() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private CharSequence title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle();
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        Host.idle();
    }

    /**
     * The confirmation is returned so callers can assertSame it against latest(): if they match,
     * no further dialog followed the new game.
     */
    private AlertDialog newGameOk() {
        tap(R.id.linearLayoutNewGame);
        AlertDialog confirm = latest();
        assertEquals(activity.getString(R.string.DialogSeiSicuroNuovaPartita), shadowOf(confirm).getMessage());
        press(confirm, AlertDialog.BUTTON_POSITIVE);
        return confirm;
    }

    /**
     * Pressing a bell starts its sound; the tests assert END on the returned player, so releasing
     * the bell ends playback.
     */
    private ShadowMediaPlayer ring(View bell, int sound) {
        bell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(sound, player.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        bell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        return player;
    }

    private boolean fullScreen() {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void drawerAndMenuActionsFromTheLauncher() {
        ServicePFP service = activity.getService();
        activity.findViewById(R.id.layScoreA).performClick();
        activity.findViewById(R.id.layScoreB).performClick();
        // Publishing state is set directly so that the new game can be shown clearing it.
        service.preferences.setPFP_GameUUID(0, "uuid");
        service.preferences.setPfp_WebKeyPartita("key");
        activity.fragmentDrawer.onUpdateWebId("key");
        Host.idle();
        tap(R.id.linearLayoutWeb);
        // The web row opens the game page built from the web key.
        assertEquals("https://scoreboard.example/game/key", viewed());

        newGameOk();
        assertEquals(0, activity.scoreboard.getPuntiA() + activity.scoreboard.getPuntiB());
        assertEquals(0, activity.scoreboard.eventHistory.firstEmptyEvent());
        // A new game clears the game uuid, the web key and the drawer's id and stops publishing;
        // on sport 0 the suggestion dialog then appears.
        assertEquals("", service.preferences.getPFP_GameUUID(0));
        assertEquals("", service.preferences.getPfp_WebKeyPartita());
        assertEquals("", activity.fragmentDrawer.getWebID());
        assertFalse(service.isPublishing());
        assertEquals(activity.getString(R.string.DialogSuggestionTitle), title(latest()));

        menu(MenuScoreboard.MENUITEM_Help);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof DialogHelp && help.isShowing());
        // The version shown is the package's versionName, "1.0" in this environment.
        assertEquals(activity.getString(R.string._Ver) + " 1.0",
                ((TextView) help.findViewById(R.id.TextViewVer)).getText().toString());
        help.findViewById(R.id.TextView06).performClick();
        assertEquals(activity.getString(R.string._Site), viewed());
        tap(R.id.linearLayoutHelp);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogHelp);
        // The drawer's help row opens a new dialog instead of showing the menu's instance again.
        assertNotSame(help, ShadowDialog.getLatestDialog());

        View bell1 = activity.findViewById(R.id.bell1);
        View bell2 = activity.findViewById(R.id.bell2);
        assertEquals(ShadowMediaPlayer.State.END, ring(bell1, R.raw.sirena_long).getState());
        assertEquals(ShadowMediaPlayer.State.END, ring(bell2, R.raw.fischio_long).getState());

        menu(MenuScoreboard.MENUITEM_FullScreen);
        assertTrue(fullScreen());
        assertFalse(activity.getSupportActionBar().isShowing());
        // The menu key leaves full screen after delayed work, hence the idle of one second.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(fullScreen());
        assertTrue(activity.getSupportActionBar().isShowing());

        Toolbar bar = (Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        assertFalse(bar.isOverflowMenuShowing());
        // The menu button opens the toolbar's overflow menu.
        activity.findViewById(R.id.pulsanteMenu).performClick();
        Host.idle();
        assertTrue(bar.isOverflowMenuShowing());
        bar.hideOverflowMenu();

        tap(R.id.linearLayoutWhatsPFP);
        assertEquals(activity.getString(R.string._SiteWhatIsPFP), viewed());
        tap(R.id.linearLayoutOtherSports);
        assertEquals(activity.getString(R.string._ListAppSport), viewed());
        tap(R.id.linearLayoutMls);
        assertEquals(activity.getString(R.string._MlsUrl), viewed());
        tap(R.id.linearLayoutRateIt);
        assertEquals("https://play.google.com/store/apps/details?id=" + PKG, viewed());
        // With no store app installed Rate It opens the web page; once an app resolves the market
        // intent, the market URL is used instead.
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = "com.android.vending";
        market.activityInfo.name = "Store";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PKG)), market);
        tap(R.id.linearLayoutRateIt);
        assertEquals("market://details?id=" + PKG, viewed());

        // Tapping the time panel starts the clock; Exit stops it and moves the task to the back.
        activity.findViewById(R.id.layTime).performClick();
        assertTrue(activity.scoreboard.chronoIsActive());
        tap(R.id.linearLayoutExit);
        assertFalse(activity.scoreboard.chronoIsActive());
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void suggestionOnlyForSportZeroUntilRefusedThreeTimes() {
        ActivityMain basket = activity;
        start("1");
        // Sport 1 shows no suggestion: the latest dialog is still the confirmation.
        assertSame(newGameOk(), latest());
        activity = basket;
        drawer = activity.findViewById(R.id.fragment_drawer);

        newGameOk();
        // Accepting the suggestion opens its link but does not stop it coming back on later new
        // games; only the third refusal does.
        press(latest(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("https://app-link.example/suggestion", viewed());
        for (int refusals = 0; refusals < 3; refusals++) {
            newGameOk();
            assertEquals(activity.getString(R.string.DialogSuggestionTitle), title(latest()));
            press(latest(), AlertDialog.BUTTON_NEGATIVE);
        }
        assertSame(newGameOk(), latest());
    }

    @Test
    public void cookiesUntilAcceptedHelpOnFirstRunNewsOncePerVersion() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // On first run the cookies dialog comes first, then help.
        assertEquals(2, shown.size());
        assertEquals(activity.getString(R.string.dialog_cookies_title), title((AlertDialog) shown.get(0)));
        assertTrue(shown.get(1) instanceof DialogHelp);
        // Dismissing without a button does not count as accepting: the next start shows the
        // cookies dialog again, without help.
        shown.get(0).dismiss();

        start(null);
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        assertEquals(activity.getString(R.string.dialog_cookies_title), title(latest()));
        press(latest(), AlertDialog.BUTTON_NEUTRAL);

        // After the neutral button the cookies dialog stops. A new versionName shows the news
        // dialog once, and a further start at that version shows nothing more.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(PKG).versionName = "2.0";
        start(null);
        assertEquals(4, ShadowDialog.getShownDialogs().size());
        assertTrue(latest() instanceof DialogNewVer);
        assertTrue(title(latest()).toString().endsWith(" 2.0"));
        start(null);
        assertEquals(4, ShadowDialog.getShownDialogs().size());
    }
}
