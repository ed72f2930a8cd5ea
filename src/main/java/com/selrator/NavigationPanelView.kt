/*
 * A linear strip of tab views. Each added Tab inflates its layout as a new last child, so child
 * index i always pairs with tabs[i], which both the click handler and onTabChanged rely on. Clicks
 * are only forwarded to tabClickListener. Selection changes come from setActiveTabId or state
 * restore, which rebind every child through bindTab. Each icon is a two-layer LayerDrawable, the
 * tab image at id 0 and a badge at id 1, and bindTab keeps the badge in step with the tab's count.
 * The active tab id is kept across state save and restore through SavedState.
 */
package com.selrator

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.LayerDrawable
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.selrator.maincontroller.R
import com.selrator.views.BadgeDrawable
import com.evrerel.text.WpTextAppearanceSpan

import java.util.ArrayList

class NavigationPanelView : LinearLayout {
  interface OnTabSelectedListener {
    fun onTabSelected(tab: Tab)
  }

  interface TabClickListener {
    fun onTabClick(tab: Tab)
  }

  constructor(context: Context) : this(context, null, 0)
  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

  var onTabSelectedListener: OnTabSelectedListener? = null
  var tabClickListener: TabClickListener? = null
  val tabs = ArrayList<Tab>()

  /**
   * Finds the clicked child's index by comparing views; that index selects the Tab because
   * children and tabs are added in the same order. A view not found among the children is ignored.
   */
  val tabClickListenerInternal = OnClickListener {
    var position: Int? = null
    for (i in 0 until childCount) {
      val v = getChildAt(i)
      if (v == it) {
        position = i
        break
      }
    }
    val clickedTab = if (position != null) tabs.get(position) else null
    // A click does not select the tab here. It is routed through the listener, which selects it
    // on the activity's nav panel.
    if (clickedTab != null && tabClickListener != null) {
      tabClickListener!!.onTabClick(clickedTab)
    }
  }

  /**
   * -1 matches no tab until an id is set or restored.
   */
  private var activeTabId: Int = -1

  /**
   * Rebinds with notify true, so onTabSelectedListener fires for any known id, even one whose tab
   * is not selectable.
   */
  fun setActiveTabId(activeTabId: Int) {
    this.activeTabId = activeTabId
    onTabChanged(activeTabId, true)
  }

  fun addTab(tab: Tab) {
    tabs.add(tab)
    // Inflating with this panel as root appends the layout as the new last child.
    inflate(context, tab.layoutResId, this)
    // Fail fast if someone tries to inflate with the view without following the tab_item layout file
    val icon = findViewById<View>(R.id.mc_tab_icon)
    if (icon !is ImageView) {
      throw IllegalStateException("NavigationPanelView.Tab layout must have ImageView for tabs with id=\"@id/tab_icon\"")
    }
    val text = findViewById<View>(R.id.mc_tab_text)
    if (text !is TextView) {
      throw IllegalStateException("NavigationPanelView.Tab layout must have TextView for tabs with id=\"@id/tab_text\"")
    }

    // The last child is the view just inflated for this tab.
    val tabView = getChildAt(childCount - 1)
    tabView.setOnClickListener(tabClickListenerInternal)

    val textView = tabView.findViewById<TextView>(R.id.mc_tab_text)
    setText(tab, textView)

    val iconView = tabView.findViewById<ImageView>(R.id.mc_tab_icon)
    val drawable = ContextCompat.getDrawable(context, tab.imageResId)
    val badgeDrawable = BadgeDrawable(context)
    // The badge starts at 1, but bindTab below overwrites it with tab.count.
    badgeDrawable.setCount(1)
    val baseArray = arrayOf(drawable, badgeDrawable)
    val layerDrawable = LayerDrawable(baseArray)
    // bindTab finds the image and the badge again by these layer ids, 0 and 1.
    layerDrawable.setId(0, 0)
    layerDrawable.setId(1, 1)
    iconView.setImageDrawable(layerDrawable)
    // Passing null leaves label visibility and tint as inflated.
    bindTab(tabView, tab, false)
  }

