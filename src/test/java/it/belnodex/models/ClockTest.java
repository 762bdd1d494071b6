/*
 * Tests of the basketball game clock, shot clock and sirens. Each test writes default shared
 * preferences, starts ActivityMain, taps its views and moves the main looper's fake clock forward
 * with run(). Every MediaPlayer created is recorded through ShadowMediaPlayer hooks set before
 * each test, and played() inspects those records. The clock is edited through DialogChrono, opened
 * by a long press. Results are read from the text views, from the service's preferences and from
 * the board's chrono value.
 */
package it.belnodex.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.belnodex.Host;
import it.belnodex.app.ActivityMain;
import it.belnodex.app.DialogChrono;
import it.belnodex.app.PreferencesManager;
import it.belnodex.puntibasket.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class ClockTest {
    /**
     * Filled by the create listener with the shadow of every player made during the test.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
    private ActivityMain activity;
    private Scoreboard board;

    @Before
    public void sound() {
        // Every source reports a 1000 ms duration and no preparation delay, so a started sound
        // completes one second of looper time later.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /**
     * Arguments are key/value pairs: "true" or "false" is stored as a boolean and any other value
     * as a string, so ("prefMinutesPerPeriod", "1") stores the string "1". They are committed
     * before the activity starts so it reads them on creation; an odd count throws on the missing
     * value.
     */
    private void start(String... prefs) {
        SharedPreferences.Editor e =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        for (int i = 0; i < prefs.length; i += 2) {
            if (prefs[i + 1].matches("true|false")) e.putBoolean(prefs[i], Boolean.parseBoolean(prefs[i + 1]));
            else e.putString(prefs[i], prefs[i + 1]);
        }
        e.commit();
        activity = Host.start(ActivityMain.class, null).get();
        board = activity.scoreboard;
    }

    /**
     * A sound counts as played once any player for that raw resource is started, completed or
     * ended.
     */
    private boolean played(int rawId) {
        for (ShadowMediaPlayer p : players)
            if (p.getSourceResId() == rawId && EnumSet.of(State.STARTED, State.PLAYBACK_COMPLETED, State.END).contains(p.getState())) return true;
        return false;
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        Host.idle();
    }

    private void run(double seconds) {
        // For example 25.5 becomes 25500 ms; any fraction of a millisecond is dropped by the cast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private PreferencesManager prefs() {
        return activity.getService().getPreferences();
    }

    /** Long press on the clock, then taps on the dialog's digit arrows: {counter, arrow, times}... */
    private void editClock(int... clicks) {
        // Clicks come in triples of counter layout, arrow and count, and each arrow is looked up
        // inside its own counter. The positive button confirms the edit. From 10:00, (M2, DOWN, 1,
        // M1, UP, 1) lowers the tens of minutes to 0 and raises the minutes to 1, giving 01:00.
        activity.findViewById(R.id.layTime).performLongClick();
        Host.idle();
        DialogChrono dialog = (DialogChrono) ShadowDialog.getLatestDialog();
        for (int i = 0; i < clicks.length; i += 3)
            for (int n = 0; n < clicks[i + 2]; n++)
                dialog.findViewById(clicks[i]).findViewById(clicks[i + 1]).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    /**
     * Counter layouts for tens of minutes, minutes and tens of seconds, and the up and down arrows
     * inside each.
     */
    private static final int M2 = R.id.LinearLayoutM2, M1 = R.id.LinearLayoutM1, S2 = R.id.LinearLayoutS2,
            UP = R.id.txtCounterUp, DOWN = R.id.txtCounterDown;

    @Test
    public void periodRunsDownWithSirensShotClockAndClockEditsFromTheLauncher() {
        start();
        assertEquals("10:00", text(R.id.txtTime));
        editClock(M2, DOWN, 1, M1, UP, 1);
        assertEquals("01:00", text(R.id.txtTime));
        assertEquals(60, prefs().getActiveSecPerPeriod());

        // After 25.5 s of a 60 s period, 34.5 s are left and shown with tenths, so the text starts
        // with "34.". The shot clock has hit 0 at 24 s and the short siren has sounded.
        tap(R.id.layTime);
        run(25.5);
        assertTrue(text(R.id.txtTime).startsWith("34."));
        assertEquals("0", text(R.id.txtShotTimer));
        assertTrue(played(R.raw.sirena_short));
        tap(R.id.txtShotTimer);
        assertEquals("24", text(R.id.txtShotTimer));
        assertFalse(played(R.raw.sirena_long));
        // The reset shot clock keeps running while the period ends 60 s in, which sounds the long
        // siren.
        run(36);
        assertTrue(played(R.raw.sirena_long));
        run(1);
        // After one more second every player from a raw resource has ended and used the alarm
        // stream. Players with source id 0 came from no raw resource and are skipped.
        for (ShadowMediaPlayer p : players) {
            if (p.getSourceResId() == 0) continue;
            assertEquals(AudioManager.STREAM_ALARM, p.getAudioAttributes().getVolumeControlStream());
            assertEquals(State.END, p.getState());
        }
        assertEquals("2nd", text(R.id.txtPeriod));
        assertEquals("01:00", text(R.id.txtTime));
        assertEquals("24", text(R.id.txtShotTimer));
        // The new period starts stopped at 01:00 with the shot clock at 24.
        run(5);
        assertEquals("01:00", text(R.id.txtTime));

        tap(R.id.layTime);
        run(10);
        tap(R.id.layTime);
        double shown = Double.parseDouble(text(R.id.txtTime));
        assertEquals(50, shown, 0.2);
        // About 50 s were left; two taps down on the tens of seconds remove 20 s and keep the
        // tenths. Since chrono holds elapsed ms, 60000 minus chrono is the remaining time, about
        // 30000. The period length is still 60.
        editClock(S2, DOWN, 2);
        assertEquals(shown - 20, Double.parseDouble(text(R.id.txtTime)), 0.01);
        assertEquals(60000 - board.getChrono(), (shown - 20) * 1000, 100);
        assertEquals(60, prefs().getActiveSecPerPeriod());
    }

    @Test
    public void overtimeAfterTheLastPeriodAndLengthSetOnlyAtZeroOfPeriodOneOrFirstOvertime() {
        start();
        editClock(M2, DOWN, 1, M1, UP, 1);
        // Four runs of 61 s each finish periods of 1:00, which leads to OT1 at the default 05:00.
        for (int period = 1; period <= 4; period++) {
            tap(R.id.layTime);
            run(61);
        }
        assertEquals("OT1", text(R.id.txtPeriod));
        assertEquals(activity.getString(R.string.models_overtime), text(R.id.txtPeriodName));
        assertEquals("05:00", text(R.id.txtTime));

        // At zero of the first overtime the edit changes both the clock (03:00) and the stored
        // overtime minutes (3).
        editClock(M1, DOWN, 2);
        assertEquals("OT1", text(R.id.txtPeriod));
        assertEquals("03:00", text(R.id.txtTime));
        assertEquals(3, (int) prefs().getValue("prefMinutesPerOvertime", "5"));

        board.setElementPeriod(2);
        assertEquals("01:00", text(R.id.txtTime));
        // In period 2 the edit gives 30.0 s and a chrono of 30000, while the period length stays
        // 60.
        editClock(M1, DOWN, 1, S2, UP, 3);
        assertEquals("30.0", text(R.id.txtTime));
        assertEquals(30000, board.getChrono());
        assertEquals(60, prefs().getActiveSecPerPeriod());

        board.setElementPeriod(1);
        // Back in period 1, with the clock at 30.0 rather than at zero, one tap up on the tens of
        // seconds gives 40.0 and the period length still stays 60.
        editClock(S2, UP, 1);
        assertEquals("40.0", text(R.id.txtTime));
        assertEquals(60, prefs().getActiveSecPerPeriod());
    }

    @Test
    public void shotClockResetKeepsCountingAndStopsWithTheGameClock() {
        start();
        tap(R.id.layTime);
        // 18.5 s left on the shot clock shows as 19; after the reset, 3.5 s later 20.5 shows as
        // 21.
        run(5.5);
        assertEquals("19", text(R.id.txtShotTimer));
        tap(R.id.txtShotTimer);
        assertEquals("24", text(R.id.txtShotTimer));
        run(3.5);
        assertEquals("21", text(R.id.txtShotTimer));
        tap(R.id.layTime);
        // With the game clock stopped the shot clock also holds at 21. Nine seconds have run in
        // total, which leaves 591 s, shown as 09:51.
        run(5);
        assertEquals("21", text(R.id.txtShotTimer));
        assertEquals("09:51", text(R.id.txtTime));
        tap(R.id.layPossession);
        ImageView arrowB = (ImageView) activity.findViewById(R.id.imgPossessionB);
        assertEquals(R.drawable.redpoint, shadowOf(arrowB.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void soundSettingsOffKeepSilentAndShotClockOffHidesIt() {
        // Both sounds are off and the period lasts one minute, so the period changes after 61 s
        // with neither siren played.
        start("prefSoundEndOfPeriod", "false", "prefSoundEndPossession", "false", "prefMinutesPerPeriod", "1");
        tap(R.id.layTime);
        run(61);
        assertEquals("2nd", text(R.id.txtPeriod));
        assertFalse(played(R.raw.sirena_short));
        assertFalse(played(R.raw.sirena_long));

        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("prefSecondsPerPossession", "0").commit();
        // With the possession seconds set to "0" and a result delivered for request code 2, the
        // shot clock is no longer visible.
        activity.onActivityResult(2, Activity.RESULT_OK, null);
        Host.idle();
        assertFalse(activity.findViewById(R.id.txtShotTimer).getVisibility() == View.VISIBLE);
    }
}
