/*
 * Renders the first or last tutorial page and sends its taps to the TutorialCallback. onAttach
 * takes the host context as the callback when none was passed, so the host must implement
 * TutorialCallback. onViewCreated then sets the button label, the image and the main text from
 * first and isDark.
 */
package com.cytelio.tutorial

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cytelio.android.R

/**
 * With first true this is tutorial screen 1, otherwise screen 4; isDark only picks the image and
 * text. The fragment manager recreates it with the defaults, and the host is then the callback.
 */
class FirstScreenFragment(val first: Boolean = true,
                          val isDark: Boolean = false,
                          var tutorialCallback: TutorialCallback? = null) : Fragment(R.layout.fragment_tutorial_one){

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host does not implement TutorialCallback.
        if (tutorialCallback == null) tutorialCallback = context as TutorialCallback
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.d(FirstScreenFragment::class.java.simpleName, "onViewCreated: ${FirstScreenFragment::class.java.simpleName}")
        // Both the label and the click action switch on first: screen 1 advances, and screen 4
        // opens settings.
        view.findViewById<Button>(R.id.showNext).text = getText(if(first) R.string.show_me else R.string.go_to_settings)
        view.findViewById<Button>(R.id.showNext).setOnClickListener{
            if(first) {
                tutorialCallback?.onShowNext()
            }
            else{
                tutorialCallback?.onShowSettings()
            }
        }
        view.findViewById<TextView>(R.id.txtExit).setOnClickListener{
            tutorialCallback?.onExit()
        }

        // Screen 1 shows only imgMoon. Screen 4 shows only imgDark, whose drawable is picked by
        // isDark.
        view.findViewById<ImageView>(R.id.imgMoon).visibility = if(first) View.VISIBLE else View.GONE
        view.findViewById<ImageView>(R.id.imgDark).visibility = if(first) View.GONE else View.VISIBLE
        if(!first) {
            view.findViewById<ImageView>(R.id.imgDark)
                .setImageResource(if(isDark) R.drawable.dark_mode_screen_four else R.drawable.light_mode_screen_four)
        }
        when{
            // isDark picks a pair of strings and first picks within the pair. For example,
            // first=false with isDark=true gives choose_theme.
            isDark -> {
                view.findViewById<TextView>(R.id.txtMain).text = getText(if (first) R.string.welcome_dark else R.string.choose_theme)
            }
            else -> {
                view.findViewById<TextView>(R.id.txtMain).text = getText(if (first) R.string.dark_mode_tutorial_one else R.string.select_dark)
            }
        }
    }
}
