/*
 * Lays out a scoreboard detail area and sets its view pager's side margins each time the view is
 * measured. After inflation it finds the pager. setAvailableWidth stores a width that onMeasure
 * later turns into margins, so calling it before a measure pass lets the margins use that width.
 */
package com.evrerel.flagship.features.pagebuilder.scoreboards.views

import android.content.Context
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.evrerel.flagship.features.pagebuilder.scoreboards.adapters.ViewPagerAdapter
import com.evrerel.flagship.features.pagebuilder.scoreboards.misc.ScoreboardActivity
import com.evrerel.view.MainTabLayout
import com.lorvalor.android.sections.R

class ScoreboardDetailView : LinearLayout {

    private var viewPager: ViewPager? = null
    /**
     * Width supplied by the caller; it stays 0 until setAvailableWidth runs, which makes the
     * non-portrait margins 0.
     */
    private var availableWidth: Int = 0

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, styleAttr: Int = 0) : super(
        context,
        attrs,
        styleAttr
    ) {

    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        viewPager = findViewById(R.id.view_pager)
        val tabPager = findViewById<MainTabLayout>(R.id.scoreboard_details_tabs)
        // The view must be inflated with an AppCompatActivity as its context, because any other
        // context makes this cast throw.
        val fragmentManager = (context as AppCompatActivity).supportFragmentManager
        val viewPagerAdapter = ViewPagerAdapter(fragmentManager)
    }

    fun setAvailableWidth(availableWidth: Int) {
        this.availableWidth = availableWidth
    }

    fun setIsNightModeOn(nightModeOn: Boolean) {

    }

    /**
     * In phone portrait mode the viewpager has no margins; otherwise it gets side margins of 15% of the available width.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val lp = viewPager?.layoutParams as LinearLayout.LayoutParams
        val scoreboardParentActivity = if (context is ScoreboardActivity) context as ScoreboardActivity else null
        // The null-safe check treats any context that is not a ScoreboardActivity as a phone, so
        // such hosts get zero margins in portrait and side margins only in landscape.
        if (scoreboardParentActivity?.isPhone() != false && context.resources.configuration.orientation != ORIENTATION_LANDSCAPE) {
            lp.setMargins(0, 0, 0, 0)
            viewPager?.layoutParams = lp
            return
        }
        // For example, an available width of 1000 gives 150 on the left and 150 on the right, and
        // toInt truncates any fraction.
        lp.setMargins((availableWidth * 0.15).toInt(), 0, (availableWidth * 0.15).toInt(), 0)
        viewPager?.layoutParams = lp

    }
}
