/*
 * Shows the installed apps as a list in which each row has the app's target translation language,
 * its count of offline translation records and a per-app action menu. The app list is built on a
 * background task, filtered by system or user apps and sorted. It is cached in ValueStore under
 * "AppList", with the filter under "AppListType", when the view is destroyed, and restored on the
 * next load. The Realm instance, the icon executor and the adapter are shared by the binding code
 * and the menu actions. The Realm instance and the executor are opened in onActivityCreated and
 * released in onDestroy and onDestroyView.
 */
package com.velrinor.apptranslator.applanguage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.velrinor.apptranslator.alipay.LanguageSelectDialog;
import com.velrinor.apptranslator.database.RealmHelper;
import com.velrinor.apptranslator.entity.RealmTranslateRecord;
import com.velrinor.apptranslator.utils.LanguageUtils;
import com.velrinor.common.data.entity.AppInfo;
import com.velrinor.common.data.entity.AppLanguageSetting;
import com.velrinor.lib.factory.utils.AppLog;
import com.velrinor.lib.factory.utils.CountFormatter;
import com.velrinor.lib.factory.utils.DensityUtils;
import com.velrinor.lib.factory.utils.ListUtils;
import com.velrinor.lib.factory.utils.AppUtils;
import com.velrinor.lib.factory.utils.PackageUtils;
import com.velrinor.lib.factory.utils.ToastUtils;
import com.velrinor.lib.factory.widget.MaterialLoadingView;
import com.velrinor.xposed.apptranslator.R;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ui.pager.HeaderFooterAdapter;
import app.core.data.settings.AppLanguageManager;
import common.app.framework.base.cache.ValueStore;
import common.app.framework.base.fragment.BaseListFragment;

public class AppLanguageFragment extends BaseListFragment {
    /**
     * Opened lazily by initRealm and used on the UI thread for the record counts in bindView, then
     * closed in onDestroy; the clear-data menu action opens its own instance instead.
     */
    private Realm realm;

    /**
     * A single thread, so icons load one at a time in the order rows are bound; it is shut down
     * with the view and replaced when the view is made again.
     */
    ExecutorService iconExecutor = Executors.newSingleThreadExecutor();
    private PackageManager packageManager;
    /**
     * Kept only so onDestroyView can cancel a scan still running when the view goes away.
     */
    private AsyncTask<String, Integer, List<AppInfo>> loadTask;
    private HeaderFooterAdapter<AppInfo> adapter;

    public enum FilterType {
        ALL, SYSTEM, USER
    }

    /**
     * USER until a filter saved by onDestroyView is restored in onActivityCreated or a new one is
     * set through setFilterType.
     */
    private FilterType filterType = FilterType.USER;
    private MaterialLoadingView loadingView;
    /**
     * Written by setLoading, possibly from the scan's background thread, and read back through
     * isLoading.
     */
    private boolean loading;

    /**
     * Creates the Realm instance only on the first call, so calling again after the view is
     * recreated does not open a second instance.
     */
    private void initRealm() {
        if (realm == null) {
            realm = RealmHelper.getRealm();
        }
    }


