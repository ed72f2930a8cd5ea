/*
 * Builds a settings screen from a configuration list supplied by the application and reacts to
 * taps on its entries. onCreatePreferences walks the Setting list, createSetting turns each item
 * into a preference and recurses into categories, and onPreferenceClick routes taps by key to the
 * host's FragmentInteraction, to login or logout, to a font size dialog or to a manual sync.
 * refreshSettings runs on every onResume and after logout, and rewrites the login and subscription
 * entries from PaywallHelper state. The download-now entry's summary and enabled flag follow sync
 * progress through an Rx subscription kept in syncStatusSubscription, which is replaced when the
 * entry is re-added and released in onDestroy.
 */
package com.selrator.settings

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import androidx.preference.SwitchPreferenceCompat

import com.cytelio.paywall.BGAPIManager
import com.main.paywall.PaywallHelper
import com.main.paywall.database.model.User
import com.main.paywall.network.IDefaultAPIResponse
import com.main.paywall.network.IResponseListener
import com.main.paywall.ui.LoginActivity
import com.main.paywall.util.Common
import com.selrator.IMainApp
import com.selrator.config.Setting
import com.selrator.maincontroller.R
import com.selrator.sync.SyncSettings
import com.selrator.sync.SyncerProvider
import com.evrerel.android.commons.util.DeviceUtils
import com.evrerel.android.commons.util.ReachabilityUtil
import com.evrerel.text.FontSizeDialog

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

import rx.Single
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Actions
import rx.schedulers.Schedulers

open class BaseSettingsFragment : PreferenceFragmentCompat(), Preference.OnPreferenceClickListener, FontSizeDialog.OnFontSizeChangedListener {

    /**
     * Callbacks into the hosting activity; of the Boolean results, onPreferenceClick uses only the
     * one from buySubscription, as its own return value.
     */
    interface FragmentInteraction {
        fun menuItemClick(key: String?): Boolean
        fun showMessage(message: String): Boolean
        fun buySubscription(key: String): Boolean
        fun showProgress(show: Boolean): Boolean
        fun signInAttempt(): Boolean
        fun openAlerts()
        fun offlineReadingPrefs(): Boolean
    }

    /**
     * Created on the first tap of prefArticleTextSize and reused for every later tap.
     */
    protected var fontSizeDialog: FontSizeDialog? = null
    /**
     * Assigned only when the host implements FragmentInteraction; onPreferenceClick calls it on
     * every tap, so a host that does not implement it makes the first tap throw.
     */
    lateinit var listener: FragmentInteraction

    /**
     * Root screen that top-level settings are added to; it must exist before createSetting or
     * findPreference run.
     */
    private lateinit var mPreferenceScreen: PreferenceScreen
    /**
     * Counts taps on prefVersion; mRunnable resets it by swapping in a fresh counter.
     */
    protected var mCounter = AtomicInteger()
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds the
     * fragment.
     */
    protected val handler = Handler()

    /**
     * Live subscription that keeps the download-now entry's summary in step with sync status.
     */
    private var syncStatusSubscription: Subscription? = null

    /**
     * Posted one second after each version tap and cancelled by the next tap, so the count
     * survives only while taps come less than a second apart.
     */
    protected val mRunnable = Runnable { mCounter = AtomicInteger() }

    companion object {

        /**
         * Formats the epoch milliseconds stored under LAST_DOWNLOADED_TIME, using the default
         * locale and time zone.
         */
        private val LAST_DOWNLOADED_TIME_FORMAT = SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy")

    }

