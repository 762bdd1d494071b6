/*
 * Wraps the app's default SharedPreferences so settings, the saved state of a match in progress
 * (keys starting with "killed"), and per-sport publishing data are read and written through typed
 * getters and setters with fixed keys and defaults. readFromDevice must run first, or the instance
 * must be copied from one that has run it, because it sets the context, the preferences and the
 * single shared editor that every other method uses. Each put applies its change at once, and
 * writeToDevice also records the current sport and then commits synchronously. Per-sport values
 * use keys built by appending the sport's display name from the SportList array to a base key.
 */
package it.belnodex.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import it.belnodex.models.PersonPFP;
import it.belnodex.puntibasket.R;

public class PreferencesManager {

    private String currentTeamForComment;
    protected SharedPreferences prefs;
    protected SharedPreferences.Editor prefsEditor;
    /**
     * Holds the sport as a numeric string index into SportList; getCurrentSportNum parses it, so a
     * non-numeric value makes every sport-indexed lookup throw NumberFormatException.
     */
    protected String currentSport;
    protected Context context;

    /**
     * Shares the very same preferences, editor and context objects with the source, so writes made
     * through either instance go through one editor.
     */
    public PreferencesManager(PreferencesManager preferences) {
        prefs = preferences.prefs;
        prefsEditor = preferences.prefsEditor;
        currentSport = preferences.currentSport;
        context = preferences.context;
    }

    /**
     * Leaves preferences, editor and context null; calling anything but the static helpers before
     * readFromDevice throws NullPointerException.
     */
    public PreferencesManager() {
    }

    /**
     * The sport number is a position in the SportList string array, so an index outside that array
     * throws ArrayIndexOutOfBoundsException.
     */
    public static String getSportName(Context context, int sport) {
        return context.getResources().getStringArray(R.array.SportList)[sport];
    }

    /**
     * Treats the sport number as an ordinal of Finals.Sports and lowercases that constant's name.
     */
    public static String getSportSlug(int sport) {
        return Finals.Sports.values()[sport].toString().toLowerCase();
    }

    @SuppressLint("CommitPrefEdits")
    public void readFromDevice(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // One editor is created here and reused by every put, so all pending changes share it
        // until the next apply or commit.
        prefsEditor = prefs.edit();
        // The resource default is used only when no sport was ever saved; it must hold a number
        // for getCurrentSportNum to work.
        setCurrentSport(prefs.getString("LAST_SPORT_NUM", context.getResources().getString(R.string.__SportNum)));
        // The unsuffixed team-name keys are copied into the per-sport keys of the current sport
        // only when at least one of them differs from its resource default. Both are then reset to
        // their defaults, so on the next launch the test fails and the copy is not repeated. A
        // missing key reads as the default and skips the copy.
        if (!(context.getString(R.string.NomeSquadraA).contentEquals(getString("killedNameA", context.getString(R.string.NomeSquadraA))) &
                context.getString(R.string.NomeSquadraB).contentEquals(getString("killedNameB", context.getString(R.string.NomeSquadraB)))
        )) {
            setKilledNameA(getCurrentSportNum(), getString("killedNameA", context.getString(R.string.NomeSquadraA)));
            setKilledNameB(getCurrentSportNum(), getString("killedNameB", context.getString(R.string.NomeSquadraB)));
            putString("killedNameA", context.getString(R.string.NomeSquadraA));
            putString("killedNameB", context.getString(R.string.NomeSquadraB));
            writeToDevice();
        }
    }

    /**
     * LAST_SPORT stores the display name, while LAST_SPORT_NUM stores the index string that
     * readFromDevice reads back; commit writes synchronously, including any changes still pending
     * on the shared editor.
     */
    public void writeToDevice() {
        putString("LAST_SPORT", getSportName(context, getCurrentSportNum()));
        putString("LAST_SPORT_NUM", getCurrentSport());
        prefsEditor.commit();
    }

    public String getCurrentSport() {
        return this.currentSport;
    }

    public void setCurrentSport(String currentSport) {
        this.currentSport = currentSport;
    }

    public int getCurrentSportNum() {
        return Integer.parseInt(getCurrentSport());
    }

    public String getCurrentSportName() {
        return context.getResources().getStringArray(R.array.SportList)[getCurrentSportNum()];
    }

