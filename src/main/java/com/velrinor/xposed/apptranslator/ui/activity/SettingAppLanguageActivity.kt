/*
 * Hosts an AppLanguageFragment in a fragment container and drives it from the action bar. Items in
 * the filter submenu set the fragment's filterType and mirror it as check marks. The search item
 * opens a SearchPanel near the top-right of the window, but only while the fragment reports that
 * search is available. The panel and the fragment are created in onCreate through initContent, so
 * the back and menu handlers depend on onCreate having run first.
 */
package com.velrinor.xposed.apptranslator.ui.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.velrinor.lib.factory.widget.LFragmentContainer
import com.velrinor.xposed.apptranslator.R
import com.velrinor.xposed.apptranslator.view.fragment.AppLanguageFragment
import com.velrinor.xposed.apptranslator.view.fragment.AppLanguageFragment.FilterType
import com.velrinor.xposed.apptranslator.view.widget.SearchPanel
import common.app.base.ui.activity.BaseActivity

/**
 * 应用语言设定界面
 */
class SettingAppLanguageActivity : BaseActivity() {

    /**
     * Because this is lateinit, reading it before initContent runs throws, and onBackPressed reads
     * it.
     */
    private lateinit var searchPanel: SearchPanel

    private lateinit var appLanguageSettingFragment: AppLanguageFragment

    private fun initContent() {
        appLanguageSettingFragment = AppLanguageFragment()
        // The fragment is made visible by setting index 0, which matches its position as the first
        // fragment added to the container.
        this.findViewById<LFragmentContainer>(R.id.a_settings_app_language_lfc_content)
                .addFragment(appLanguageSettingFragment).visibleFragmentIndex = 0

        searchPanel = SearchPanel(this)
        searchPanel.setHint(getString(R.string.a_setapplang_hint_search))
        // Text typed in the panel is handed to a SearchTextListener built with this activity.
        searchPanel.setSearchTextListener(SearchTextListener(this))
    }

    override fun onBackPressed() {
        // Back first closes a showing search panel and consumes the press; the activity only
        // leaves when the panel is hidden.
        if (searchPanel.isShowing) {
            searchPanel.hide()
        } else super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_app_language)

        initContent()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.actionbar_search, menu)
        val filterMenu = menu!!.findItem(R.id.m_item_filter)
        // Submenu items are taken by position 0, 1 and 2 for ALL, SYSTEM and USER, so the menu
        // resource must keep that order; filterType SYSTEM, for example, checks only item 1.
        var subItem = filterMenu.subMenu.getItem(0).apply {
            isChecked = appLanguageSettingFragment.filterType == FilterType.ALL
        }

        subItem = filterMenu.subMenu.getItem(1).apply {
            isChecked = appLanguageSettingFragment.filterType == FilterType.SYSTEM
        }

        subItem = filterMenu.subMenu.getItem(2).apply {
            isChecked = appLanguageSettingFragment.filterType == FilterType.USER
        }

        // Marks the group that has the filter item's group id as checkable and exclusive, so at
        // most one of its items shows checked.
        filterMenu.subMenu.setGroupCheckable(filterMenu.groupId, true, true)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            R.id.m_item_filter_list_all -> {
                appLanguageSettingFragment.filterType = FilterType.ALL
                // The check mark is set by reading filterType back after assigning it, so it shows
                // the value the fragment holds.
                item.isChecked = appLanguageSettingFragment.filterType == FilterType.ALL
            }
            R.id.m_item_filter_list_system -> {
                appLanguageSettingFragment.filterType = FilterType.SYSTEM
                item.isChecked = appLanguageSettingFragment.filterType == FilterType.SYSTEM
            }
            R.id.m_item_filter_list_user -> {
                appLanguageSettingFragment.filterType = FilterType.USER
                item.isChecked = appLanguageSettingFragment.filterType == FilterType.USER
            }
            R.id.m_item_search -> {
                if (appLanguageSettingFragment.searchAvailable) {
                    val windowWidth = window.decorView.width
                    // The x position is 128 less than the decor view's width, so a decor view 1080
                    // wide gives showAt(952, 32).
                    searchPanel.showAt(windowWidth - 128, 32)
                }
            }
        }
        // Every item, handled here or not, is also passed to super, and its result is returned.
        return super.onOptionsItemSelected(item)
    }

}
