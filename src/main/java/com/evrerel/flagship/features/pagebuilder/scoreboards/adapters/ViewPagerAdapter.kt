/*
 * Serves pages straight from the fragments list, so the pager shows them in list order.
 */
package com.evrerel.flagship.features.pagebuilder.scoreboards.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages of the scoreboard screen, one fragment each.
 */
class ViewPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
    /**
     * Filled by callers; getItem indexes it directly, so positions must stay below its size.
     */
    val fragments = ArrayList<Fragment>()

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
