/*
 * Shows one MatchesPreviewFragment per HomeMatchItem, in list order; with
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed.
 */
package com.sollezo.aguilasmxc.ui.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class HomeMatchAdapter(private val items: List<HomeMatchItem>,
                       fm: FragmentManager)
    : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        return MatchesPreviewFragment.newInstance(items[position])
    }

    override fun getCount(): Int {
        return items.size
    }
}
