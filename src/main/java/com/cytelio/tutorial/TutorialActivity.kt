/*
 * Hosts the four-page tutorial and acts as the TutorialCallback for its pages. screenNumber starts
 * at 0, and each showNext posts the next number. The observer set in onCreate turns each number
 * into a page fragment, a counter text and a highlighted progress dot. onCreate stores true under
 * the TUTORIAL key and then asks for page 1.
 */
package com.cytelio.tutorial

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.cytelio.activities.SettingsActivity
import com.cytelio.android.R
import com.evrerel.flagship.features.sections.utils.AppPreferences
import com.evrerel.flagship.features.sections.utils.DarkModeHelper

class TutorialActivity : AppCompatActivity(), TutorialCallback {

    var screenNumber = MutableLiveData(0)
    var dots = arrayListOf<ImageView>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TutorialActivity::class.java.simpleName, "onCreate: ${TutorialActivity::class.java.simpleName}")
        setContentView(R.layout.activity_tutorial)
        AppPreferences(this).run {
            editor?.putBoolean(AppPreferences.Keys.TUTORIAL.name, true)?.commit()
        }

        // The observer is registered before showNext so the first posted value, 1, reaches
        // showFragment. postValue delivers later on the main thread, so page 1 appears after
        // onCreate returns.
        screenNumber.observe(this, Observer { number -> showFragment(number) })
        if (Build.VERSION.SDK_INT >= 21) {
            window.statusBarColor = resources.getColor(R.color.white_black)
        }
        showNext()
    }

    override fun onExit() {
        finish()
    }

    override fun onShowNext() {
        showNext()
    }

    override fun onShowSettings() {
        val intent: Intent = Intent(this, SettingsActivity::class.java)
        // The tutorial is finished before settings is started, so going back from settings does
        // not return to it.
        finish()
        startActivity(intent)
    }

    fun showNext(){
        // Adds one to the current value. For example, from 0 it posts 1, which the observer maps
        // to screen 1.
        screenNumber.postValue(screenNumber.value?.plus(1))
    }

    fun showFragment(screen: Int) {
        // Read again for each page, so a mode change between pages changes the next page's images
        // and text.
        val isDarkMode = DarkModeHelper(this).isDarkMode()
        val txt = findViewById<TextView>(R.id.txt_count)
        // Any value outside 1..4 replaces no fragment and leaves the counter text unchanged.
        when(screen){
            1 -> { showFragment(FirstScreenFragment(true, isDarkMode, this))
                txt.text = getText(R.string.one_of_four)
            }
            2 -> { showFragment(SecondScreenFragment(true, isDarkMode, this))
                txt.text = getText(R.string.two_of_four)
            }
            3 -> { showFragment(SecondScreenFragment(false, isDarkMode, this))
                txt.text = getText(R.string.three_of_four)
            }
            4 -> { showFragment(FirstScreenFragment(false, isDarkMode, this))
                txt.text = getText(R.string.four_of_four)
            }
        }

        if(screen >= 1) {
            // The dot views are looked up once, on the first page shown, and kept in order so that
            // index screen-1 gives the current dot.
            if (dots.size == 0) {
                dots.add(findViewById(R.id.dot_one))
                dots.add(findViewById(R.id.dot_two))
                dots.add(findViewById(R.id.dot_three))
                dots.add(findViewById(R.id.dot_four))
            }

            for (dot in dots) {
                dot.setImageResource(R.drawable.circle_ddd_gray)
            }
            dots[screen - 1].setImageResource(R.drawable.circle_black_white)
        }
    }

    fun showFragment(fragment: Fragment){
        // slide_in animates the page coming in and fade_out the page going out. replace removes
        // whichever page was in the container.
        supportFragmentManager.beginTransaction().setReorderingAllowed(true)
            .setCustomAnimations(R.anim.slide_in, R.anim.fade_out)
            .replace(R.id.fragment_container, fragment)
            .commit()
    }
}
