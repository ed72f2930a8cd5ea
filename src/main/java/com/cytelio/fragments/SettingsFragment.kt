/*
 * Drives the settings list. onPreferenceClick first reports every click to the listener, then
 * routes by preference key to sync, a hidden device-ID dialog, alerts, subscription, text size or
 * login. Keys left unhandled fall through to copying the push channel ID or composing a feedback
 * email. refreshSettings reads PaywallHelper state to fill the login and subscription rows; it
 * runs on resume and after a confirmed logout. processLogInOut either asks to confirm a logout or
 * opens the login screen. It relies on base-class members such as listener, handler, mRunnable,
 * mCounter and fontSizeDialog.
 */
package com.cytelio.fragments

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.preference.Preference
import com.cytelio.android.R
import com.cytelio.tracking.BGMeasurement
import com.main.paywall.PaywallHelper
import com.main.paywall.database.model.User
import com.main.paywall.ui.LoginActivity
import com.selrator.settings.BaseSettingsFragment
import com.selrator.sync.SyncerProvider
import com.urbanairship.UAirship
import com.evrerel.android.commons.util.DeviceUtils
import com.evrerel.android.commons.util.ReachabilityUtil
import com.evrerel.text.FontSizeDialog
import rx.schedulers.Schedulers

class SettingsFragment : BaseSettingsFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.v(SettingsFragment::class.java.simpleName, "OnCreate: " + SettingsFragment::class.java.simpleName)
    }

    override fun openMail(messageBody: String?): Boolean {
        val emailIntent = Intent(Intent.ACTION_SENDTO)
        emailIntent.type = "plain/text"
        val context = activity
        var version = ""
        try {
            val packageManager: PackageManager?
            if (context != null) {
                packageManager = context.packageManager
            } else {
                packageManager = null
            }
            var packageInfo: PackageInfo? = null
            if (context != null && packageManager != null) {
                packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            }
            // Nullable concatenation turns a missing package info into "null (null)". Name "2.3"
            // with code 45 gives "2.3 (45)".
            version = packageInfo?.versionName + " (" + (packageInfo?.versionCode ?: null) + ")"
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.pref_send_feedback_subject))
        // The body starts with blank lines so the user writes above a diagnostic block. The block
        // holds the push channel ID, app name, app version, OS release, device model, manufacturer
        // and SDK level.
        emailIntent.putExtra(Intent.EXTRA_TEXT,
          "\n\n\n\n\n\nPlease enter your feedback above this line.\n\nDevice ID - " + UAirship.shared()
            .pushManager.channelId + "\nApp Name - " + getString(R.string.app_name) + "\nApp version - " + version + "\nDevelopment Version - " + Build.VERSION.RELEASE + "\nDevice Model - " + Build.MODEL + "\nDevice Type - {" + Build.MANUFACTURER + ", Android, " + Build.VERSION.SDK_INT + "}")
        // The mail address comes from a string resource as a URI, which ACTION_SENDTO uses to
        // target the message.
        emailIntent.data = Uri.parse(resources.getString(R.string.pref_send_feedback_url))
        startActivity(Intent.createChooser(emailIntent, "Send an email using..."))
        return true
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        val key: String? = preference.key
        var handled = false
        // Runs for every click, before any routing, including clicks on preferences with a null
        // key.
        listener.menuItemClick(key)
        if (key != null) {
            when (key) {
                "prefDownloadNow" -> {
                    val kontext = activity
                    if (kontext != null && !kontext.isFinishing) {
                        val context: Context = kontext.applicationContext
                        // Sync starts only when the application object implements SyncerProvider.
                        // The row's state is updated first, and the sync runs on the IO scheduler
                        // with its result ignored.
                        if (context is SyncerProvider) {
                            updateSyncPreferenceState(context, preference, true)
                            syncNow(context)
                              .subscribeOn(Schedulers.io())
                              .subscribe()
                        }
                    }
                    handled = true
                }
                "prefVersion" -> {
                    // Each tap pushes the pending mRunnable back by one second and bumps the
                    // counter. The dialog appears only when the count equals exactly 5, so a sixth
                    // tap does not show it again.
                    handler.removeCallbacks(mRunnable)
                    handler.postDelayed(mRunnable, 1000)
                    val clicks: Int = mCounter.incrementAndGet()
                    if (clicks == 5) {
                        val dialog = AlertDialog.Builder(activity)
                            .setTitle("UserId")
                            .setMessage(DeviceUtils.getUniqueDeviceId(activity))
                            .setPositiveButton(android.R.string.ok) { di, _ -> di.dismiss() }
                        dialog.show()
                    }
                    handled = true
                }
                "prefEditAlertSettings" -> {
                    listener.openAlerts()
                    handled = true
                }
                "prefOfflineReadingPreferences" -> {
                    // handled stays false here, so the click is reported as unhandled even though
                    // the listener was called.
                    listener.offlineReadingPrefs()
                }
                "prefBuySubscription" -> {
                    // The click counts as handled only if the listener says so.
                    handled = listener.buySubscription(key)
                }
                "prefArticleTextSize" -> {
                    // The dialog is built on first use and reused on later taps.
                    if (fontSizeDialog == null) {
                        fontSizeDialog = FontSizeDialog(activity, 0, true, this, 12)
                    }
                    fontSizeDialog?.show()
                    handled = true
                }
                "prefLogin" -> {
                    // Log in or out only with a network connection. Offline, a toast is shown, and
                    // the click still counts as handled.
                    if (ReachabilityUtil.isConnectedOrConnecting(activity)) {
                        processLogInOut()
                        listener?.signInAttempt();
                    } else {
                        Toast.makeText(activity?.applicationContext, getString(R.string.msg_offline_info), Toast
                          .LENGTH_SHORT).show()
                    }
                    handled = true
                }
            }
        }
        // Only keys the switch left unhandled reach here. handled stays false for both of these,
        // so the method returns false even after copying or mailing.
        if (!handled && key != null) {
            if ("prefCopyID" == key) {
                // The push channel ID serves as the support ID that is copied.
                val user = UAirship.shared().getPushManager().getChannelId()
                val context = getActivity()
                val clipboard: ClipboardManager?
                if ((context != null)) {
                    clipboard = context.getSystemService("clipboard") as ClipboardManager?
                } else {
                    clipboard = null
                }
                clipboard!!.setPrimaryClip(ClipData.newPlainText("Support ID", user))
                Toast.makeText(context, "Support ID copied to clipboard", Toast.LENGTH_LONG).show()
            } else if ("prefSendFeedback" == key) {
                openMail(null)
            }
        }
        return handled
    }


    override fun onResume() {
        super.onResume()
        refreshSettings()
        refreshSettings()
    }

    override fun processLogInOut() {
        val paywallHelper: PaywallHelper = PaywallHelper.getInstance()
        // A logged-in user gets a confirmation dialog naming their display name, or their user ID
        // when there is none.
        if (paywallHelper.loggedInUser != null) {
            var userID: String? = paywallHelper.loggedInUser.displayName
            if (userID == null) userID = paywallHelper.loggedInUser.userId

            val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
            builder.setMessage("Are you sure you want to log out " + userID + " ?")
                .setCancelable(false)
                .setPositiveButton("yes", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        PaywallHelper.getInstance().cleanUsers()
                        refreshSettings()
                        BGMeasurement.sInstance.trackUserLoggedOut()
                    }
                })
                .setNegativeButton("no", null)
            val alert: AlertDialog = builder.create()
            alert.show()
            // The buttons are fetched after show(), when the dialog has built them, so they can be
            // recoloured.
            val positiveButton: Button = alert.getButton(DialogInterface.BUTTON_POSITIVE)
            val negativeButton: Button = alert.getButton(DialogInterface.BUTTON_NEGATIVE)
            val context: Context?
            context = activity
            if (context != null) {
                // Brand color for the dialog buttons
                var color: Int = ContextCompat.getColor(context.applicationContext, R.color.bglobe_blue)
                // Change alert dialog positive button text color
                positiveButton.setTextColor(color)

                // Change alert dialog negative button text color
                negativeButton.setTextColor(color)
            }


        } else {
            // Nobody is logged in, so the login screen opens instead.
            startActivity(Intent(activity, LoginActivity::class.java))
        }
    }

    override fun refreshSettings() {
        val paywallHelper: PaywallHelper = PaywallHelper.getInstance()
        val loginPreference: Preference? = findPreference("prefLogin")
        // A logged-in user's login row offers logout and shows the display name. Otherwise it
        // reads "Log in" with an empty summary.
        if (paywallHelper.isUserLoggedIn) {
            loginPreference?.setTitle("Click to log out")
            val displayName: String? = paywallHelper.loggedInUser.displayName
            loginPreference?.setSummary(displayName)
        } else {
            loginPreference?.setTitle("Log in")
            loginPreference?.setSummary("")
        }
        // Not premium shows "No Active Subscription" with an empty summary. Premium with access
        // level "all_access" shows "PREMIUM" and the provider. Any other premium case shows an
        // empty title.
        var subscriptionType = "No Active Subscription"
        var subscriptionProvider: String? = ""
        if (paywallHelper.isPremiumUser) {

            val currentUser: User? = paywallHelper.loggedInUser
            if (currentUser != null && "all_access" == currentUser.getAccessLevel()) {
                subscriptionType = "PREMIUM"
                subscriptionProvider = currentUser.getSubscriptionProvider()
            } else {
                subscriptionType = ""
            }
        }
        val subscriptionTypePreference: Preference? = findPreference("prefSubscriptionType")
        subscriptionTypePreference?.setTitle(subscriptionType)
        // A null provider leaves the row's previous summary unchanged, while an empty one clears
        // it.
        if (subscriptionProvider != null && subscriptionTypePreference != null) {
            subscriptionTypePreference?.setSummary(subscriptionProvider)
        }
    }
}