    /**
     * List-style settings are saved as strings, so the value is parsed here: "" becomes 0 and "12"
     * becomes 12, while any non-numeric text throws NumberFormatException.
     */
    public Integer getValue(String key, String defaultValue) {
        // Lettura sul file delle preferenze
        String stemp = prefs.getString(key, defaultValue);
        if (stemp.isEmpty()) stemp = "0";
        return Integer.valueOf(stemp);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key, Boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    /**
     * apply queues the write in the background, so a later read through the same preferences sees
     * the new value at once, but the disk write may finish later.
     */
    public void putString(String key, String value) {
        prefsEditor.putString(key, value);
        prefsEditor.apply();
    }

    public void putInt(String key, int value) {
        prefsEditor.putInt(key, value);
        prefsEditor.apply();
    }

    public void putBoolean(String key, Boolean value) {
        prefsEditor.putBoolean(key, value);
        prefsEditor.apply();
    }

    public void putLong(String key, long value) {
        prefsEditor.putLong(key, value);
        prefsEditor.apply();
    }

    /**
     * Key and sport are joined with no separator: key "UUIDMatch" with sport name S reads
     * "UUIDMatchS".
     */
    public String getString(String key, String sport, String defaultValue) {
        return getString(key + sport, defaultValue);
    }

    public int getInt(String key, String sport, int defaultValue) {
        return getInt(key + sport, defaultValue);
    }

    public boolean getBoolean(String key, String sport, Boolean defaultValue) {
        return getBoolean(key + sport, defaultValue);
    }

    public long getLong(String key, String sport, long defaultValue) {
        return getLong(key + sport, defaultValue);
    }

    public void putString(String key, String sport, String value) {
        putString(key + sport, value);
    }

    public void putInt(String key, String sport, int value) {
        putInt(key + sport, value);
    }

    public void putBoolean(String key, String sport, Boolean value) {
        putBoolean(key + sport, value);
    }

    public void putLong(String key, String sport, long value) {
        putLong(key + sport, value);
    }

    public Boolean isActiveSoundEndOfPeriod() {
        return getBoolean("prefSoundEndOfPeriod", true);
    }

    public Boolean isActiveSoundEndPossession() {
        return getBoolean("prefSoundEndPossession", true);
    }

    public boolean isActiveSoundEndExpulsion() {
        return getBoolean("prefSoundEndExpulsion", true);
    }

    /**
     * The stored value is in minutes; the default "10" gives 600 seconds.
     */
    public int getActiveSecPerPeriod() {
        return getValue("prefMinutesPerPeriod", "10") * 60;
    }

    /**
     * Stored as a string, not an int, because getValue reads it with getString; storing it with
     * putInt would make that read throw ClassCastException.
     */
    public void setActiveMinutesPerPeriod(int newValue) {
        putString("prefMinutesPerPeriod", String.valueOf(newValue));
    }

    public void setActiveMinutesPerOvertime(int newValue) {
        putString("prefMinutesPerOvertime", String.valueOf(newValue));
    }

    /**
     * Falls back to 4 periods when the key was never written.
     */
    public int getActiveNumOfPeriod() { return getValue("prefNumOfPeriod", "4");}

    public int getKilledScoreA() {
        return getInt("killedScoreA", 0);
    }

    public void setKilledScoreA(int newValue) {
        putInt("killedScoreA", newValue);
    }

    public int getKilledScoreB() {
        return getInt("killedScoreB", 0);
    }

    public void setKilledScoreB(int newValue) {
        putInt("killedScoreB", newValue);
    }

    public int getKilledFoulsA() {
        return getInt("killedFoulsA", 0);
    }

    public void setKilledFoulsA(int newValue) {
        putInt("killedFoulsA", newValue);
    }

    public int getKilledFoulsB() {
        return getInt("killedFoulsB", 0);
    }

    public void setKilledFoulsB(int newValue) {
        putInt("killedFoulsB", newValue);
    }

    public int getKilledTimeoutA() {
        return getInt("killedTimeoutA", 0);
    }

    public void setKilledTimeoutA(int newValue) {
        putInt("killedTimeoutA", newValue);
    }

    public int getKilledTimeoutB() {
        return getInt("killedTimeoutB", 0);
    }

    public void setKilledTimeoutB(int newValue) {
        putInt("killedTimeoutB", newValue);
    }

    public boolean isActiveTimeoutOn() {
        return getBoolean("prefTimeoutOn", true);
    }

    public long getKilledTimer() {
        return getLong("killedTimer", 0);
    }

    public void setKilledTimer(long newValue) {
        putLong("killedTimer", newValue);
    }

    /**
     * The saved period starts at 1, not 0, when no match state exists.
     */
    public int getKilledPeriod() {
        return getInt("killedPeriod", 1);
    }

    public void setKilledPeriod(int newValue) {
        putInt("killedPeriod", newValue);
    }

    public void setKilledSecPerPossession(long newValue) {
        putLong("killedSecPerPossession", newValue);
    }

    public boolean isActiveFoulsOn() {
        return getBoolean("prefFoulsOn", true);
    }

    /**
     * Any positive value turns the possession clock on; "0", or an empty string (read as 0), turns
     * it off.
     */
    public boolean isActiveSecondsPerPossessionON() {
        return getValue("prefSecondsPerPossession", "24") > 0;
    }

    public long getKilledSecPerPossession() {
        return getLong("killedSecPerPossession", 0);
    }

    public int getMaxNumOfSets() {
        return getValue("prefNumOfSets", "5");
    }

    /**
     * Defaults to team A serving when no service state was saved.
     */
    public String getKilledServiceGame() {
        return getString("killedServiceGame", "A");
    }

    public void setKilledServiceGame(String newValue) {
        putString("killedServiceGame", newValue);
    }

    /**
     * The caller's key is appended to "killedTable", so each table cell has its own int entry
     * defaulting to 0.
     */
    public int getKilledTable(String key) {
        return getInt("killedTable" + key, 0);
    }

    public void setKilledTable(String key, int newValue) {
        putInt("killedTable" + key, newValue);
    }

    /**
     * Per-sport publishing keys depend on the text in the SportList array, so changing that text
     * makes values saved under the old text unreachable.
     */
    public boolean isPFP_IsPublishedOnPFP(int numOfSport) {
        return getBoolean("killedIsPublishedOnPFP",getSportName(context,numOfSport), false);
    }

    public void setPFP_IsPublishedOnPFP(int numOfSport, boolean newValue) {
        putBoolean("killedIsPublishedOnPFP",getSportName(context,numOfSport), newValue);
    }

    /**
     * An empty string means no match identifier has been stored for that sport.
     */
    public String getPFP_GameUUID(int sport) {
        return getString("UUIDMatch", getSportName(context,sport), "");
    }

    public void setPFP_GameUUID(int sport, String newValue) {
        putString("UUIDMatch", getSportName(context,sport), newValue);
    }

    public Boolean isPFP_Official(int sport) {
        return getBoolean("killedIsOfficial", getSportName(context,sport), true);
    }

    public void setPFP_Official(int sport, Boolean newValue) {
        putBoolean("killedIsOfficial", getSportName(context, sport), newValue);
    }

    public String getPFP_Category(int sport) {
        return getString("killedCategory", getSportName(context,sport), "");
    }

    public void setPFP_Category(int sport, String newValue) {
        putString("killedCategory", getSportName(context,sport), newValue);
    }

    public String getPFP_CompetitionName(int sport) {
        return getString("killedCompetitionName", getSportName(context,sport), "");
    }

    public void setPFP_CompetitionName(int sport, String newValue) {
        putString("killedCompetitionName", getSportName(context,sport), newValue);
    }

    public String getPFP_Phase(int sport) {
        return getString("killedPhase", getSportName(context,sport), "");
    }

    public void setPFP_Phase(int sport, String newValue) {
        putString("killedPhase", getSportName(context,sport), newValue);
    }

    /**
     * The account is stored as Gson JSON; with no saved value the null string makes Gson return
     * null instead of an account.
     */
    public PersonPFP getPFP_CurrentAccount() {
        return new Gson().fromJson(getString("killedAccount", null), PersonPFP.class);
    }

    /**
     * Serialises the whole PersonPFP to JSON under one key, replacing any earlier account.
     */
    public void setPFP_CurrentAccount(PersonPFP currentAccount) {
        putString("killedAccount", new Gson().toJson(currentAccount));
    }

    public long getPFP_StartPublishing() {
        return getLong("startPublishingAt", 0);
    }

    public void setPFP_StartPublishing(long startPublishing) {
        putLong("startPublishingAt", startPublishing);
    }

    public String getPFP_CurrentTeamForComment() {
        return getString("currentTeamForComment", "");
    }

    public void setPFP_CurrentTeamForComment(String currentTeamForComment) {
        putString("currentTeamForComment", currentTeamForComment);
    }

    public String getPfp_WebKeyPartita() {
        return getString("webKeyPartita", "");
    }

    public void setPfp_WebKeyPartita(String webKeyPartita) {
        putString("webKeyPartita", webKeyPartita);
    }

    public int getNewAppRefused() {
        return getInt("newAppRefused", 0);
    }

    public void setNewAppRefused(int newAppRefused) {
        putInt("newAppRefused", newAppRefused);
    }

    public Boolean isCookiesToBeAccepted() {
        return getBoolean("cookiesToBeAccepted", true);
    }

    public void setCookiesToBeAccepted(Boolean bool) {
        putBoolean("cookiesToBeAccepted", bool);
    }

    public Boolean isFirstTime() {
        return getBoolean("PRIMO_AVVIO", true);
    }

    public void setFirstTime(Boolean bool) {
        putBoolean("PRIMO_AVVIO", bool);
    }

    /**
     * Each version string gets its own key, so a news flag read for a new version starts at "NO".
     */
    public String getPrefNews(String version) {
        return getString("prefNews"+version, "NO");
    }

    public void setPrefNews(String version, String news) {
        putString("prefNews"+version, news);
    }

    /**
     * Falls back to the resource name for team A when that sport has no stored name;
     * readFromDevice may copy unsuffixed names here.
     */
    public String getKilledNameA(int numOfSport) {
        return getString("killedNameA", getSportName(context,numOfSport), context.getString(R.string.NomeSquadraA));
    }

    public void setKilledNameA(int numOfSport, String newValue) {
        putString("killedNameA", getSportName(context,numOfSport), newValue);
    }

    public String getKilledNameB(int numOfSport) {
        return getString("killedNameB", getSportName(context,numOfSport), context.getString(R.string.NomeSquadraB));
    }

    public void setKilledNameB(int numOfSport, String newValue) {
        putString("killedNameB", getSportName(context,numOfSport), newValue);
    }


}
