/*
 * Hosts one app-language list fragment in a fragment container and connects an action-bar search
 * panel and a three-way filter submenu to it. onCreate inflates the layout before initViews builds
 * the fragment and the panel, so both lateinit fields are set before any menu callback or back
 * press reads them. Text typed into the panel goes straight to the fragment's filter. The menu
 * check marks follow the fragment's current filter type, and a back press closes an open search
 * panel before anything else.
 */
package com.velrinor.apptranslator.ui.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.velrinor.xposed.apptranslator.R.id as ViewIds
import com.velrinor.apptranslator.applanguage.AppLanguageFragment
import com.velrinor.apptranslator.search.SearchPanel
import com.velrinor.lib.factory.widget.LFragmentContainer
import com.velrinor.xposed.apptranslator.R
import app.core.main.ui.base.BaseActivity

class SettingAppLanguageActivity : BaseActivity() {

    private lateinit var appLanguageSettingFragment: AppLanguageFragment
    private lateinit var searchPanel: SearchPanel

    private fun initViews(){
        appLanguageSettingFragment = AppLanguageFragment()
        // The fragment is added and made visible as index 0, which is the only fragment this
        // container gets.
        findViewById<LFragmentContainer>(ViewIds.a_settings_app_language_lfc_content)
            .addFragment(appLanguageSettingFragment).visibleFragmentIndex = 0

        searchPanel = SearchPanel(this)
        searchPanel.setHint(getString(R.string.a_setapplang_hint_search))
        // Each query is handed to the fragment unchanged, and the listener then reports it as
        // handled by returning true.
        searchPanel.setOnQueryListener {
            appLanguageSettingFragment.filter(it)
            true
        }

    }

    /**
     * While the search panel is open, back only closes it, so a second press is needed to reach
     * the default back handling.
     */
    override fun onBackPressed() {
        if(searchPanel.isShowing()){
            searchPanel.hide()
            return
        }
        super.onBackPressed()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_app_language)
        initViews()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.actionbar_search, menu)
        val filterMenu = menu.findItem(R.id.m_item_filter)

        // Submenu positions 0, 1 and 2 are taken to mean ALL, SYSTEM and USER in that order, and
        // only the position equal to the current filter type gets checked.
        filterMenu.subMenu.getItem(0).isChecked =
            appLanguageSettingFragment.getFilterType() == AppLanguageFragment.FilterType.ALL
        filterMenu.subMenu.getItem(1).isChecked =
            appLanguageSettingFragment.getFilterType() == AppLanguageFragment.FilterType.SYSTEM
        filterMenu.subMenu.getItem(2).isChecked =
            appLanguageSettingFragment.getFilterType() == AppLanguageFragment.FilterType.USER
        // Making the group exclusive-checkable draws the three filters as radio choices.
        filterMenu.subMenu.setGroupCheckable(filterMenu.groupId, true, true)

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * After each filter item sets the filter type, it reads the type back so the check mark shows
     * what the fragment actually holds.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            R.id.m_item_filter_list_all ->{
                appLanguageSettingFragment.setFilterType(AppLanguageFragment.FilterType.ALL)
                item.isChecked = appLanguageSettingFragment.getFilterType() == AppLanguageFragment.FilterType.ALL
            }
            R.id.m_item_filter_list_system ->{
                appLanguageSettingFragment.setFilterType(AppLanguageFragment.FilterType.SYSTEM)
                item.isChecked = appLanguageSettingFragment.getFilterType() == AppLanguageFragment.FilterType.SYSTEM
            }
            R.id.m_item_filter_list_user ->{
                appLanguageSettingFragment.setFilterType(AppLanguageFragment.FilterType.USER)
                item.isChecked = appLanguageSettingFragment.getFilterType() == AppLanguageFragment.FilterType.USER
            }
            R.id.m_item_search ->{
                // Search opens only while the fragment is not loading, at x = decor width minus
                // 128 (for example 1080 → 952) and y = 32.
                if(!appLanguageSettingFragment.isLoading()){
                    searchPanel.show(window.decorView.width - 128, 32)
                }
            }
        }
        // Every item, handled or not, falls through to the superclass result.
        return super.onOptionsItemSelected(item)
    }

}