  /*
    * binds the Tab instance to the view, tint the underlying drawable, and sets the tab item as selected or not
    */
  fun bindTab(v: View, tab: Tab, active: Boolean?) {
    val textView = v.findViewById<TextView>(R.id.mc_tab_text)
    val iconView = v.findViewById<ImageView>(R.id.mc_tab_icon)
    setText(tab, textView)
    v.contentDescription = tab.text
    // Expects the two-layer drawable built in addTab; any other drawable fails these casts.
    val drawable = iconView.drawable as LayerDrawable
    val icon = drawable.findDrawableByLayerId(0)
    val badgeDrawable = drawable.findDrawableByLayerId(1) as BadgeDrawable
    // The badge shows tab.count, which starts at -1 unless the caller sets it.
    badgeDrawable.count = tab.count
    badgeDrawable.mCountText = tab.count.toString()
    badgeDrawable.invalidateSelf()

    if (active != null) {
      textView.visibility = if (active) View.VISIBLE else View.GONE // the tab labels only show when the tab is active
      if (active) {
        val color = ContextCompat.getColor(context, tab.activeTintColorResId)
        // mutate keeps the color filter from reaching other drawables that share this one's state.
        icon?.mutate()
        val filter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        icon?.colorFilter = filter
      } else if (tab.defaultTintColorResId != 0) {
        val color = ContextCompat.getColor(context, tab.defaultTintColorResId)
        icon?.mutate()
        val filter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        icon?.colorFilter = filter
      } else {
        icon?.colorFilter = null
      }
      iconView.setImageDrawable(drawable)
    }
  }

  fun setText(tab: Tab, textView: TextView) {
    // Null or empty text leaves the label empty; otherwise the tab's text appearance span covers
    // the whole string.
    val ss = if (!TextUtils.isEmpty(tab.text)) {
      val tmp = SpannableStringBuilder(tab.text)
      tmp.setSpan(WpTextAppearanceSpan(context, tab.textStyleResId), 0, tmp.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
      tmp
    } else null
    textView.text = ss
  }

  /**
   * indexOfFirst gives -1, not null, when no tab has the id.
   */
  fun indexOf(tabId: Int): Int? {
    return tabs.indexOfFirst { it.tabId == tabId }
  }

  override fun onRestoreInstanceState(state: Parcelable?) {
    // State of any other type is ignored, including the superclass part.
    val savedState = state as? SavedState?
    if (savedState != null) {
      super.onRestoreInstanceState(savedState.superState)
      activeTabId = savedState.activeTabId
      onTabChanged(activeTabId, false) // restore the selected tab but don't delegate the onSelected
    }
  }

  fun onTabChanged(tabId: Int, notify: Boolean) {
    val tab = tabs.firstOrNull { it.tabId == tabId }
    val index = if (tab != null) tabs.indexOf(tab) else -1
    // Unknown or non-selectable ids leave the highlight as it was. Example: tabs with ids 10, 20
    // and 30 and tabId 20 give index 1, so child 1 is bound active and children 0 and 2 inactive.
    if (tab != null && tab.isSelectable) {
      for (i in 0..childCount - 1) {
        val v = getChildAt(i)
        val active = i == index
        bindTab(v, tabs.get(i), active)
      }
    }
    // Notification happens even for a non-selectable tab, as long as the id is known.
    if (notify && tab != null) {
      onTabSelectedListener?.onTabSelected(tab)
    }
  }

  override fun onSaveInstanceState(): SavedState {

    return SavedState(activeTabId, super.onSaveInstanceState())
  }

  class SavedState : BaseSavedState {

    val activeTabId: Int

    constructor(activeTabId: Int, parcelable: Parcelable) : super(parcelable) {
      this.activeTabId = activeTabId
    }

    /**
     * Reads in the same order writeToParcel writes: superclass state first, then the id.
     */
    private constructor(source: Parcel) : super(source) {
      activeTabId = source.readInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
      super.writeToParcel(dest, flags)
      dest.writeInt(activeTabId)
    }

    /**
     * Android uses this Creator to rebuild SavedState from a Parcel.
     */
    companion object CREATOR: Parcelable.Creator<SavedState> {
      override fun createFromParcel(source: Parcel): SavedState {
        return SavedState(source)
      }
      override fun newArray(size: Int): Array<SavedState?> {
        return arrayOfNulls(size)
      }
    }
  }

  /**
   * A defaultTintColorResId of 0 means inactive tabs are left untinted.
   */
  class Tab(@JvmField val tabId: Int, var text: String?, var imageResId: Int, var layoutResId: Int, var textStyleResId: Int, var activeTintColorResId: Int, var defaultTintColorResId: Int, var isSelectable: Boolean) {
    var count: Int = -1
  }
}
