/*
 * Change listener that Settings.bindPreference attaches to preferences; it picks the summary by
 * preference type and never vetoes the change.
 */
package com.mirerel.appapk_new.free;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;
import android.text.TextUtils;

/**
 * Writes a preference's value into its summary: the entry of a list, the title of a ringtone.
 */
class PreferenceSummaryListener implements Preference.OnPreferenceChangeListener {

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        String stringValue = value.toString();

        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            // The entry at the stored value's index is shown. With values [a, b], entries [Low,
            // High] and value b, the summary is High; an unknown value gives index -1 and no
            // summary.
            int index = listPreference.findIndexOfValue(stringValue);
            preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
        } else if (TextUtils.isEmpty(stringValue)) {
            // An empty ringtone value means silent.
            preference.setSummary(null);
        } else {
            // Any non-list preference with a value is treated as a ringtone URI, and when no
            // ringtone can be opened the summary is cleared.
            Ringtone ringtone = RingtoneManager.getRingtone(preference.getContext(), Uri.parse(stringValue));
            preference.setSummary(ringtone == null ? null : ringtone.getTitle(preference.getContext()));
        }
        // Returning true lets the new value be saved.
        return true;
    }
}
