/*
 * Tennis scoreboard tests, run with SportNum "6" in the launch intent. board() sums up the screen
 * as points, games per set for each side from the set table, and the server from the board's
 * elementServiceGame. A winning point stays on screen until the next tap closes the game or set;
 * back undoes one tap. Destroying the activity through its controller and starting a new one
 * checks that the state returns.
 */
package it.belnodex.sportlib;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import it.belnodex.Host;
import it.belnodex.app.ActivityMain;
import it.belnodex.puntibasket.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TennisTest {
    private ActivityController<ActivityMain> c;
    private ActivityMain a;

    @Before
    public void setUp() {
        start();
    }

    private void start() {
        c = Host.start(ActivityMain.class, new Intent().putExtra("SportNum", "6"));
        a = c.get();
    }

    private void tap(char side, int times) {
        for (int i = 0; i < times; i++) a.findViewById(side == 'A' ? R.id.layScoreA : R.id.layScoreB).performClick();
    }

    private void play(String points) {
        for (char p : points.toCharArray()) tap(p, 1);
    }

    /** Games won in turn by the sides named, each closed by the winner's next tap. */
    private void games(String winners) {
        // Five taps win a game from love: four points, plus the tap that closes it.
        for (char w : winners.toCharArray()) tap(w, 5);
    }

    private void back() {
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Points A - points B | games per set of A / of B | server. */
    private String board() {
        // For example "15-0 | 0/0 | A" means 15 points to nothing, no games, with A serving.
        return digits(R.id.layScoreA) + "-" + digits(R.id.layScoreB) + " | " + row(0) + "/" + row(1) + " | "
                + ((ScoreboardTennis) a.scoreboard).elementServiceGame.getService();
    }

    private String digits(int id) {
        ViewGroup g = (ViewGroup) a.findViewById(id);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < g.getChildCount(); i++) s.append(((TextView) g.getChildAt(i)).getText());
        // Trimming drops the blank cells, so "15" and "Adv" read as typed.
        return s.toString().trim();
    }

    private String row(int r) {
        // Each row of the set table is one side; its first cell is skipped and the rest are joined
        // with spaces, one column per set.
        ViewGroup g = (ViewGroup) ((ViewGroup) a.findViewById(R.id.layTable)).getChildAt(r);
        StringBuilder s = new StringBuilder();
        for (int i = 1; i < g.getChildCount(); i++) s.append(((TextView) g.getChildAt(i)).getText()).append(' ');
        return s.toString().trim();
    }

    @Test
    public void aGameFromLoveAndASixAllTieBreakShowPointsGamesAndServe() {
        assertEquals("0-0 | 0/0 | A", board());
        tap('A', 1);
        assertEquals("15-0 | 0/0 | A", board());
        tap('A', 2);
        tap('B', 3);
        assertEquals("40-40 | 0/0 | A", board());
        tap('A', 1);
        assertEquals("Adv-40 | 0/0 | A", board());
        tap('B', 1);
        tap('A', 2);
        tap('B', 1);
        // After deuce and advantage A wins; B's next tap closes the game without scoring for B,
        // and the serve passes to B.
        assertEquals("0-0 | 1/0 | B", board());
        back();
        assertEquals("Adv-40 | 0/0 | A", board());
        tap('A', 1);
        games("BABABABABAB");
        assertEquals("0-0 | 6/6 | A", board());
        // At 6/6 the tie-break shows plain counts. The serve changes after the first point, then
        // after every two points (1-0 B, 1-2 A).
        tap('A', 1);
        assertEquals("1-0 | 6/6 | B", board());
        tap('B', 2);
        assertEquals("1-2 | 6/6 | A", board());
    }

    @Test
    public void theServeAlternatesEveryGameAcrossSetsAndUndoOfASetEndRestoresIt() {
        games("AAAAA");
        assertEquals("0-0 | 5/0 | B", board());
        games("A");
        assertEquals("0-0 | 6 0/0 0 | A", board());
        back();
        assertEquals("40-0 | 5/0 | B", board());
        back();
        back();
        assertEquals("30-0 | 5/0 | B", board());
        tap('A', 3);
        assertEquals("0-0 | 6 0/0 0 | A", board());
    }

    @Test
    public void aTieBreakKeepsItsServeOrderThroughAKillAndAnUndoneSetEnd() {
        games("ABABABABABAB");
        tap('A', 1);
        assertEquals("1-0 | 6/6 | B", board());
        // The tie-break score and serve survive a full destroy and a new activity.
        c.pause().stop().destroy();
        start();
        assertEquals("1-0 | 6/6 | B", board());
        play("BABABABABABAA");
        assertEquals("8-6 | 6/6 | B", board());
        // At 8-6 A's next tap closes the set 7-6, and B keeps the serve. Undo returns to 8-6, and
        // the same tap closes the set again.
        tap('A', 1);
        assertEquals("0-0 | 7 0/6 0 | B", board());
        back();
        assertEquals("8-6 | 6/6 | B", board());
        tap('A', 1);
        assertEquals("0-0 | 7 0/6 0 | B", board());
    }
}
