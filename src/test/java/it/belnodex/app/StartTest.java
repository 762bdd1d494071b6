/*
 * A single test starts ActivityMain with no intent and checks the default state. The service must
 * be bound, the sport must be Basketball and the board must be exactly the base Scoreboard with
 * zero points and the team names from resources. The drawer fragment must also be present.
 */
package it.belnodex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import it.belnodex.Host;
import it.belnodex.models.Scoreboard;
import it.belnodex.puntibasket.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensTheBasketballBoardWithTheServiceBound() {
        ActivityMain activity = Host.start(ActivityMain.class, null).get();

        assertNotNull(activity.getService());
        // This compares the class directly rather than using instanceof, so a subclass of
        // Scoreboard would fail it.
        assertTrue(activity.scoreboard.getClass() == Scoreboard.class);
        assertEquals("Basketball", activity.getService().preferences.getCurrentSportName());
        assertEquals(0, activity.scoreboard.getPuntiA());
        assertEquals(0, activity.scoreboard.getPuntiB());
        assertEquals(activity.getString(R.string.NomeSquadraA), activity.scoreboard.getNameA());
        assertEquals(activity.getString(R.string.NomeSquadraB), activity.scoreboard.getNameB());
        assertNotNull(activity.findViewById(R.id.fragment_drawer));
    }
}
