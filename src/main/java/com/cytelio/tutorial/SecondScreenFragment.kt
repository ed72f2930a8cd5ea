/*
 * Renders the two middle tutorial pages. A tap on the showNext image or on txtExit goes to the
 * callback, and the image and text come from first and isDark. As on the other tutorial page,
 * onAttach falls back to the host context, which must implement TutorialCallback.
 */
package com.cytelio.tutorial

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cytelio.android.R

/**
 * With first true this is tutorial screen 2, otherwise screen 3; both advance on tap. The fragment
 * manager recreates it with the defaults, and the host is then the callback.
 */
class SecondScreenFragment(val first: Boolean = true,
                           val isDark: Boolean = false,
                           var tutorialCallback: TutorialCallback? = null) : Fragment(R.layout.fragment_tutorial_two){

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (tutorialCallback == null) tutorialCallback = context as TutorialCallback
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(R.id.showNext).setOnClickListener{
            tutorialCallback?.onShowNext()
        }
        view.findViewById<TextView>(R.id.txtExit).setOnClickListener{
            tutorialCallback?.onExit()
        }
        // Four drawables: isDark picks dark or light, and first picks screen two or three. For
        // example, isDark=false with first=false gives light_mode_screen_three.
        view.findViewById<ImageView>(R.id.imageView).setImageResource(when{
            isDark -> {
                if (first) R.drawable.dark_mode_screen_two else R.drawable.dark_mode_screen_three
            }
            else -> {
                if (first) R.drawable.light_mode_screen_two else R.drawable.light_mode_screen_three
            }
        })

        // The text depends only on first and ignores isDark.
        view.findViewById<TextView>(R.id.txtMain).text = getString(if (first) R.string.tap_on_settings else R.string.tap_on_theme)
    }
}