    /**
     * Both onAttach overloads set the listener the same way; a host that is not a
     * FragmentInteraction leaves it unset.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FragmentInteraction) {
            listener = context
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is FragmentInteraction) {
            listener = activity
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Settings come from the application's config manager; the host application must implement
        // IMainApp or this cast throws.
        val config = (activity!!.application as IMainApp).configManager.settingsConfig.settings as List<Setting>
        val style = activity!!.obtainStyledAttributes(R.style.PreferenceStyle, R.styleable.Preference)
        style?.let {
            val itemLayout = it.getResourceId(R.styleable.Preference_preference_item_style, R.style.PreferenceStyle)
            val summaryLayout = it.getResourceId(R.styleable.Preference_preference_item_summary_style, R.style.PreferenceStyle)
            val categoryLayout = it.getResourceId(R.styleable.Preference_preference_category_style, R.style.PreferenceStyle)
            // Returns the TypedArray to the system once its values have been read.
            it.recycle()
        }

        // The screen is created and installed before any setting is built, because createSetting
        // adds to mPreferenceScreen and the later findPreference calls search this screen.
        mPreferenceScreen = preferenceManager.createPreferenceScreen(activity!!)
        preferenceScreen = mPreferenceScreen

        val value = TypedValue()
        activity!!.theme.resolveAttribute(R.attr.preferenceTheme, value, true)

        // A null category puts each top-level item directly on the screen.
        config.forEach { createSetting(it, null) }

        (findPreference("prefEnableOfflineReading") as SwitchPreferenceCompat?)?.let {
            // The switch's current state decides whether prefDownloadNow stays in the sync
            // category or is removed right after the screen is built.
            updateDownloadNowOption(it.isChecked)
        }
    }

    /**
     * Maps one Setting to a preference, attaches it to the given category or to the screen when
     * category is null, then builds its children inside it; item must not be null.
     */
    fun createSetting(item: Setting?, category: PreferenceCategory?) {
        val pref: Preference = when (item!!.settingsType) {
            Setting.Type.CATEGORY -> WlPreferenceCategory(activity, item)
            Setting.Type.DIVIDER -> WlPreference(activity, item).apply {
                layoutResource = R.layout.preference_category_divider
            }
            Setting.Type.SWITCH -> WlSwitchPreference(activity, item).apply {
                widgetLayoutResource = R.layout.switch_compat
                // Accepting every change lets each toggle through without any check.
                onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, _ -> true }
            }
            Setting.Type.PREFERENCE -> WlPreference(activity, item).apply {
                onPreferenceClickListener = this@BaseSettingsFragment
                if ("prefDownloadNow" == item.key) {
                    // The download-now entry starts watching sync status as soon as it is built,
                    // replacing any earlier subscription reference.
                    syncStatusSubscription = subscribeToSyncRunningStatus(activity, this)
                }
            }
            Setting.Type.MAIL -> WlPreference(activity, item).apply {
                onPreferenceClickListener = Preference.OnPreferenceClickListener {
                    // The value, after resource lookup, is parsed as a URI and sent with
                    // ACTION_SENDTO, so it is expected to be a mailto: address.
                    openMail(getValueFromResource(item.value))
                }
            }
            Setting.Type.WEB -> WlPreference(activity, item).apply {
                onPreferenceClickListener = Preference.OnPreferenceClickListener {
                    // Tap result is openUrl's handled flag, true for any non-empty value.
                    openUrl(item.key, getValueFromResource(item.value), Intent.ACTION_VIEW)
                }
            }
        }

