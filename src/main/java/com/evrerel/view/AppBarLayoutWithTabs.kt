/*
 * Shows and hides the tab row of an app bar by animating the bar's own measured height over time.
 * A start call records the endpoints and timing, makes the tabs invisible and disabled, and asks
 * for layout. While the animation runs, each measure pass sets the height from the elapsed time
 * and posts another layout for the next frame, until the end time is reached and the tabs take
 * their target visibility. During the run the layout pass pins the tabs to the bottom edge, and
 * the drawing order puts them under the toolbar, so the shrinking bar seems to slide them up
 * behind it.
 */
package com.evrerel.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.google.android.material.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import androidx.appcompat.widget.Toolbar

class AppBarLayoutWithTabs
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppBarLayout(context, attrs, R.attr.appBarLayoutStyle) {
    // Both are set in onFinishInflate from children 0 and 1, so calling any tab method before
    // inflation finishes throws.
    lateinit var toolbar: Toolbar
    lateinit var tabLayout: MainTabLayout
    private var animationStatus: AnimationStatus
    private val animationDurationMs: Int
    private var targetVisibility = View.GONE
    // Height from the last full measure, taken while the tabs still occupy space, so it includes
    // the tab row.
    private var originalHeight = 0
    private var tabsWasChanged = false
    private var startTime: Long = 0
    private var stopTime: Long = 0
    // Offsets in units of tab height, added to the full height: -1 means the tabs are fully hidden
    // and 0 means fully shown.
    private var fromValue = 0f
    private var toValue = 0f
    private var drawingOrder: IntArray? = null
    fun addOnTabSelectedListener(listener: TabLayout.OnTabSelectedListener) {
        tabLayout.addOnTabSelectedListener(listener)
    }

    fun removeOnTabSelectedListener(listener: TabLayout.OnTabSelectedListener) {
        tabLayout.removeOnTabSelectedListener(listener)
    }

    val selectedTabPosition: Int?
        get() = tabLayout.selectedTabPosition

    fun setTabScrollPosition(position: Int, positionOffset: Float, updateSelectedText: Boolean) {
        tabLayout.setScrollPosition(position, positionOffset, updateSelectedText)
    }

    fun setTabs(tabs: Collection<String>) {
        // Makes the next measure pass during a run re-measure the children, so new tabs get their
        // size.
        tabsWasChanged = true
        tabLayout.setTabs(tabs)
    }

    fun getTabAt(position: Int): TabLayout.Tab? {
        return tabLayout.getTabAt(position)
    }

    val tabCount: Int
        get() = tabLayout.getTabCount()

    fun hideTabLayout() {
        startAnimation(GONE, 0f, -1f)
    }

    fun showTabLayout() {
        startAnimation(VISIBLE, -1f, 0f)
    }

    fun startAnimation(targetVisibility: Int, startValue: Float, toValue: Float) {
        // Ignores a call that would change nothing: the tabs are already in the target state, or a
        // running animation is already heading there.
        if (tabLayout.visibility == targetVisibility ||
            animationStatus == AnimationStatus.RUNNING && this.targetVisibility == targetVisibility
        ) {
            return
        }
        val time = System.currentTimeMillis()
        var duration = 1f
        if (animationStatus == AnimationStatus.RUNNING) {
            // Reversing mid-run goes back over the share the old run covered: with 150 ms of 250
            // gone, duration is 0.6, so the new run lasts 150 ms and starts 40% along its own path.
            duration = if (stopTime > startTime) Math.min(
                1f,
                (time - startTime).toFloat() / (stopTime - startTime)
            ) else 1f
        }
        // Hide and disable the tabs while the animation is pending
        if (animationStatus != AnimationStatus.RUNNING) {
            tabLayout.visibility = View.INVISIBLE
            tabLayout.isEnabled = false
            animationStatus = AnimationStatus.PENDING
        }
        this.targetVisibility = targetVisibility
        // Continuing the reversal example, hiding from 0 to -1 after a show reached 0.6 gives 0.4
        // × -1 + 0 = -0.4, the point where the show stopped.
        fromValue = (1 - duration) * (toValue - startValue) + startValue
        this.toValue = toValue
        startTime = time
        stopTime = startTime + (animationDurationMs * duration).toLong()
        // A zero-length run, such as reversing before any time has passed, finishes at once
        // instead of dividing by zero in onMeasure.
        if (stopTime <= startTime) {
            stopAnimation()
        } else {
            requestLayout()
        }
    }

    fun stopAnimation() {
        tabLayout.visibility = targetVisibility
        tabLayout.isEnabled = true
        animationStatus = AnimationStatus.STOPPED
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (childCount != 2 || getChildAt(0) !is Toolbar || getChildAt(1) !is MainTabLayout) {
            throw IllegalStateException("Must be 2 children: 0 - Toolbar, 1 - MainTabLayout")
        }
        toolbar = getChildAt(0) as Toolbar
        tabLayout = getChildAt(1) as MainTabLayout
    }

    override fun getChildDrawingOrder(childCount: Int, drawingIndex: Int): Int {
        // Draw tabLayout first, so it lies under the other children
        if ((drawingOrder?.size ?: 0) != childCount) {
            val indexOfChild = (0 until childCount).indexOfFirst { getChildAt(it) == tabLayout }
            if (indexOfChild < 0) {
                drawingOrder = IntArray(childCount) { it }
            } else {
                // With two children and the tabs at index 1, this yields [1, 0], so the tabs are
                // drawn first and the toolbar after them. The array is rebuilt only when the child
                // count changes.
                drawingOrder = IntArray(childCount, {
                    if (it < indexOfChild) it + 1 else if (it > indexOfChild) it else 0
                })
            }
        }
        return if (drawingOrder != null) {
            drawingOrder!![drawingIndex]
        } else drawingIndex
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (animationStatus == AnimationStatus.RUNNING) {
            val bottomMargin: Int = (tabLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            // Bottom-aligns the tabs within the current animated height, so that as the bar
            // shrinks, their top slides up under the toolbar.
            val pos = b - t - paddingBottom - bottomMargin - tabLayout.measuredHeight
            tabLayout.layout(
                tabLayout.left.toInt(), pos,
                tabLayout.right.toInt(), pos + tabLayout.measuredHeight
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A full measure runs when idle, on the first pass after a start, or when the toolbar
        // needs remeasuring. The switch from PENDING to RUNNING makes that first pass capture the
        // full height before any shrinking.
        if (animationStatus != AnimationStatus.RUNNING || toolbar.isLayoutRequested) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            originalHeight = measuredHeight
            if (animationStatus == AnimationStatus.PENDING) {
                animationStatus = AnimationStatus.RUNNING
            }
        }
        if (animationStatus != AnimationStatus.RUNNING || stopTime <= startTime) {
            tabsWasChanged = false
            return
        }
        val time = System.currentTimeMillis()
        if (time < stopTime) {
            // Progress is linear: at 100 ms of a 250 ms hide from 0 to -1, step is 0.4 and pos is
            // -0.4, so the height is the full height minus 40% of a tab height.
            val step = (time - startTime).toFloat() / (stopTime - startTime)
            val pos = step * (toValue - fromValue) + fromValue
            if (tabsWasChanged) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }
            setMeasuredDimension(
                measuredWidth,
                (originalHeight + pos * tabLayout.measuredHeight).toInt()
            )
            // Each animated frame asks for layout again, and this loop is what drives the
            // animation forward.
            postOnAnimation { requestLayout() }
        } else {
            // Past the end time, the tabs take their target visibility and the bar is measured
            // normally, so GONE tabs no longer take space.
            stopAnimation()
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
        tabsWasChanged = false
    }

    private enum class AnimationStatus {
        STOPPED, PENDING, RUNNING
    }

    init {
        setChildrenDrawingCacheEnabled(true)
        isChildrenDrawingOrderEnabled = true
        // This is the length of a full run; a reversed run uses only a share of it.
        animationDurationMs = 250
        animationStatus = AnimationStatus.STOPPED
        targetVisibility = View.GONE
    }
}
