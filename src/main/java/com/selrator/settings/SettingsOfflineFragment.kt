/*
 * Builds the offline settings screen from the app's configuration. onCreatePreferences first reads
 * the three text styles from the theme and creates mPreferenceScreen. It then passes each
 * configured Setting to createSetting, which builds a preference, styles it, attaches it and
 * recurses into category children. Finally it appends one persisted switch per configured section
 * to the "prefCatOfflineSections" category, so that category must already be among the configured
 * settings. The style fields and mPreferenceScreen must be set before createSetting runs, because
 * it reads them.
 */
package com.selrator.settings

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.TypedValue
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import com.selrator.IMainApp
import com.selrator.config.Setting
import com.selrator.config.SiteServiceConfig
import com.selrator.maincontroller.R
import com.evrerel.android.commons.config.BaseConfig
import com.evrerel.text.WpTextAppearanceSpan
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

open class SettingsOfflineFragment : PreferenceFragmentCompat() {

    /**
     * mRunnable swaps in a fresh counter at zero rather than resetting this one, so any code still
     * holding the old instance keeps its count.
     */
    private var mCounter = AtomicInteger()

    internal val mHandler = Handler()

    private val mRunnable = Runnable {
        mCounter = AtomicInteger()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BaseSettingsFragment.FragmentInteraction) {
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {

        val configManager = (activity!!.application as IMainApp).configManager

        val preference = configManager.offlineSettingsConfig

        val innerSettings = preference.settings as List<Setting>

        // Each of the three attributes falls back to PreferenceStyle itself when the style does
        // not define it.
        var typedArray = activity!!.obtainStyledAttributes(R.style.PreferenceStyle, R.styleable.Preference)
        typedArray?.let {
            itemStyle = it.getResourceId(R.styleable.Preference_preference_item_style, R.style.PreferenceStyle)
            itemSummaryStyle = it.getResourceId(R.styleable.Preference_preference_item_summary_style, R.style.PreferenceStyle)
            itemCategoryStyle = it.getResourceId(R.styleable.Preference_preference_category_style, R.style.PreferenceStyle)
            it.recycle()
        }

        // Get the screen with its initial objects
        mPreferenceScreen = this.preferenceManager.createPreferenceScreen(this.activity!!)
        // Assigned before any createSetting call, because top-level preferences are added to
        // mPreferenceScreen and reading the lateinit field earlier throws.
        preferenceScreen = mPreferenceScreen

        var value = TypedValue()
        activity!!.theme.resolveAttribute(R.attr.preferenceTheme, value, true)

        // Create the settings page. It may contain custom settings
        innerSettings.forEach { createSetting(it, null) }

        // The cast throws if no configured setting created a category with this key.
        val saveOfflineCategory = findPreference<Preference>("prefCatOfflineSections") as PreferenceCategory
        // The sections bar config is used when present, otherwise the site service config. Either
        // way it is cast to SiteServiceConfig, which throws for any other config type.
        val siteServiceConfig: BaseConfig? = if (((activity?.applicationContext as IMainApp).configManager?.getSectionsBarConfig() != null)) (activity?.applicationContext as IMainApp).configManager?.getSectionsBarConfig() else (activity?.applicationContext as IMainApp).configManager?.getSiteServiceConfig()
        (siteServiceConfig as SiteServiceConfig).sections.forEach {
            // The key is the section id and the default is the section's sync flag. The title is
            // the nav name, or the section name when that is null, and the call throws when both
            // are null.
            val switchPref = WlSwitchPreference(saveOfflineCategory.context, Setting(it.sectionId, defaultValue = it.syncByDefault, title = (it.sectionNavName ?: it.sectionName)!!, settingsType = Setting.Type.SWITCH))
            switchPref.setWidgetLayoutResource(R.layout.switch_compat)
            switchPref.setPersistent(true)
            saveOfflineCategory.addPreference(switchPref)

        }

    }

    open fun createSetting(setting: Setting?, category: PreferenceCategory?) {

        // Types outside the four listed, including a null type, fall back to a plain WlPreference.
        // A null setting throws here.
        var preference = when (setting!!.settingsType) {
            Setting.Type.CATEGORY -> WlPreferenceCategory(activity, setting)
            Setting.Type.PREFERENCE -> WlPreference(activity, setting)
            Setting.Type.SWITCH -> WlSwitchPreference(activity, setting).apply { setWidgetLayoutResource(R.layout.switch_compat) }
            Setting.Type.DIVIDER -> WlPreference(activity, setting).apply { setLayoutResource(R.layout.preference_category_divider) }
            else -> WlPreference(activity, setting)
        }

        setting.key?.let { preference.key = it }
        setting.title?.let {
            val isCategory = preference is PreferenceCategory
            val style: Int = if (isCategory) {
                itemCategoryStyle
            } else {
                itemStyle
            }
            val ctx = activity!!.applicationContext
            // A value such as "@string/offline_title" is replaced by its localized string, while
            // literal text passes through unchanged.
            var titleValue = getValueFromResource(it)
            // Only the casing set in this block reaches the title. toString() drops the span, and
            // the final span below applies the chosen style.
            if (titleValue != null) {
                // Apply the style's textAllCaps to the title text.
                val typedArray = activity!!.applicationContext.obtainStyledAttributes(style, intArrayOf(android.R.attr.textAllCaps))
                // Stays false when the style does not set textAllCaps.
                var textAllCaps = false
                try {
                    textAllCaps = typedArray!!.getBoolean(0, false)
                } finally {
                    typedArray!!.recycle()
                }
                if (textAllCaps) {
                    // The upper case follows the default locale.
                    titleValue = titleValue.uppercase(Locale.getDefault())
                }
                val ssb = SpannableStringBuilder(titleValue)
                ssb.setSpan(WpTextAppearanceSpan(activity, style), 0, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                titleValue = ssb.toString()

            }
            // The final span uses the application context, so only the casing chosen above carries
            // over from the earlier block.
            val titleSsb = SpannableStringBuilder(titleValue)
            titleSsb.setSpan(WpTextAppearanceSpan(ctx, style), 0, titleSsb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            preference.setTitle(titleSsb)
        }

        setting.summary?.let {
            val ctx = activity!!.applicationContext
            val newValue = getValueFromResource(it)
            val ssb = SpannableStringBuilder(newValue)
            // Summaries always use itemSummaryStyle, whether or not the preference is a category.
            ssb.setSpan(WpTextAppearanceSpan(ctx, itemSummaryStyle), 0, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            preference.setSummary(ssb)
        }

        // Each optional field is applied only when the config sets it, so unset fields keep the
        // preference's own default.
        setting.defaultValue?.let { preference.setDefaultValue(it) }

        setting.enabled?.let { preference.setEnabled(it) }

        setting.persistent?.let { preference.setPersistent(it) }

        setting.selectable?.let { preference.setSelectable(it) }

        // A null category means a top-level setting, which goes straight onto the screen.
        if (category != null) category.addPreference(preference)
        else mPreferenceScreen.addPreference(preference)

        // If a category containing others settings
        // we create all its child now !
        if (preference is PreferenceCategory) {
            // Children are added to this category, and nested categories recurse to any depth.
            setting.children?.forEach {
                createSetting(it, preference)
            }
        }
    }

    fun getValueFromResource(value: String?): String {
        var newValue = value!!
        if (newValue.startsWith("@string")) {
            val resources = resources
            newValue = getString(resources.getIdentifier(value, "string", activity?.packageName))
        }
        return newValue
    }

    /**
     * These stay 0 until onCreatePreferences reads them from the theme.
     */
    private var itemStyle: Int = 0
    private var itemSummaryStyle: Int = 0
    private var itemCategoryStyle: Int = 0
    lateinit var mPreferenceScreen: PreferenceScreen

    companion object {

        private val DATE_FORMATTER = SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy")

        fun newInstance() = SettingsOfflineFragment()
    }


    override fun onAttach(context: Activity) {
        super.onAttach(context)
        if (context is BaseSettingsFragment.FragmentInteraction) {
        }
    }


}
