/*
 * Tests that the custom translation API screen refuses back while its switch is on and the two
 * keys are empty, and lets the screen finish once both are filled in. The preferences are driven
 * through the fragment's ListView, by position and the edit dialogs' positive buttons.
 */
package com.velrinor.apptranslator.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import com.velrinor.xposed.apptranslator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.core.main.data.LocalDatas;

@RunWith(RobolectricTestRunner.class)
public class TransApiActivityTest {

    @Test
    public void backIsRefusedWhileTheCustomApiIsOnWithoutKeys() {
        TransApiActivity activity = Robolectric.buildActivity(TransApiActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content);
        ListView list = fragment.getView().findViewById(android.R.id.list);

        // The switch is the first entry: turning it on stores the flag the translator reads.
        list.performItemClick(null, 0, 0);
        assertTrue(LocalDatas.SETTINGS.isCustomApiEnabled());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // Positions 1 and 2 are the two text entries after the switch; both must be filled before
        // back is allowed.
        type(fragment, list, 1, "20240101000001");
        type(fragment, list, 2, "secret");
        activity.onBackPressed();
        // Filling the keys leaves the switch on and lets back finish the activity.
        assertTrue(LocalDatas.SETTINGS.isCustomApiEnabled());
        assertTrue(activity.isFinishing());
    }

    /**
     * Clicks the entry to open its edit dialog, sets the text, and confirms with the positive
     * button. Idling then lets the saved value and any posted work settle.
     */
    private static void type(PreferenceFragment fragment, ListView list, int position, String text) {
        list.performItemClick(null, position, position);
        EditTextPreference preference = (EditTextPreference) fragment.getPreferenceScreen().getPreference(position);
        preference.getEditText().setText(text);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
