/*
 * Tests of basketball scoring on ActivityMain: taps on the score, name, timeout and foul panels,
 * long presses that reset a panel, and the back key. Each back press undoes one recorded action.
 * With nothing left to undo it moves the task to the back without finishing the activity. The
 * helpers read the screen from the view tree: digits joins a panel's digit cells and dots counts
 * lit timeout images.
 */
package it.belnodex.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import it.belnodex.Host;
import it.belnodex.app.ActivityMain;
import it.belnodex.puntibasket.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeepScoreTest {
    private ActivityMain activity;
    private Scoreboard board;

    @Before
    public void start() {
        activity = Host.start(ActivityMain.class, null).get();
        board = activity.scoreboard;
    }

    private void tap(int id, int times) {
        // All taps land before the main looper runs once.
        for (int i = 0; i < times; i++) activity.findViewById(id).performClick();
        Host.idle();
    }

    private void longPress(int id) {
        activity.findViewById(id).performLongClick();
        Host.idle();
    }

    private void back() {
        // The key event goes to onKeyDown directly rather than through the window.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.idle();
    }

    /** The digits of a score panel, leading blanks read as zeros. */
    private String digits(int id) {
        // Blank leading cells read as zeros, so 96 shown across three cells reads "096".
        ViewGroup g = (ViewGroup) activity.findViewById(id);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < g.getChildCount(); i++) s.append(((TextView) g.getChildAt(i)).getText());
        return s.toString().replace(' ', '0');
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A dot counts as lit when its drawable was made from the redpoint resource.
     */
    private int dots(int id) {
        ViewGroup g = (ViewGroup) activity.findViewById(id);
        int lit = 0;
        for (int i = 0; i < g.getChildCount(); i++) {
            ImageView dot = (ImageView) g.getChildAt(i);
            if (shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.redpoint) lit++;
        }
        return lit;
    }

    @Test
    public void scoresNamesTimeoutsFoulsAndBackFromTheLauncher() {
        tap(R.id.layScoreA, 2);
        tap(R.id.layScoreB, 1);
        assertEquals("02", digits(R.id.layScoreA));
        assertEquals("01", digits(R.id.layScoreB));

        tap(R.id.layNameA, 1);
        EditText edit = (EditText) activity.findViewById(R.id.txtEditSquadraA);
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layRetroPanel).getVisibility());
        edit.setText("Lakers");
        tap(R.id.layRetroPanel, 1);
        assertEquals(View.GONE, edit.getVisibility());
        assertEquals("Lakers", text(R.id.txtSquadraA));
        assertEquals("Lakers", board.getNameA());
        assertTrue(board.resultStringShort().contains("Lakers"));
        assertEquals("Lakers 2 - " + board.getNameB() + " 1\n", board.resultStringLong());

        tap(R.id.layTimeoutA, 1);
        tap(R.id.layFoulsB, 1);
        assertEquals(1, dots(R.id.layTimeoutA));
        assertEquals("1", text(R.id.txtFoulsB));

        // Undo runs newest first: the foul on B, then the timeout on A, then B's point, and the
        // edited name stays each time.
        back();
        assertEquals("0", text(R.id.txtFoulsB));
        assertEquals(1, dots(R.id.layTimeoutA));
        back();
        assertEquals(0, dots(R.id.layTimeoutA));
        assertEquals("01", digits(R.id.layScoreB));
        back();
        assertEquals("00", digits(R.id.layScoreB));
        assertEquals("02", digits(R.id.layScoreA));
        assertEquals("Lakers", text(R.id.txtSquadraA));

        // Two more presses remove A's two points. The press after that finds nothing to undo and
        // moves the task to the back.
        back();
        back();
        assertEquals("00", digits(R.id.layScoreA));
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        back();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void resetsAreUndoneAndTimeoutsStopAtTheLimit() {
        // The eleventh tap leaves the count at the limit of 10, and a long press clears the dots.
        tap(R.id.layTimeoutB, 11);
        assertEquals(10, board.getElementTimeoutB());
        longPress(R.id.layTimeoutB);
        assertEquals(0, dots(R.id.layTimeoutB));
        tap(R.id.layFoulsA, 2);
        longPress(R.id.layFoulsA);
        assertEquals("0", text(R.id.txtFoulsA));
        // A progression of 3 makes one tap add 3 points.
        board.setParamProgression(3);
        tap(R.id.layScoreA, 1);
        assertEquals("03", digits(R.id.layScoreA));

        // The undo order is the score tap, the foul reset (back to 2), the two foul taps, then the
        // timeout reset (back to 10). The next press gives 9, so the capped tap left nothing to
        // undo.
        back();
        assertEquals("00", digits(R.id.layScoreA));
        back();
        assertEquals("2", text(R.id.txtFoulsA));
        back();
        back();
        assertEquals("0", text(R.id.txtFoulsA));
        back();
        assertEquals(10, board.getElementTimeoutB());
        back();
        assertEquals(9, board.getElementTimeoutB());
    }

    @Test
    public void digitsGrowWithTheLargerScore() {
        // Both panels get as many cells as the larger score needs: 96 needs three, 991 needs four,
        // and at 9 and 5 they return to two.
        board.setPuntiA(95);
        tap(R.id.layScoreA, 1);
        assertEquals("096", digits(R.id.layScoreA));
        assertEquals("000", digits(R.id.layScoreB));
        board.setPuntiB(991);
        assertEquals("0096", digits(R.id.layScoreA));
        assertEquals("0991", digits(R.id.layScoreB));
        board.setPuntiA(9);
        board.setPuntiB(5);
        assertEquals("09", digits(R.id.layScoreA));
        assertEquals("05", digits(R.id.layScoreB));
    }
}