    /**
     * Adds a hidden spinner, centered in the list's container, that setLoading shows while the
     * background scan runs.
     */
    private void initLoadingView() {
        getRecyclerView().setPadding(0, getResources().getDimensionPixelSize(R.dimen.dp8), 0, getResources().getDimensionPixelSize(R.dimen.dp8));

        LinearLayout containerLayout = getContainerLayout();
        containerLayout.setGravity(Gravity.CENTER);
        loadingView = new MaterialLoadingView(context);
        List<Integer> colors = Arrays.asList(getResources().getColor(R.color.colorAccent2), getResources().getColor(R.color.colorPrimary));
        loadingView.setColors(colors);
        loadingView.setRadius(getResources().getDimensionPixelSize(R.dimen.dp48));
        loadingView.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dp4));
        loadingView.setVisibility(View.GONE);
        containerLayout.addView(loadingView, DensityUtils.dpToPx(context, 48), DensityUtils.dpToPx(context, 64));
    }

    /**
     * Fills the adapter from the cached list when there is one, calling onDataLoaded at once;
     * otherwise it scans installed packages on an AsyncTask and fills the adapter in
     * onPostExecute. It needs the adapter from createAdapter and the packageManager set in
     * onActivityCreated.
     */
    private void loadAppList() {
        adapter.clear();
        // The cached value is whatever onDestroyView stored; reload and setFilterType remove it so
        // that the next call rescans.
        List<AppInfo> master = (List<AppInfo>) ValueStore.get("AppList");
        if (ListUtils.isNotEmpty(master)) {
            // Adds a copy, so that later changes to the adapter's list leave the cached list as it
            // is.
            adapter.addItems(new ArrayList<AppInfo>(master));
            onDataLoaded();
        } else {
            loadTask = new AsyncTask<String, Integer, List<AppInfo>>() {
                @Override
                protected List<AppInfo> doInBackground(String... params) {
                    // setLoading posts the spinner change to the UI thread, so calling it from
                    // this background method is allowed.
                    setLoading(true);
                    List<AppInfo> appInfos = new ArrayList<>();
                    try {
                        long start1 = System.currentTimeMillis();
                        // Flags 0 asks for basic package data only; each label is loaded
                        // separately below and icons are loaded later when rows are bound.
                        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
                        AppLog.log("读取应用列表耗时: " + (System.currentTimeMillis() - start1) + "ms");

                        long start2 = System.currentTimeMillis();
                        for (PackageInfo info : packageInfos) {
                            boolean isSystemApp = (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                            // Skips system apps under USER and user apps under SYSTEM; under ALL
                            // neither test matches, so every package is kept.
                            if (isSystemApp ? filterType == FilterType.USER : filterType == FilterType.SYSTEM) {
                                continue;
                            }

                            CharSequence label = info.applicationInfo.loadLabel(packageManager);
                            //不保存icon,在需要的时候再加载,即滚动到对应UI的时候
                            appInfos.add(new AppInfo("" + label, info.packageName, null, null));
                        }
                        AppLog.log("读取应用标签列表耗时: " + (System.currentTimeMillis() - start2) + "ms");
                        // Apps whose language setting exists and is enabled come first, and each
                        // group is ordered by name ignoring case. For example, an enabled "Zoo"
                        // sorts before an unconfigured "alpha", while "alpha" sorts before "Beta"
                        // when neither is enabled.
                        Collections.sort(appInfos, new Comparator<AppInfo>() {
                            @Override
                            public int compare(AppInfo o1, AppInfo o2) {
                                AppLanguageSetting setting1 = AppLanguageManager.getInstance().getSetting(o1.getPackageName());
                                // A disabled setting is treated the same as having no setting, so
                                // such apps sort with the unconfigured ones.
                                if (setting1 != null && !setting1.isEnabled()) setting1 = null;
                                AppLanguageSetting setting2 = AppLanguageManager.getInstance().getSetting(o2.getPackageName());
                                if (setting2 != null && !setting2.isEnabled()) setting2 = null;
                                if (setting1 != null && setting2 != null) {
                                    return o1.getName().compareToIgnoreCase(o2.getName());
                                } else if (setting1 != null) {
                                    return -1;
                                } else if (setting2 != null) {
                                    return 1;
                                } else {
                                    return o1.getName().compareToIgnoreCase(o2.getName());
                                }
                            }
                        });
                    } catch (Exception e) {
                        // On any failure the list built so far is returned, which may be partial
                        // and unsorted, and it is shown as is.
                        e.printStackTrace();
                    }
                    return appInfos;
                }

                @Override
                protected void onPostExecute(List<AppInfo> appInfos) {
                    super.onPostExecute(appInfos);
                    // Cleared again because the adapter may have been changed since loadAppList
                    // cleared it at the start.
                    adapter.clear();
                    adapter.addItems(appInfos);
                    setLoading(false);
                    onDataLoaded();
                }
            };
            loadTask.execute();
        }
    }

    /**
     * Sets the package manager, replaces a shut-down icon executor, prepares Realm and the
     * spinner, and restores the saved filter. Only then does it load the list, because the load
     * depends on all of these.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        packageManager = getActivity().getPackageManager();
        // onDestroyView shut the executor down if this view was made before.
        if (iconExecutor.isShutdown()) {
            iconExecutor = Executors.newSingleThreadExecutor();
        }
        initRealm();
        initLoadingView();
        // A filter saved in an earlier view replaces the USER default before the list loads, so
        // the cached list and the filter stay matched.
        FilterType savedFilterType = (FilterType) ValueStore.get("AppListType");
        if (savedFilterType != null) {
            filterType = savedFilterType;
        }
        loadAppList();
    }

    /**
     * Closes the Realm instance kept for the row counts once the fragment itself is destroyed,
     * after its views are gone.
     */
    @Override
    public void onDestroy() {
        realm.close();
        super.onDestroy();
    }

    /**
     * Saves the list and filter for the next loadAppList, cancels an unfinished scan and shuts
     * down the icon executor.
     */
    @Override
    public void onDestroyView() {
        //保存列表数据

        List<AppInfo> master = adapter.getFilteredItems();
        // The filtered list is saved when a filter has produced one; otherwise the full list is
        // saved.
        if (master == null) {
            master = adapter.getItems();
        }
        ValueStore.put("AppList",new ArrayList<>(master));
        ValueStore.put("AppListType",filterType);

        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
        // Icon jobs already queued still run; new execute calls are refused until
        // onActivityCreated replaces the executor.
        iconExecutor.shutdown();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(context);
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        // Each row binds the name, the language button, the record-count hint, a lazily loaded
        // icon and the spacing for the last row.
        adapter = new HeaderFooterAdapter<AppInfo>(context) {

            @Override
            public void bindView(@NonNull ItemViewHolder holder, final int position,
                                     @NonNull final AppInfo info) throws Exception {
                holder.setText(R.id.i_app_language_setting_tv_name, info.getName());
                // The button opens the language dialog, while a tap elsewhere on the row opens the
                // action menu set up after the adapter.
                holder.setOnClickListener(R.id.i_app_language_setting_btn_setting, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLanguageDialog(position, info);
                    }
                });
                AppLanguageSetting setting = AppLanguageManager.getInstance().getSetting(info.getPackageName());
                String settingText;
                // Without a stored setting the button is unchecked with empty text; with one it
                // shows the target language name and is checked only when the setting is enabled.
                if (setting != null) {
                    settingText = LanguageUtils.getLanguageName(context, setting.getToLanguage());
                    CheckedTextView checkedTextView = holder.findView(R.id.i_app_language_setting_btn_setting, CheckedTextView.class);
                    checkedTextView.setChecked(setting.isEnabled());
                } else {
                    CheckedTextView checkedTextView = holder.findView(R.id.i_app_language_setting_btn_setting, CheckedTextView.class);
                    checkedTextView.setChecked(false);
                    settingText = "";
                }
                holder.setText(R.id.i_app_language_setting_btn_setting, settingText);

                long recordCount = info.getTransRecordCount();
                long langCount = info.getTransRecordLangCount();
                // -1 marks counts not yet computed; they are queried once and cached on the
                // AppInfo, and the clear-data action sets -1 again to force a recount.
                if (recordCount == -1) {
                    long start = System.currentTimeMillis();
                    recordCount = realm.where(RealmTranslateRecord.class)
                            .equalTo("packageName", info.getPackageName())
                            .count();
                    langCount = 0;
                    // The per-language queries are skipped when the app has no records at all,
                    // leaving langCount at 0.
                    if (recordCount > 0) {
                        Set<String> langs = new HashSet<>();
                        langs.addAll(Arrays.asList(getResources().getStringArray(R.array.language_codes_baidu)));
                        langs.addAll(Arrays.asList(getResources().getStringArray(R.array.language_codes_google)));
                        // The Baidu and Google code arrays are merged into a set so a code present
                        // in both is queried only once. langCount is the number of target languages
                        // with at least one record.
                        for (String lang : langs) {
                            long count = realm.where(RealmTranslateRecord.class)
                                    .equalTo("packageName", info.getPackageName())
                                    .equalTo("toLang", lang)
                                    .count();
                            if (count > 0) {
                                langCount++;
                            }
                        }
                    }
                    info.setTransRecordCount(recordCount);
                    info.setTransRecordLangCount((int) langCount);

                    AppLog.debug(info.getName() + "(" + info.getPackageName() + ")离线翻译记录" + recordCount +
                            "条, 查询耗时: " + (System.currentTimeMillis() - start) + "ms");
                }
                // Zero records shows the default hint; otherwise the hint gets the language count
                // and the formatted record count, for example 2 languages and 1500 records.
                if (recordCount <= 0) {
                    holder.setText(R.id.i_app_language_setting_tv_hint, getString(R.string.i_app_language_setting_tv_hint_hint));
                } else {
                    holder.setText(R.id.i_app_language_setting_tv_hint, getString(R.string.i_app_language_setting_tv_hint, langCount, CountFormatter.format(recordCount)));
                }
                Drawable icon = info.getIcon();
                // The image is cleared first so a recycled row does not show the previous app's
                // icon while this one loads.
                if (icon == null) {
                    holder.setImageDrawable(R.id.i_app_language_setting_iv_icon, null);
                    iconExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            long start = System.currentTimeMillis();
                            Drawable d = null;
                            try {
                                d = packageManager.getApplicationIcon(info.getPackageName());
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            AppLog.log("读取Icon耗时: " + (System.currentTimeMillis() - start) + "ms");
                            final Drawable finalD = d;
                            // The icon is cached on the AppInfo so later binds use it directly.
                            // When the package is missing, null is stored and the next bind tries
                            // again.
                            info.setIcon(d);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A row recycled for another app meanwhile keeps that app's icon.
                                    if (adapter.getItem(holder.getLayoutPosition()) == info) {
                                        holder.setImageDrawable(R.id.i_app_language_setting_iv_icon, finalD);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    holder.setImageDrawable(R.id.i_app_language_setting_iv_icon, icon);
                }

                View shadowLayout = holder.findView(R.id.i_app_list_sl_shadow);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                        shadowLayout.getLayoutParams();
                // Only the row at position itemCount - 1 gets a zero bottom margin; for example,
                // with 5 items, position 4 gets 0 and positions 0 to 3 get the dp8_reverse margin.
                if (adapter.getItemCount() - 1 == position) {
                    params.bottomMargin = 0;
                } else {
                    params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp8_reverse);
                }
                shadowLayout.setLayoutParams(params);
            }

            @Override
            protected int getLayoutRes(int position) {
                return R.layout.item_app_language_setting;
            }
        };
        // Tapping a row opens a menu of five actions whose list order matches the switch cases 0
        // to 4 below.
        adapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                final AppInfo info = adapter.getItem(position);
                List<String> items = new ArrayList<>();
                items.add(getString(R.string.d_applang_menu_item_open));
                items.add(getString(R.string.d_applang_menu_item_forcestop));
                items.add(getString(R.string.d_applang_menu_item_appinfo));
                items.add(getString(R.string.d_applang_menu_item_delsettings));
                items.add(getString(R.string.d_applang_menu_item_clear_offlinelib));
                new AlertDialog.Builder(context)
                        .setTitle(info.getName())
                        .setItems(items.toArray(new String[]{}), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0: {//打开应用
                                        // A launch that fails, as reported by launchApp, shows a
                                        // snackbar instead.
                                        if (!AppUtils.launchApp(context, info.getPackageName())) {
                                            Snackbar.make(getRecyclerView(), R.string.d_applang_menu_item_open_failed_hint, Snackbar.LENGTH_LONG).show();
                                        }
                                        break;
                                    }
                                    case 1: {//结束应用
                                        // The toast is shown before forceStop is called.
                                        ToastUtils.show(context, R.string.d_applang_menu_item_forcestop_hint, Toast.LENGTH_LONG);
                                        PackageUtils.forceStop(context, info.getPackageName());
                                        break;
                                    }
                                    case 2: {//应用详情
                                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                Uri.fromParts("package", info.getPackageName(), null)));
                                        break;
                                    }
                                    case 3: {//删除应用语言配置
                                        // After the delete, the rebound row shows empty button
                                        // text, unchecked.
                                        AppLanguageManager.getInstance().delete(info.getPackageName());
                                        adapter.notifyItemChanged(position);
                                        Snackbar.make(getRecyclerView(), getString(R.string.d_applang_menu_item_delsettings_hint,info.getName()), Snackbar.LENGTH_LONG).show();
                                        break;
                                    }
                                    case 4: {//清理离线数据
                                        // A separate Realm instance is opened and closed here,
                                        // apart from the field used for row counts.
                                        Realm realm = RealmHelper.getRealm();
                                        realm.beginTransaction();
                                        RealmResults<RealmTranslateRecord> records = realm.where(RealmTranslateRecord.class)
                                                .equalTo("packageName", info.getPackageName())
                                                .findAll();
                                        boolean deleted = false;
                                        // A failed delete is printed and the transaction is still
                                        // committed, leaving deleted false.
                                        try {
                                            if (!records.isEmpty()) {
                                                deleted = records.deleteAllFromRealm();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        realm.commitTransaction();
                                        realm.close();
                                        // Three outcomes: deleted means success, no matching
                                        // records means nothing to clear, and anything else means
                                        // the delete failed.
                                        Snackbar.make(getRecyclerView(), deleted ? getString(R.string.d_applang_menu_item_clear_offlinelib_hint_succeed) : (records.isEmpty() ? getString(R.string.d_applang_menu_item_clear_offlinelib_hint_nodata) : getString(R.string.d_applang_menu_item_clear_offlinelib_hint_failed)), Snackbar.LENGTH_LONG).show();

                                        if (deleted) {
                                            // Resetting the count to -1 makes the rebind query the
                                            // records again instead of showing the old cached
                                            // count.
                                            info.setTransRecordCount(-1);
                                            adapter.notifyItemChanged(position);
                                        }
                                        break;
                                    }
                                }
                            }
                        }).show();
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        return adapter;
    }

    /**
     * Drops the cached list so loadAppList scans the packages again instead of restoring the old
     * list.
     */
    @Override
    public void reload() {
        super.reload();
        ValueStore.remove("AppList");
        loadAppList();
    }

    public FilterType getFilterType() {
        return filterType;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * The field is set on the calling thread; the spinner's visibility is posted to the UI thread,
     * because the scan calls this from the background.
     */
    @Override
    public void setLoading(final boolean loading) {
        this.loading = loading;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Opens the dialog with the app's stored setting, or defaults when none exists: enabled,
     * manual and auto translation on, mode 0, strong mode off and both languages null. It saves
     * what is confirmed.
     */
    private void showLanguageDialog(final int position, final AppInfo info) {
        String from = null;
        String to = null;
        AppLanguageSetting setting = AppLanguageManager.getInstance().getSetting(info.getPackageName());
        boolean enabled = true;
        boolean manualTrans = true;
        boolean autoTrans = true;
        int autoTransMode = 0;
        boolean strongTrans = false;
        if (setting != null) {
            enabled = setting.isEnabled();
            from = setting.getFromLanguage();
            to = setting.getToLanguage();
            manualTrans = setting.isManualTransEnabled();
            autoTrans = setting.isAutoTransEnabled();
            autoTransMode = setting.getAutoTransMode();
            strongTrans = setting.isStrongTransEnabled();
        }
        LanguageSelectDialog languageSelectDialog =
                new LanguageSelectDialog(context, getString(R.string.d_langset_title), enabled, from, to, manualTrans, autoTrans, autoTransMode, strongTrans);
        languageSelectDialog.setConfirmListener(new LanguageSelectDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean enabled, String fromLanguage, String fromLanguageName, String toLanguage, String toLanguageName, boolean manualTransEnabled, boolean autoTransEnabled, int autoTransMode, boolean strongTransMode) {
                // Without a target language nothing is saved; the user only gets a hint naming the
                // app.
                if (toLanguage == null) {
                    Snackbar.make(getContentView(), getString(R.string.d_langset_apply_hint_3, info.getName()), 5000).show();
                    return;
                }
                // With no source language, the setting is built with the constructor that takes
                // the target language only.
                if (fromLanguage == null) {
                    AppLanguageManager.getInstance().save(new AppLanguageSetting(enabled, manualTransEnabled, autoTransEnabled, autoTransMode, strongTransMode, info.getPackageName(), toLanguage));
                } else {
                    AppLanguageManager.getInstance().save(new AppLanguageSetting(enabled, manualTransEnabled, autoTransEnabled, autoTransMode, strongTransMode, info.getPackageName(), fromLanguage, toLanguage));
                }
                // The message depends on whether a setting existed when the dialog opened: hint 1
                // when one did, hint 2 for a new one.
                Snackbar.make(getContentView(), setting != null ? getString(R.string.d_langset_apply_hint_1, info.getName()) : getString(R.string.d_langset_apply_hint_2, info.getName()), 5000).show();
                // Rebinds this row so the button shows the new language and enabled state.
                adapter.notifyItemChanged(position);
            }
        });
        languageSelectDialog.show();
    }

    /**
     * The cached list was built under the old filter, so it is dropped before reloading.
     */
    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
        ValueStore.remove("AppList");
        loadAppList();
    }

    /**
     * Filtering is left to the adapter's own filter; onDestroyView then saves the filtered list
     * when there is one.
     */
    public void filter(String constraint) {
        adapter.getFilter().filter(constraint);
    }

    @Override
    public boolean isFilterable() {
        return true;
    }
}
