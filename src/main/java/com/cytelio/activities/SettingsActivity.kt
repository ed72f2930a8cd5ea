/*
 * Shows the settings screen: onCreate runs the base setup, inflates the layout, asks for dark
 * status-bar icons and builds the toolbar. openSettingsFragment hands a new SettingsFragment to
 * the base openFragment.
 */
package com.cytelio.activities

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.cytelio.android.R
import com.cytelio.fragments.SettingsFragment
import com.selrator.settings.BaseSettingsActivity

class SettingsActivity : BaseSettingsActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_settings)
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        this.initToolbar(this.getString(R.string.settings_toolbar_title))
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
    }

    /**
     * Does nothing unless the layout's toolbar view is a Toolbar. A null title is shown as an
     * empty string, and the up arrow is enabled on the resulting action bar.
     */
    override fun initToolbar(title: String?) {
        val toolbar = findViewById<View>(R.id.toolbar)
        if (toolbar is Toolbar) {
            if (title != null) {
                toolbar.setTitle(title)
            } else {
                toolbar.setTitle("")
            }
            setSupportActionBar((toolbar))
            if (getSupportActionBar() != null) {
                getSupportActionBar()?.setDisplayHomeAsUpEnabled(true)
                getSupportActionBar()?.setDisplayShowHomeEnabled(true)
            }
            // When the layout's own title TextView is visible, it shows the toolbar title and the
            // action bar's built-in title is turned off, so only one title is drawn.
            val tv = toolbar.findViewById<View>(R.id.toolbar_title) as TextView
            if (tv.visibility == View.VISIBLE) {
                tv.setText(toolbar.getTitle())
                if (getSupportActionBar() != null) {
                    getSupportActionBar()?.setDisplayShowTitleEnabled(false)
                }
            }
        }
    }

    override fun openSettingsFragment() {
        openFragment(SettingsFragment(), false)
    }
}
