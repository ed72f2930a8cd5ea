/*
 * Shows three rows for choosing a display mode and puts a checkmark on the chosen one. Both a row
 * tap and each view creation go through modeSelected. It updates all three checkmarks and passes
 * the mode to DarkModeHelper.setMode. The starting mode comes from AppPreferences.getDefaultMode.
 */
package com.cytelio.fragments

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.cytelio.android.R
import com.evrerel.flagship.features.sections.utils.AppPreferences
import com.evrerel.flagship.features.sections.utils.DarkModeHelper

class DarkModeFragment : Fragment(R.layout.fragment_dark_mode) {
    companion object {
        private val TAG: String = javaClass.simpleName
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        view.findViewById<RelativeLayout>(R.id.layout_default).setOnClickListener { _ ->
            modeSelected(DarkModeHelper.DEFAULT)
        }

        view.findViewById<RelativeLayout>(R.id.layout_light).setOnClickListener { _ ->
            modeSelected(DarkModeHelper.LIGHT)
        }

        view.findViewById<RelativeLayout>(R.id.layout_dark).setOnClickListener { _ ->
            modeSelected(DarkModeHelper.DARK)
        }

        // Runs on each view creation so the checkmarks match the stored mode. It also calls
        // setMode again with that same value.
        modeSelected(AppPreferences(context).getDefaultMode())
    }

    /**
     * view is null before onViewCreated or after the view is destroyed, so the safe calls then
     * skip the checkmarks. A mode other than DEFAULT, LIGHT or DARK hides all three checkmarks but
     * still reaches setMode.
     */
    fun modeSelected(mode: Int) {
        val checkmarkDefault: ImageView? = view?.findViewById(R.id.checkmark_default)
        checkmarkDefault?.visibility = if (mode == DarkModeHelper.DEFAULT) View.VISIBLE else View.GONE

        val checkmarkLight: ImageView? = view?.findViewById<ImageView>(R.id.checkmark_light)
        checkmarkLight?.visibility = if (mode == DarkModeHelper.LIGHT) View.VISIBLE else View.GONE

        val checkmarkDark: ImageView? = view?.findViewById<ImageView>(R.id.checkmark_dark)
        checkmarkDark?.visibility = if (mode == DarkModeHelper.DARK) View.VISIBLE else View.GONE

        // Skipped while the fragment is detached, since context is then null.
        context?.run { DarkModeHelper(this).setMode(mode) }
    }
}
