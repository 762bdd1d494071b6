/*
 * Robolectric tests of sharing a result and of the long result text per sport. start launches
 * ActivityMain, optionally with a SportNum extra: "1" and "6" drive the set and game scoring
 * below, and no extra gives a plain points score. result() reads scoreboard.resultStringLong(),
 * which in every case here ends with SITE. Shares are read back as the chooser Robolectric
 * recorded, unwrapped to its ACTION_SEND intent. A ResultsServer on port 8089 runs so the launcher
 * test can sign in and publish at its end.
 */
package it.belnodex.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;

import it.belnodex.Host;
import it.belnodex.lib.AppInfo;
import it.belnodex.puntibasket.R;
import it.belnodex.stubserver.ResultsServer;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Suffix that every long result string ends with in these tests.
     */
    private static final String SITE = "\n\nhttps://scoreboard.example/";
    private ActivityMain activity;

    @Before
    public void setUp() throws Exception {
        ResultsServer.start(8089);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
    }

    @After
    public void tearDown() {
        ResultsServer.stop();
        FirebaseAuth.getInstance().signOut();
        AppInfo.getInstance().currentUser = null;
    }

    private void start(String sport) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class);
        if (sport != null) intent.putExtra("SportNum", sport);
        activity = Host.start(ActivityMain.class, intent).get();
    }

    private void tap(int id, int times) {
        View view = activity.findViewById(id);
        for (int i = 0; i < times; i++) view.performClick();
    }

    private String result() {
        return activity.scoreboard.resultStringLong();
    }

    /**
     * getNextStartedActivity hands back recorded intents in order, so each call consumes the next
     * share.
     */
    private Intent shared() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    private Dialog menuShare() {
        // The not-logged share item opens DialogShare instead of sharing directly.
        activity.onOptionsItemSelected(new RoboMenuItem(MenuScoreboard.MENUITEM_Share_no_logged));
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof DialogShare && share.isShowing());
        return share;
    }

    @Test
    public void sharingAGameFromTheLauncher() throws Exception {
        start(null);
        // The ad container holds exactly one AdView.
        LinearLayout ads = (LinearLayout) activity.findViewById(R.id.LinearLayoutADS);
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof AdView);
        // 45 and 38 taps give 45 - 38, so without a sport extra each tap is one point.
        tap(R.id.layScoreA, 45);
        tap(R.id.layScoreB, 38);

        activity.findViewById(R.id.fragment_drawer).findViewById(R.id.linearLayoutShare).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof DialogShare && share.isShowing());
        // The header opens the what-is-it page with the device language as lang. The classic
        // button then closes the dialog and shares subject and text.
        share.findViewById(R.id.LayHeader).performClick();
        Intent header = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, header.getAction());
        assertEquals("https://scoreboard.example/what-is-it?lang=" + Locale.getDefault().getLanguage(),
                header.getDataString());
        share.findViewById(R.id.buttonClassic).performClick();
        assertFalse(share.isShowing());
        Intent send = shared();
        assertEquals("Result HOME vs GUEST", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = "HOME 45 - GUEST 38\n\nhttps://scoreboard.example/\nhttps://scoreboard.example/share.png";
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));

        // The classic menu item shares the same text straight away, with no dialog.
        activity.onOptionsItemSelected(new RoboMenuItem(MenuScoreboard.MENUITEM_Share_classic));
        assertEquals(text, shared().getStringExtra(Intent.EXTRA_TEXT));

        share = menuShare();
        // Signing in from the share dialog closes it and sets isLoggingFromDialog. After sign-in
        // the user name shows in the drawer and a game can be published.
        share.findViewById(R.id.auth_button).performClick();
        assertFalse(share.isShowing());
        assertTrue(activity.isLoggingFromDialog());
        SignInTest.signIn(activity, "Mario Rossi", "mario@example.com");
        SignInTest.sync();
        assertEquals("Mario Rossi", ((TextView) activity.findViewById(R.id.textViewUser)).getText().toString());
        String uid = SignInTest.publish(activity, SignInTest.publishScreen(activity, "Mario"));
        assertTrue(ResultsServer.state().getAsJsonObject("games").has(uid));
    }

    @Test
    public void volleyballResultCountsFinishedSetsAndShowsTheOpenOne() {
        start("1");
        Toolbar bar = (Toolbar) activity.findViewById(R.id.action_bar);
        assertTrue(bar.getMenu().findItem(MenuScoreboard.MENUITEM_Share_classic).isVisible());
        // The set is still open at 24 all, and two more points for A close it 26-24.
        tap(R.id.layScoreA, 24);
        tap(R.id.layScoreB, 24);
        assertEquals("HOME - GUEST: 0 - 0\nSet 1 Current score: 24 - 24" + SITE, result());
        tap(R.id.layScoreA, 2);
        assertEquals("HOME - GUEST: 1 - 0 (26-24)" + SITE, result());
        // The first tap after a finished set leaves the string unchanged, and the next three show
        // as 0 - 3 in set 2, so that tap does not score.
        tap(R.id.layScoreB, 1);
        assertEquals("HOME - GUEST: 1 - 0 (26-24)" + SITE, result());
        tap(R.id.layScoreB, 3);
        assertEquals("HOME - GUEST: 1 - 0 (26-24)\nSet 2 Current score: 0 - 3" + SITE, result());
    }

    @Test
    public void tennisResultCountsGamesOnceAndShowsTheGameScore() {
        start("6");
        // Four A taps win a game, 1-0. The first B tap after it does not score, so three taps make
        // 0 - 30.
        tap(R.id.layScoreA, 4);
        assertEquals("HOME - GUEST: 1-0" + SITE, result());
        tap(R.id.layScoreB, 3);
        assertEquals("HOME - GUEST: 1-0\nCurrent score: 0 - 30" + SITE, result());
        // Three A taps make 40-30, one B tap levels, and one more A tap gives Adv HOME.
        tap(R.id.layScoreA, 3);
        tap(R.id.layScoreB, 1);
        tap(R.id.layScoreA, 1);
        assertEquals("HOME - GUEST: 1-0\nCurrent score: Adv HOME" + SITE, result());
        // 200 taps is more than a straight-sets win needs, and the result stops at three 6-0 sets.
        tap(R.id.layScoreA, 200);
        assertEquals("HOME - GUEST: 6-0, 6-0, 6-0" + SITE, result());
    }
}
