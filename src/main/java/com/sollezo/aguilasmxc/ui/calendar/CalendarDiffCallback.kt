/*
 * Compares two CalendarItem snapshots for DiffUtil. Every pair of positions counts as the same
 * item. Contents count as equal except for two Day cells where either one holds a match, so those
 * cells are reported as changed and rebound.
 */
package com.sollezo.aguilasmxc.ui.calendar

import androidx.recyclerview.widget.DiffUtil

class CalendarDiffCallback(
    private val old: List<CalendarItem>,
    private val new: List<CalendarItem>
) : DiffUtil.Callback() {

    override fun getOldListSize() = old.size

    override fun getNewListSize() = new.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = true

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = old[oldItemPosition]
        val newItem = new[newItemPosition]

        return when {
            oldItem is CalendarItem.Day && newItem is CalendarItem.Day ->
                oldItem.calendarMatch == null && newItem.calendarMatch == null
            else -> true
        }
    }
}
