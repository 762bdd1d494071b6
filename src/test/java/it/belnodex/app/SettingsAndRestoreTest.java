/*
 * Robolectric tests of what survives a settings change, an activity rebuild or a new process.
 * These cover scoreboard preferences, a paused game, app settings held through Persister, and
 * per-sport team names. setUp makes every paused AsyncTask run inline on the calling thread, so
 * saves and loads finish before the next line. It then calls newProcess so each test starts
 * without static state left by an earlier one.
 */
package it.belnodex.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import it.belnodex.Host;
import it.belnodex.lib.AppInfo;
import it.belnodex.lib.Persister;
import it.belnodex.models.Settings;
import it.belnodex.puntibasket.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndRestoreTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        newProcess();
    }

    /**
     * Clears ActivityMain.persistersLoaded and the AppInfo singleton by reflection, so the next
     * ActivityMain start loads persisted data again the way a cold start would. The field names
     * must match the private statics exactly, or getDeclaredField throws NoSuchFieldException.
     */
    static void newProcess() throws Exception {
        java.lang.reflect.Field f = ActivityMain.class.getDeclaredField("persistersLoaded");
        f.setAccessible(true);
        f.set(null, false);
        f = AppInfo.class.getDeclaredField("ourInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * A TextView gives its text. Otherwise the view must be a ViewGroup of TextViews whose texts
     * are joined and trimmed, so children showing 0 and 3 give "03". Any other child type throws
     * ClassCastException.
     */
    static String shown(Activity a, int id) {
        View v = a.findViewById(id);
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
            s.append(((TextView) ((ViewGroup) v).getChildAt(i)).getText());
        return s.toString().trim();
    }

    static void tap(Activity a, int id, int times) {
        for (int i = 0; i < times; i++) a.findViewById(id).performClick();
    }

    @Test
    public void settingsChangedFromTheDrawerChangeTheBoard() {
        ActivityController<ActivityMain> c = Host.start(ActivityMain.class, null);
        ActivityMain a = c.get();
        // Three points are scored first, so the check after the settings round trip shows the
        // score was kept, not reset.
        tap(a, R.id.layScoreA, 3);
        a.findViewById(R.id.linearLayoutSettings).performClick();
        // Settings opens ActivityPreferences for result with request code 2 and the basketprefs
        // resource as the prefResource extra. The test builds that screen from the same intent
        // while the board is paused.
        ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(2, sent.requestCode);
        assertEquals(R.xml.basketprefs, sent.intent.getIntExtra("prefResource", 0));
        c.pause();

        ActivityPreferences screen = Robolectric.buildActivity(ActivityPreferences.class, sent.intent).setup().get();
        ((CheckBoxPreference) screen.findPreference("prefFoulsOn")).setChecked(false);
        ((ListPreference) screen.findPreference("prefSecondsPerPossession")).setValue("0");
        ((ListPreference) screen.findPreference("prefMinutesPerPeriod")).setValue("8");
        ((ListPreference) screen.findPreference("prefNumOfPeriod")).setValue("2");
        // Returning RESULT_OK and then resuming is what applies the new settings to the board.
        shadowOf(a).receiveResult(sent.intent, Activity.RESULT_OK, null);
        c.resume();
        Host.idle();

        // The score stays 03 and the clock shows 08:00. The foul and shot-clock views become
        // INVISIBLE while timeouts stay visible, and with two periods a third one is labelled OT1.
        assertEquals("03", shown(a, R.id.layScoreA));
        assertEquals("08:00", shown(a, R.id.txtTime));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.layFoulsA).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.txtShotTimer).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layTimeoutA).getVisibility());
        a.scoreboard.setElementPeriod(3);
        assertEquals("OT1", shown(a, R.id.txtPeriod));
    }

    @Test
    public void aPausedGameComesBackInANewActivity() {
        ActivityController<ActivityMain> c = Host.start(ActivityMain.class, null);
        ActivityMain a = c.get();
        // After the clock is tapped and 601 seconds pass, the period reads 2nd. Then a tap, 10
        // seconds and another tap leave 09:50, which the new activity must show.
        tap(a, R.id.layTime, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(601));
        assertEquals("2nd", shown(a, R.id.txtPeriod));
        tap(a, R.id.layTime, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        tap(a, R.id.layTime, 1);
        tap(a, R.id.layScoreA, 12);
        tap(a, R.id.layScoreB, 9);
        tap(a, R.id.layFoulsA, 1);
        tap(a, R.id.layTimeoutB, 1);
        tap(a, R.id.layNameA, 1);
        ((EditText) a.findViewById(R.id.txtEditSquadraA)).setText("Lions");
        tap(a, R.id.layRetroPanel, 1);
        // Destroying the activity and starting a new one must bring back scores, period, clocks,
        // fouls, timeouts and the team name set through the name editor.
        c.pause().stop().destroy();

        ActivityMain b = Host.start(ActivityMain.class, null).get();
        assertEquals("12", shown(b, R.id.layScoreA));
        assertEquals("09", shown(b, R.id.layScoreB));
        assertEquals("2nd", shown(b, R.id.txtPeriod));
        assertEquals("09:50", shown(b, R.id.txtTime));
        assertEquals("14", shown(b, R.id.txtShotTimer));
        assertEquals("1", shown(b, R.id.txtFoulsA));
        assertEquals(1, b.scoreboard.getElementTimeoutB());
        assertEquals("Lions", b.scoreboard.getNameA());
    }

    @Test
    public void appSettingsAreLoadedOnceAndKeptAcrossRuns() throws Exception {
        // Two starts in one process keep the same persisterSettings object, so settings are loaded
        // once. The search string set in between is found again after newProcess forces a fresh
        // load from storage.
        Host.start(ActivityMain.class, null);
        Persister loaded = AppInfo.getInstance().persisterSettings;
        AppInfo.getInstance().settings.setSearchString("cup");
        Host.start(ActivityMain.class, null);
        assertSame(loaded, AppInfo.getInstance().persisterSettings);

        newProcess();
        Host.start(ActivityMain.class, null);
        assertEquals("cup", AppInfo.getInstance().settings.getSearchString());
    }

    @Test
    public void namesArePerSportAndOldGlobalNamesMoveOnce() {
        // An old global killedNameA key in the default shared preferences becomes sport 0's team A
        // name, while sport 0's B and sport 1's A get the default strings. Later writes are kept
        // per sport and read back by a new PreferencesManager.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("killedNameA", "Old").commit();
        PreferencesManager p = new PreferencesManager();
        p.readFromDevice(app);
        assertEquals("Old", p.getKilledNameA(0));
        assertEquals(app.getString(R.string.NomeSquadraB), p.getKilledNameB(0));
        assertEquals(app.getString(R.string.NomeSquadraA), p.getKilledNameA(1));
        p.setKilledNameA(0, "New");
        p.setKilledNameA(1, "Spikers");
        p = new PreferencesManager();
        p.readFromDevice(app);
        assertEquals("New", p.getKilledNameA(0));
        assertEquals("Spikers", p.getKilledNameA(1));
    }

    @Test
    public void persisterLoadsEachEntryIntoTheObservableAtItsPosition() {
        // Persister objects on the same name share storage, and load fills each registered object
        // in the order it was added. q gets both values, and r, which registers only a Settings,
        // still gets the search string from the first entry.
        Settings s = new Settings();
        Persister.PersisterObservableArray list = new Persister.PersisterObservableArray();
        Persister p = new Persister(app, "test");
        p.add(s);
        p.add(list, String.class);
        // startObserving comes after the adds and before the changes, and those changes are what
        // the later loads find.
        p.startObserving();
        s.setSearchString("cup");
        list.addAll(Arrays.asList("x", "y"));

        Settings s2 = new Settings();
        Persister.PersisterObservableArray list2 = new Persister.PersisterObservableArray();
        Persister q = new Persister(app, "test");
        q.add(s2);
        q.add(list2, String.class);
        q.load();
        assertEquals("cup", s2.getSearchString());
        assertEquals(Arrays.asList("x", "y"), list2);
        Settings s3 = new Settings();
        Persister r = new Persister(app, "test");
        r.add(s3);
        r.load();
        assertEquals("cup", s3.getSearchString());

        // After Utils.writeFile writes "not json" under the name test, load leaves s2 and list2 as
        // they were rather than clearing them.
        Utils.writeFile(app, "not json", "test", null, true);
        q.load();
        assertEquals("cup", s2.getSearchString());
        assertEquals(Arrays.asList("x", "y"), list2);
    }
}
