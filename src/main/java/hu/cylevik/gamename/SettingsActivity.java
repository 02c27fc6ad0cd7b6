package hu.cylevik.gamename;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The preferences screen; GNMain reads the values on its next Generate or start.
 */
public class SettingsActivity extends PreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
