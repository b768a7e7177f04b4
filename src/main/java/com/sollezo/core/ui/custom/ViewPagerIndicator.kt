package com.sollezo.core.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.sollezo.core.R

/**
 * A row of dots, one a page of a ViewPager, with the current page's dot marked.
 */
class ViewPagerIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var viewPager: ViewPager? = null

    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            markPage(position)
        }
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    /**
     * Builds a dot for each page of the pager's adapter and follows its page changes; calling it
     * again drops the previous pager.
     */
    fun setUpWithViewPager(viewPager: ViewPager) {
        this.viewPager?.removeOnPageChangeListener(pageChangeListener)
        this.viewPager = viewPager

        removeAllViews()
        val size = resources.getDimensionPixelSize(R.dimen.core_indicator_dot_size)
        val margin = resources.getDimensionPixelSize(R.dimen.core_indicator_dot_margin)
        repeat(viewPager.adapter?.count ?: 0) {
            addView(View(context), LayoutParams(size, size).apply {
                setMargins(margin, margin, margin, margin)
            })
        }
        markPage(viewPager.currentItem)
        viewPager.addOnPageChangeListener(pageChangeListener)
    }

    private fun markPage(position: Int) {
        for (index in 0 until childCount) {
            getChildAt(index).run {
                isSelected = index == position
                setBackgroundResource(
                    if (index == position) R.drawable.sollezo_indicator_dot_selected
                    else R.drawable.sollezo_indicator_dot
                )
            }
        }
    }
}
