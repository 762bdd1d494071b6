package it.belnodex.app;

import android.content.Intent;

import it.belnodex.puntibasket.R;

/**
 * Switches the app to another sport: stores it as the current sport (LAST_SPORT_NUM) and opens
 * the launcher on it, closing the current scoreboard.
 */
public class ChangeSport {

    private final ActivityScoreboard activity;

    public ChangeSport(ActivityScoreboard activity) {
        this.activity = activity;
    }

    public void goTo(String newSportName, String currentSportName) {
        if (newSportName == null || newSportName.equals(currentSportName)) return;
        String[] sports = activity.getResources().getStringArray(R.array.SportList);
        int index = -1;
        for (int i = 0; i < sports.length; i++) {
            if (sports[i].equals(newSportName)) index = i;
        }
        if (index < 0) return;

        // The game saved at pause (global keys) is the old sport's: the new sport starts a new
        // game. Saved while the old sport is current, so its team names stay under its own keys.
        activity.scoreboard.newGame();
        activity.savePrefs();
        activity.service.preferences.setCurrentSport(String.valueOf(index));
        activity.service.preferences.writeToDevice();

        Intent intent = new Intent(activity, ActivityMain.class);
        intent.putExtra("SportNum", String.valueOf(index));
        activity.startActivity(intent);
        activity.finish();
    }
}
