/*
 * Robolectric tests of switching sport from the main activity. changeSport drives the whole round
 * trip: it opens the sport list under request code 1, clicks an item, hands the result back, and
 * returns whatever activity the main one starts next. The tests check that a different sport
 * finishes the activity and relaunches it with that sport, that a fresh start keeps the choice,
 * and that team names are stored per sport.
 */
package it.belnodex.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import it.belnodex.Host;
import it.belnodex.models.Scoreboard;
import it.belnodex.puntibasket.R;
import it.belnodex.sportlib.ScoreboardVolley;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ChangeSportTest {

    /** Picks the sport in the list opened by onChangeSport and returns the next started intent. */
    private Intent changeSport(ActivityController<ActivityMain> c, int position) {
        ActivityMain a = c.get();
        a.onChangeSport();
        ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1, sent.requestCode);
        shadowOf(a).clearNextStartedActivities();
        // Pausing mirrors the list covering the main activity before the list is built and
        // started.
        c.pause();
        ActivityChangeSport list = Robolectric.buildActivity(ActivityChangeSport.class, sent.intent).setup().get();
        list.getListView().performItemClick(null, position, position);
        assertTrue(list.isFinishing());
        // Robolectric does not return the result by itself, so the list's result code and intent
        // are fed back by hand.
        shadowOf(a).receiveResult(sent.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // This is null when the main activity starts nothing, as happens when the current sport is
        // picked.
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Tapping the background panel ends editing; the later asserts show that the typed name is
     * then kept.
     */
    private static void rename(ActivityMain a, String name) {
        a.findViewById(R.id.layNameA).performClick();
        ((EditText) a.findViewById(R.id.txtEditSquadraA)).setText(name);
        a.findViewById(R.id.layRetroPanel).performClick();
    }

    @Test
    public void changingSportToVolleyballOpensItsBoard() {
        ActivityController<ActivityMain> c = Host.start(ActivityMain.class, null);
        ActivityMain a = c.get();
        assertEquals(View.GONE, a.findViewById(R.id.linearLayoutChangeSport).getVisibility());
        // A point is scored before the switch, so the assert below that the volleyball board reads
        // 0 checks the switch and not merely a fresh board.
        a.findViewById(R.id.layScoreA).performClick();

        Intent next = changeSport(c, 1);
        assertTrue(a.isFinishing());
        assertEquals("1", next.getStringExtra("SportNum"));
        ActivityMain v = Host.start(ActivityMain.class, next).get();
        assertTrue(v.scoreboard instanceof ScoreboardVolley);
        assertNotNull(v.findViewById(R.id.layTable));
        assertEquals(0, v.scoreboard.getPuntiA());
        assertEquals(1, v.scoreboard.getElementPeriod());
        assertEquals("Volleyball", v.getService().preferences.getCurrentSportName());
        // A start with no intent still opens volleyball, so the picked sport was saved rather than
        // only passed as an extra.
        assertTrue(Host.start(ActivityMain.class, null).get().scoreboard instanceof ScoreboardVolley);
    }

    @Test
    public void theSameSportStaysAndEachSportKeepsItsOwnNames() {
        ActivityController<ActivityMain> c = Host.start(ActivityMain.class, null);
        rename(c.get(), "Lions");
        // Position 0 is the current sport: nothing is started, and the activity stays alive and is
        // resumed by hand.
        assertNull(changeSport(c, 0));
        assertFalse(c.get().isFinishing());
        c.resume();

        ActivityController<ActivityMain> v = Host.start(ActivityMain.class, changeSport(c, 1));
        // Volleyball shows the default name, so the basketball name "Lions" did not carry over.
        assertEquals(v.get().getString(R.string.NomeSquadraA), v.get().scoreboard.getNameA());
        rename(v.get(), "Spikers");
        ActivityMain b = Host.start(ActivityMain.class, changeSport(v, 0)).get();
        assertTrue(b.scoreboard.getClass() == Scoreboard.class);
        // Back on sport 0 the name is "Lions" again, not the volleyball name "Spikers".
        assertEquals("Lions", b.scoreboard.getNameA());
    }
}
