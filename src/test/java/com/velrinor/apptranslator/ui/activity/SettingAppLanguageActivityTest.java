/*
 * Tests the per-app language settings screen against three packages installed in the shadow
 * package manager: two user apps and one system app. It also uses translation records written to
 * Realm and settings held by AppLanguageManager. start() waits until the list shows its apps and
 * the fragment has stopped loading, shown() reads the adapter's items as strings, and row() lays
 * out the RecyclerView so a row's views exist. The tests cover the filter menu, the search popup,
 * the language dialog, the row menu's items (2 opens app info, 3 deletes the setting, 4 clears
 * records), and recreation of the screen and its list view.
 */
package com.velrinor.apptranslator.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrinor.apptranslator.applanguage.AppLanguageFragment;
import com.velrinor.apptranslator.database.RealmHelper;
import com.velrinor.apptranslator.entity.RealmTranslateRecord;
import com.velrinor.common.data.entity.AppLanguageSetting;
import com.velrinor.xposed.apptranslator.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.core.data.settings.AppLanguageManager;
import app.ui.pager.HeaderFooterAdapter;
import common.app.framework.base.cache.ValueStore;
import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class SettingAppLanguageActivityTest {

    private static final String ALPHA = "com.example.alpha";
    private final Application app = RuntimeEnvironment.getApplication();
    private SettingAppLanguageActivity activity;
    private AppLanguageFragment fragment;

    @Before
    public void setUp() {
        // The memory cache lives as long as the test JVM's classes; each test starts from a scan.
        ValueStore.remove("AppList");
        ValueStore.remove("AppListType");
        install(ALPHA, "Alpha Notes", false);
        install("com.example.beta", "Beta Mail", false);
        install("com.example.clock", "System Clock", true);
    }

    private void install(String packageName, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // FLAG_SYSTEM makes System Clock the one system app; the default list leaves it out and
        // the system filter shows it.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Each package gets an icon, so the icon test has a drawable to wait for.
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable());
    }

    /**
     * Writes one record holding only a package and a target language, in its own committed
     * transaction, and closes the Realm instance it opened.
     */
    private static void record(String packageName, String toLang) {
        Realm realm = RealmHelper.getRealm();
        realm.beginTransaction();
        RealmTranslateRecord record = new RealmTranslateRecord();
        record.setPackageName(packageName);
        record.setToLang(toLang);
        realm.copyToRealm(record);
        realm.commitTransaction();
        realm.close();
    }

    private static long records(String packageName) {
        Realm realm = RealmHelper.getRealm();
        // Counts only the records of the given package, so one app's clearing can be checked
        // against another's remaining records.
        long count = realm.where(RealmTranslateRecord.class).equalTo("packageName", packageName).count();
        realm.close();
        return count;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds, each advancing the main looper by 50 ms and sleeping 50 ms of real
        // time, so about 5 s in all. The assertion fails if the condition is still false after
        // that.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private void start() throws InterruptedException {
        activity = Robolectric.buildActivity(SettingAppLanguageActivity.class).setup().get();
        // The activity holds a single fragment, the app list, at index 0.
        fragment = (AppLanguageFragment) activity.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> shown().contains("Alpha Notes") && !fragment.isLoading());
    }

    private List<String> shown() {
        List<String> names = new ArrayList<>();
        HeaderFooterAdapter<?> adapter = (HeaderFooterAdapter<?>) fragment.getRecyclerView().getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each item's string form is compared with app labels, so the tests rely on it
            // printing the label.
            names.add(String.valueOf(adapter.getItem(i)));
        }
        return names;
    }

    /**
     * The row of the app, laid out as the screen shows it.
     */
    private View row(String name) {
        RecyclerView list = fragment.getRecyclerView();
        int position = shown().indexOf(name);
        // Scrolling alone does not create the row: the list must be measured and laid out, here at
        // 1080 by 1920, before findViewHolderForAdapterPosition can return it.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String rowText(String name, int id) {
        return ((TextView) row(name).findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsUserAppsWithRecordCountsAndFilters() throws Exception {
        record(ALPHA, "en");
        record(ALPHA, "en");
        record(ALPHA, "zh");
        start();
        assertTrue(shown().contains("Beta Mail"));
        assertFalse(shown().contains("System Clock"));
        // Alpha has three records with two distinct targets (en, en, zh), which match the hint's
        // arguments 2 and "3".
        assertEquals(activity.getString(R.string.i_app_language_setting_tv_hint, 2, "3"),
                rowText("Alpha Notes", R.id.i_app_language_setting_tv_hint));
        // Beta has no records, so its row shows the other hint.
        assertEquals(activity.getString(R.string.i_app_language_setting_tv_hint_hint),
                rowText("Beta Mail", R.id.i_app_language_setting_tv_hint));

        // The system filter shows System Clock without Alpha Notes, and the "all" filter shows
        // both kinds.
        shadowOf(activity).clickMenuItem(R.id.m_item_filter_list_system);
        waitFor(() -> shown().contains("System Clock") && !fragment.isLoading());
        assertFalse(shown().contains("Alpha Notes"));
        shadowOf(activity).clickMenuItem(R.id.m_item_filter_list_all);
        waitFor(() -> shown().contains("System Clock") && shown().contains("Alpha Notes"));

        shadowOf(activity).clickMenuItem(R.id.m_item_search);
        // The search field is the content of the latest popup window; typing "bet" must leave Beta
        // Mail alone in the list.
        EditText search = (EditText) shadowOf(app).getLatestPopupWindow().getContentView();
        search.setText("bet");
        waitFor(() -> shown().size() == 1 && shown().contains("Beta Mail"));
        // The first back press closes the search and restores the full list instead of finishing
        // the activity.
        activity.onBackPressed();
        waitFor(() -> shown().contains("System Clock") && shown().contains("Alpha Notes"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void recreatedScreenShowsOneAppList() {
        // After recreation, the restored list fragment must be the only one, with no second copy
        // added.
        activity = Robolectric.buildActivity(SettingAppLanguageActivity.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void languageChosenInTheDialogIsSavedWhereTheHooksReadIt() throws Exception {
        start();
        row("Alpha Notes").findViewById(R.id.i_app_language_setting_btn_setting).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.d_lauguage_select_sp_lang_to).performClick();
        ListView languages = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(android.R.id.list);
        // The popup's list may not carry android.R.id.list, so the view tree is searched for the
        // first ListView.
        if (languages == null) {
            languages = findList(shadowOf(app).getLatestPopupWindow().getContentView());
        }
        // The target list leaves out "detect": row 2 is English.
        languages.performItemClick(null, 2, 2);
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        AppLanguageSetting setting = AppLanguageManager.getInstance().getSetting(ALPHA);
        assertEquals("en", setting.getToLanguage());
        assertTrue(setting.isEnabled());
        // Saved in the device-protected file that the hooks' SettingsManager reads.
        Context deviceProtected = app.createDeviceProtectedStorageContext();
        // The settings file exists under device-protected storage and not under the normal data
        // directory.
        assertTrue(new File(deviceProtected.getDataDir(), "shared_prefs/sharable.xml").exists());
        assertFalse(new File(app.getDataDir(), "shared_prefs/sharable.xml").exists());
        assertTrue(deviceProtected.getSharedPreferences("sharable", 0).getString("key_app_language_settings", "").contains(ALPHA));
        CheckedTextView button = row("Alpha Notes").findViewById(R.id.i_app_language_setting_btn_setting);
        assertEquals("English", button.getText().toString());
        assertTrue(button.isChecked());
    }

    @Test
    public void rowMenuDeletesTheSettingAndClearsOnlyThatAppsRecords() throws Exception {
        AppLanguageManager.getInstance().save(new AppLanguageSetting(ALPHA, "en"));
        record(ALPHA, "en");
        record("com.example.beta", "en");
        start();

        row("Alpha Notes").performClick();
        // Row menu item 3 deletes the setting. It must vanish from the manager and the shared
        // file, and the row's button must become unchecked.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AppLanguageManager.getInstance().getSetting(ALPHA));
        assertFalse(app.createDeviceProtectedStorageContext().getSharedPreferences("sharable", 0)
                .getString("key_app_language_settings", "").contains(ALPHA));
        assertFalse(((CheckedTextView) row("Alpha Notes").findViewById(R.id.i_app_language_setting_btn_setting)).isChecked());

        row("Alpha Notes").performClick();
        // Item 4 clears records for Alpha only: Beta's record is still there, and Alpha's row goes
        // back to the hint shown for no records.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, records(ALPHA));
        assertEquals(1, records("com.example.beta"));
        assertEquals(activity.getString(R.string.i_app_language_setting_tv_hint_hint),
                rowText("Alpha Notes", R.id.i_app_language_setting_tv_hint));
    }

    @Test
    public void rowMenuAppInfoOpensTheAppsDetails() throws Exception {
        start();
        row("Alpha Notes").performClick();
        // Item 2 starts the system details screen for the app, with the package as a "package:"
        // URI.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + ALPHA, details.getDataString());
    }

    @Test
    public void listViewMadeAgainShowsTheIconsOfANewScan() throws Exception {
        start();
        // The fragment's view is destroyed and made again, as when it comes back from a back stack.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        shadowOf(activity).clickMenuItem(R.id.m_item_filter_list_all);
        waitFor(() -> shown().contains("System Clock") && !fragment.isLoading());
        // The rebuilt list must still get icons for rows scanned after the rebuild.
        waitFor(() -> ((ImageView) row("System Clock").findViewById(R.id.i_app_language_setting_iv_icon)).getDrawable() != null);
    }

    /**
     * Depth-first search that returns the first ListView found in the tree, or null if there is
     * none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
