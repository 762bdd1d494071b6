/*
 * Volleyball scoreboard tests, run with SportNum "1" in the launch intent. board() reads each
 * side's points per set from the set table, with the current set live, plus the server. A winning
 * point is shown until the next tap closes the set. sets() takes the set summary from
 * resultStringLong. Back undoes one tap, and a destroyed activity must come back with its table
 * and serve.
 */
package it.belnodex.sportlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import it.belnodex.Host;
import it.belnodex.app.ActivityMain;
import it.belnodex.puntibasket.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VolleyTest {
    private ActivityController<ActivityMain> c;
    private ActivityMain a;

    private void start() {
        c = Host.start(ActivityMain.class, new Intent().putExtra("SportNum", "1"));
        a = c.get();
    }

    private void tap(char side, int times) {
        for (int i = 0; i < times; i++) a.findViewById(side == 'A' ? R.id.layScoreA : R.id.layScoreB).performClick();
    }

    private void back() {
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Points of each set of A / of B (the current one live) | server. */
    private String board() {
        return row(0) + "/" + row(1) + " | " + ((ScoreboardVolley) a.scoreboard).elementServiceGame.getService();
    }

    private String row(int r) {
        ViewGroup g = (ViewGroup) ((ViewGroup) a.findViewById(R.id.layTable)).getChildAt(r);
        StringBuilder s = new StringBuilder();
        for (int i = 1; i < g.getChildCount(); i++) s.append(((TextView) g.getChildAt(i)).getText()).append(' ');
        return s.toString().trim();
    }

    private String sets() {
        String s = a.scoreboard.resultStringLong();
        // Takes the text between the first ": " and the first newline, for example "1 - 0
        // (25-23)".
        return s.substring(s.indexOf(": ") + 2, s.indexOf('\n'));
    }

    @Test
    public void aSetPlayedTo25_23EndsOneNilAndUndoBringsBack24_23() {
        start();
        tap('A', 24);
        tap('B', 23);
        assertEquals("24/23 | B", board());
        // The 25th point shows 25/23 and gives A the serve; the next tap opens a new set with both
        // sides at 0.
        tap('A', 1);
        assertEquals("25/23 | A", board());
        tap('A', 1);
        assertEquals("25 0/23 0 | A", board());
        assertEquals("1 - 0 (25-23)", sets());
        back();
        assertEquals("25/23 | A", board());
        back();
        assertEquals("24/23 | B", board());
        assertEquals("0 - 0", sets());
    }

    @Test
    public void setsNeedTwoPointsClearAndTheMatchEndsAtTheSetsNeeded() {
        // Sets are first to 5, but the last set is first to 3, and three sets are played.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("prefNumOfSets", "3").putString("prefPointsPerSet", "5")
                .putString("prefPointsPerLastSet", "3").commit();
        start();
        tap('A', 4);
        tap('B', 4);
        // 5-4 and 7-6 do not end the set; 8-6 is two points clear, and A's next tap closes it.
        tap('A', 1);
        assertEquals("5/4 | A", board());
        tap('B', 2);
        tap('A', 2);
        assertEquals("7/6 | A", board());
        tap('A', 2);
        assertEquals("8 0/6 0 | A", board());
        // B's five points, plus the closing tap, win the second set 5-0; A's three points then end
        // the deciding set.
        tap('B', 6);
        tap('A', 3);
        assertEquals("8 0 3/6 5 0 | A", board());
        // This tap ends the match: the rows stay as they were with no new set column, and the
        // summary reads 2 - 1.
        tap('B', 1);
        assertEquals("8 0 3/6 5 0", row(0) + "/" + row(1));
        assertEquals("2 - 1 (8-6, 0-5, 3-0)", sets());
    }

    @Test
    public void theSetTableAndServeComeBackInANewActivity() {
        start();
        // Twenty-six taps give the set 25-0 plus its closing tap; B's single point in the next set
        // gives B the serve.
        tap('A', 26);
        tap('B', 1);
        assertEquals("25 0/0 1 | B", board());
        c.pause().stop().destroy();
        start();
        assertEquals("25 0/0 1 | B", board());
        assertTrue(a.scoreboard.resultStringLong().contains("1 - 0 (25-0)"));
    }
}