        if (category != null) category.addPreference(pref) else mPreferenceScreen.addPreference(pref)
        // Children are built only for categories; children listed under any other item type are
        // ignored.
        item.children?.let {
            if (pref is PreferenceCategory) {
                it.forEach { createSetting(it, pref) }
            }
        }
    }

    /**
     * Resolves values of the form "@string/..." to the matching string resource.
     */
    fun getValueFromResource(value: String?): String {
        // A null value throws here. For example "@string/name" is looked up by that full name in
        // this package, while a plain URL is returned unchanged; a missing resource gives id 0 and
        // getString then throws.
        var result = value!!
        if (result.startsWith("@string")) {
            result = getString(resources.getIdentifier(result, "string", activity?.packageName))
        }
        return result
    }


    /**
     * Every tap is first reported to menuItemClick whatever its key, then dispatched by key;
     * unknown keys and prefOfflineReadingPreferences return false.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        var handled = false
        preference.let {
            val key = it.key

            listener.menuItemClick(key)

            when (key) {
                "prefLogin" -> {
                    // Login and logout need a network; offline, a toast is shown and the tap still
                    // counts as handled.
                    if (ReachabilityUtil.isConnectedOrConnecting(activity)) {
                        processLogInOut()
                        listener.signInAttempt()
                        handled = true
                    } else {
                        Toast.makeText(activity?.applicationContext, getString(R.string.msg_offline_info), Toast.LENGTH_SHORT).show()
                        handled = true;
                    }

                }
                "prefArticleTextSize" -> {
                    if (fontSizeDialog == null) {
                        fontSizeDialog = FontSizeDialog(activity, 0, true, this,
                                12)
                    }
                    fontSizeDialog?.show()
                    handled = true
                }
                "prefEditAlertSettings" -> {
                    listener.openAlerts()
                    handled = true
                }
                "prefBuySubscription" -> {
                    // The host decides whether the purchase tap is handled.
                    handled = listener.buySubscription(key)
                }
                "prefDownloadNow" -> {
                    activity?.let {
                        if (!it.isFinishing) {
                            val app = it.applicationContext
                            if (app is SyncerProvider) {
                                // The entry is disabled and marked in progress before the sync
                                // starts, so it cannot be tapped twice.
                                updateSyncPreferenceState(app, preference, true)
                                // The sync runs on the io scheduler; on error the entry is
                                // re-enabled only while the fragment is still added, and on
                                // success nothing happens here, so the entry recovers only through
                                // the sync-status subscription.
                                syncNow(app).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ }, { _ -> if (isAdded) updateSyncPreferenceState(app, preference, false) })
                            }
                        }
                    }
                    handled = true
                }
                "prefOfflineReadingPreferences" -> {
                    // handled stays false for this key.
                    listener.offlineReadingPrefs()
                }
                "prefVersion" -> {
                    // Each tap cancels the pending reset and schedules a new one a second later.
                    handler.removeCallbacks(mRunnable)
                    handler.postDelayed(mRunnable, 1000L)
                    val count = mCounter.incrementAndGet()
                    // Only the fifth fast tap shows the device id; a sixth keeps counting past 5
                    // and shows nothing until a one-second pause resets it.
                    if (count == 5) {
                        AlertDialog.Builder(activity).setTitle("UserId").setMessage(DeviceUtils.getUniqueDeviceId(activity)).setPositiveButton(android.R.string.ok, EasterEggPushIdClickListener).show()
                    }
                    handled = true
                }
            }
        }
        return handled
    }

    /**
     * Wraps the blocking sync call so nothing runs until subscribed; the context must be a
     * SyncerProvider or the cast throws.
     */
    fun syncNow(app: Context): Single<Unit> = Single.fromCallable { (app as SyncerProvider).syncer.sync(app, null) }

    /**
     * Closes the device id dialog when OK is pressed.
     */
    internal object EasterEggPushIdClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, i: Int) {
            dialogInterface.dismiss()
        }
    }

    /**
     * With a logged-in user asks to confirm logout, otherwise opens LoginActivity. A display name
     * "Reader" gives "Are you sure you want to log out as Reader ?", while a blank name gives "Are
     * you sure you want to log out ?".
     */
    open fun processLogInOut() {
        var user = PaywallHelper.getInstance().loggedInUser
        if (user != null) {
            var titleTemplate = " as ${user.displayName.trim()}"
            var titleText: String

            if (user.displayName.trim() == "") {
                titleText = ""
            } else {
                titleText = titleTemplate
            }
            var alertDialog = AlertDialog.Builder(activity)
            alertDialog.setMessage("Are you sure you want to log out$titleText ?")
            // The user must choose yes or no; back or outside taps do not close it.
            alertDialog.setCancelable(false)
            alertDialog.setPositiveButton("yes") { dialog, id ->
                listener?.showProgress(true)
                (PaywallHelper.getInstance().apiManager as BGAPIManager).logOutSession(object : IResponseListener {
                    override fun onSuccess(response: IDefaultAPIResponse) {
                        listener?.showProgress(false)
                        var accessHelper = PaywallHelper.getInstance().accessHelper
                        accessHelper?.isLoggedInViaFacebook()
                        // Local users are cleared only after the server logout succeeds, then the
                        // screen is refreshed to show the logged-out login entry.
                        PaywallHelper.getInstance().cleanUsers()
                        refreshSettings()
                    }

                    // On failure the user stays logged in and the server message is passed to the
                    // host.
                    override fun onFailure(errorMessage: String) {
                        listener?.showProgress(false)
                        listener?.showMessage(errorMessage)
                    }
                })
            }
            alertDialog.setNegativeButton("no", null)
            alertDialog.create().show()

        } else {
            startActivity(Intent(activity, LoginActivity::class.java))

        }
    }

    /**
     * Rewrites the login, purchase and subscription entries from current PaywallHelper state; each
     * is skipped when its key is not on the screen.
     */
    open fun refreshSettings() {
        val paywallHelper = PaywallHelper.getInstance()
        findPreference<Preference>("prefLogin")?.let {
            if (paywallHelper.isUserLoggedIn) {
                (it as Preference).title = "Click to log out"
                var paywallUser: User = paywallHelper.loggedInUser
                var name: String? = paywallUser.displayName
                val accessHelper = paywallHelper.accessHelper
                if (accessHelper != null && accessHelper.isLoggedInViaFacebook) {
                    // For a Facebook login, a name of "Reader" becomes "Reader (via Facebook)",
                    // while a null, empty or literal "null" name becomes "Signed in via Facebook".
                    if (name == null || name == "" || name == "null") {
                        name = "Signed in via Facebook"
                    } else {
                        name += " (via Facebook)"
                    }
                }
                it.summary = name
            } else {
                it.title = "Log in or Create Account"
                it.summary = ""
            }
        }

        val isPremiumUser = paywallHelper.isPremiumUser
        // Premium users cannot tap the purchase entry.
        findPreference<Preference>("prefBuySubscription")?.let { pref -> pref.isEnabled = !isPremiumUser }

        // text1 becomes the summary; it stays empty in every case except the store-billing one.
        var text1: String? = ""
        var provider: String?

        if (isPremiumUser) {
            // The provider is taken from the user only for all_access accounts; other premium
            // users start with an empty provider.
            provider = if (paywallHelper.loggedInUser != null && "all_access" == paywallHelper.loggedInUser.accessLevel) {
                paywallHelper.loggedInUser.subscriptionProvider
            } else {
                ""
            }

            if (!TextUtils.isEmpty(provider)) {
                // A provider of "google" is upper-cased to "GOOGLE" and replaced by its
                // AUTHORIZATION_MESSAGES entry as the title; a key missing from the map gives null
                // and the title is left as it was.
                provider = Common.AUTHORIZATION_MESSAGES[provider?.uppercase(Locale.getDefault())]
            } else if (paywallHelper.billingHelper.isSubscriptionActive) {
                // Premium with no recorded provider but an active store subscription puts "GOOGLE"
                // as title and its message as summary; with neither, the title becomes empty.
                provider = "GOOGLE"
                text1 = Common.AUTHORIZATION_MESSAGES[provider]
            }
        } else {
            provider = "No Active Subscription"
        }

        findPreference<Preference>("prefSubscriptionType")?.let {
            // Null values leave the existing title or summary untouched.
            if (provider != null) {
                it.title = provider
            }
            if (text1 != null) {
                it.summary = text1
            }
        }
    }


    /**
     * Subscribe to sync actions on the UI
     */
    fun subscribeToSyncRunningStatus(activity: Activity?, preference: Preference): Subscription? {
        // Returns null when the activity is null or finishing, when the application is not a
        // UserPreferencesObserver, or when it exposes no sync observable.
        var subscription: Subscription? = null
        activity?.let {
            if (!it.isFinishing) {
                val app = it.applicationContext
                if (app !is UserPreferencesObserver) {
                } else {
                    val observable = app.isSyncInProgress
                    if (observable != null) {
                        // Each emission is delivered on the main thread and switches the entry
                        // between in progress and idle; emissions are ignored once the activity is
                        // finishing, and a null emission throws.
                        subscription = observable.observeOn(AndroidSchedulers.mainThread()).subscribe { isSyncing ->
                            if (!it.isFinishing) {
                                if (isSyncing!!) {
                                    updateSyncPreferenceState(app, preference, true)
                                } else {
                                    updateSyncPreferenceState(app, preference, false)
                                }
                            }
                        }
                    }
                }
            }
        }
        return subscription
    }


    /**
     * Returns true for any non-empty value even when no activity can handle the intent, in which
     * case nothing opens.
     */
    fun openUrl(key: String?, value: String?, action: String): Boolean {
        var handled = false
        if (value != null && value != "") {
            val uri = Uri.parse(value)
            val intent = Intent(action, uri)
            if (intent.resolveActivity(activity!!.packageManager) != null) {
                startActivity(intent)
            }
            handled = true
        }

        return handled
    }

    /**
     * Like openUrl, but sends ACTION_SENDTO; true for any non-empty address whether or not a mail
     * app exists.
     */
    open fun openMail(email: String?): Boolean {
        var handled = false
        if (email != null && email != "") {
            val uri = Uri.parse(email)
            val intent = Intent(Intent.ACTION_SENDTO, uri)
            if (intent.resolveActivity(activity!!.packageManager) != null) {
                startActivity(intent)
            }
            handled = true
        }
        return handled
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on every resume updates the login and subscription entries after returning
        // from LoginActivity or a purchase.
        refreshSettings()
    }

    override fun onDestroy() {
        // Stops sync-status callbacks from updating the entry after the fragment is destroyed.
        if (syncStatusSubscription != null && !syncStatusSubscription!!.isUnsubscribed) {
            syncStatusSubscription?.unsubscribe()
        }
        super.onDestroy()
    }

    /**
     * Change the current subtitle of the Download now option.
     *
     * @param isSyncInProgress true while a sync is running, which disables the option, false otherwise.
     */
    fun updateSyncPreferenceState(context: Context, preference: Preference, isSyncInProgress: Boolean) {
        // SyncSettings.instance must be set before any sync state is shown, or this throws
        // IllegalStateException.
        val syncSettings = SyncSettings.instance ?: throw IllegalStateException("You must set the default instance first")
        val prefs = activity!!.getSharedPreferences(syncSettings.prefFileName, Application.MODE_PRIVATE)
        // -1 marks that no download has been recorded and shows "never".
        val lastDownloadedTime = prefs.getLong("LAST_DOWNLOADED_TIME", -1)
        if (isSyncInProgress) {
            val downloadInProgress = SpannableString("Download in progress")
            downloadInProgress.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.tgam_red)), 0, downloadInProgress.length, 0)
            preference.summary = downloadInProgress
            preference.isEnabled = false
        } else {
            preference.summary = if (lastDownloadedTime != -1L)
                "Last Downloaded: " + LAST_DOWNLOADED_TIME_FORMAT.format(lastDownloadedTime)
            else
                "Last Downloaded: never"
            preference.isEnabled = true
        }
    }

    /**
     * Enables sync options or removes them depending on wether offline reading is supported or
     * present.
     *
     * @param supportsOfflineReading true to show sync options, false otherwise.
     */
    fun updateDownloadNowOption(supportsOfflineReading: Boolean) {
        // prefCatSync must be on the screen as a category; a missing key fails this cast.
        val syncCategory = findPreference<Preference>("prefCatSync") as PreferenceCategory
        val downloadNowOption = findPreference<Preference>("prefDownloadNow")
        // Turning offline reading off removes the entry; turning it on adds one only if none is
        // present, so repeated calls add no duplicates.
        if (!supportsOfflineReading) {
            if (downloadNowOption != null) {
                syncCategory.removePreference(downloadNowOption)
            }
        } else {
            if (downloadNowOption == null) {
                // The rebuilt entry carries only its key, type and title, and taps go to
                // onPreferenceClick like the configured one.
                val setting = Setting("prefDownloadNow",
                        settingsType = Setting.Type.PREFERENCE, title = getString(R.string.pref_download_now))

                val pref = WlPreference(activity, setting)
                pref.onPreferenceClickListener = this
                syncCategory.addPreference(pref)
                // Re-subscribe to sync updates.
                syncStatusSubscription?.run {
                    if (!this.isUnsubscribed) {
                        syncStatusSubscription?.unsubscribe()
                    }
                }

                // The new entry gets its own status subscription, since the earlier one points at
                // the removed preference.
                syncStatusSubscription = subscribeToSyncRunningStatus(activity, pref)
            }
        }
    }

    /**
     * Stores and applies the article text size as the reader's own font button does.
     */
    override fun onFontSizeChanged(fontSize: Int) {
        (activity?.application as? IMainApp)?.mainAppController?.fontSizeManager?.onFontSizeChanged(fontSize, view)
    }
}
