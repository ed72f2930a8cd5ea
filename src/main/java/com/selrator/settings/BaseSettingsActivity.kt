package com.selrator.settings

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.cytelio.fragments.DarkModeFragment
import com.main.paywall.ui.BlockingActivity
import com.selrator.notifications.AlertTopicsFragment
import com.selrator.maincontroller.R

/**
 * The settings screen: a toolbar over one fragment at a time, the settings list first. It answers
 * the settings fragments' requests (FragmentInteraction).
 */
abstract class BaseSettingsActivity : AppCompatActivity(), BaseSettingsFragment.FragmentInteraction {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Committed now, run once the subclass has set its layout.
        if (savedInstanceState == null) {
            openSettingsFragment()
        }
    }

    abstract fun initToolbar(title: String?)

    abstract fun openSettingsFragment()

    fun openFragment(fragment: Fragment, addToBackStack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction().replace(R.id.settings_content, fragment)
        if (addToBackStack) {
            transaction.addToBackStack(null)
        }
        transaction.commit()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun menuItemClick(key: String?): Boolean {
        if ("prefDarkMode" == key) {
            openFragment(DarkModeFragment(), true)
            return true
        }
        return false
    }

    override fun showMessage(message: String): Boolean {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        return true
    }

    /** The subscription offer: the paywall screen, whose Subscribe button opens the store's buy screen. */
    override fun buySubscription(key: String): Boolean {
        startActivity(BlockingActivity.getLauncherIntent(this, null))
        return true
    }

    override fun showProgress(show: Boolean): Boolean {
        findViewById<View>(R.id.settings_progress)?.visibility = if (show) View.VISIBLE else View.GONE
        return true
    }

    override fun signInAttempt(): Boolean = false

    override fun openAlerts() {
        openFragment(AlertTopicsFragment(), true)
    }

    override fun offlineReadingPrefs(): Boolean {
        openFragment(SettingsOfflineFragment.newInstance(), true)
        return true
    }
}
