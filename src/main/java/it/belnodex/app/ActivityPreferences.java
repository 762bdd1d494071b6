package it.belnodex.app;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen: shows the preference XML passed in the int extra "prefResource" (the
 * scoreboard's getPrefsResource()). Values are written to the default SharedPreferences, which
 * PreferencesManager reads.
 */
public class ActivityPreferences extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(getIntent().getIntExtra("prefResource", 0));
        setResult(RESULT_OK);
    }
}
