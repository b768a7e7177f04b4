/*
 * Renders a month calendar as a flat RecyclerView list of CalendarItem rows: month titles, weekday
 * headers and day cells, each with its own view type and holder. Assigning items diffs the old
 * list against the new one through CalendarDiffCallback. The adapter keeps one selected position
 * in selectedCalendarItem. selectDay and selectCalendarMatch move it and rebind the old and new
 * cells, and DayHolder reads it while binding.
 */
package com.sollezo.aguilasmxc.ui.calendar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.aguilasmxc.R
import com.sollezo.teams.db.entity.CalendarMatch
import java.text.SimpleDateFormat
import java.util.Locale
import org.koin.core.KoinComponent

class CalendarAdapter(
    private val onCalendarDayClick: (CalendarItem.Day) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), KoinComponent {

    /**
     * The setter copies the previous contents before changing anything, because field is cleared
     * and refilled in place. Without the copy, the diff would compare the new list against itself
     * and dispatch nothing.
     */
    var items = mutableListOf<CalendarItem>()
        set(value) {
            val oldList = field.toList()
            field.clear()
            field.addAll(value)
            notifyChanges(oldList, field)
        }

    /**
     * Adapter position of the highlighted day, or null before any day has been picked. Only the
     * holder at this position shows selectedView.
     */
    private var selectedCalendarItem: Int? = null


    companion object {
        /**
         * Seven header cells in Spanish, with Sunday first.
         */
        val WEEK_DAYS = listOf(
            CalendarItem.WeekDayHeader("Dom"), CalendarItem.WeekDayHeader("Lun"),
            CalendarItem.WeekDayHeader("Mar"), CalendarItem.WeekDayHeader("Mie"),
            CalendarItem.WeekDayHeader("Jue"), CalendarItem.WeekDayHeader("Vie"),
            CalendarItem.WeekDayHeader("Sab")
        )
    }

    /**
     * Finds the first Day whose match id equals the given one and stores its index as the
     * selection. It then rebinds both the previous and the new position so the highlight moves.
     */
    fun selectCalendarMatch(calendarMatch: CalendarMatch) {
        val oldSelectedItem = selectedCalendarItem
        var newSelectedItem = -1
        for ((index, item) in items.withIndex()) {
            if (item is CalendarItem.Day && item.calendarMatch?.id == calendarMatch.id) {
                newSelectedItem = index
                break
            }
        }
        selectedCalendarItem = newSelectedItem

        oldSelectedItem?.let { notifyItemChanged(it) }
        notifyItemChanged(selectedCalendarItem!!)
    }

    /**
     * Handles a tap on a day cell. Only in-month days that carry a match can be selected, so other
     * taps do nothing, and so does a position outside the list, where getOrNull yields null. On
     * success the highlight moves and the callback receives the Day.
     */
    fun selectDay(position: Int) {
        val item = items.getOrNull(position) as? CalendarItem.Day
        if (item?.isDayOfMonth == true && item.calendarMatch != null) {
            val oldSelectedItem = selectedCalendarItem
            selectedCalendarItem = position

            oldSelectedItem?.let { notifyItemChanged(it) }
            notifyItemChanged(position)

            onCalendarDayClick(item)
        }
    }

    /**
     * DiffUtil compares the two snapshots and sends the resulting insert, remove and change
     * notifications to this adapter.
     */
    private fun notifyChanges(oldList: List<CalendarItem>, newList: List<CalendarItem>) {
        DiffUtil.calculateDiff(CalendarDiffCallback(oldList, newList)).dispatchUpdatesTo(this)
    }

    /**
     * The view type numbers 0, 1 and 2 must match the branches in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is CalendarItem.Month -> 0
            is CalendarItem.WeekDayHeader -> 1
            is CalendarItem.Day -> 2
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> MonthHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_calendar_month, parent, false)
            )
            1 -> WeekDayHeaderHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_calendar_week_day_header, parent, false)
            )
            2 -> DayHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_calendar_day, parent, false)
            )
            else -> throw IllegalStateException("View type not implemented")
        }
    }

    override fun getItemCount() = items.size

    /**
     * The casts hold because getItemViewType maps each item class to the holder type created for
     * it.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is CalendarItem.Month -> {
                (holder as MonthHolder).bind(item)
            }
            is CalendarItem.WeekDayHeader -> {
                (holder as WeekDayHeaderHolder).bind(item)
            }
            is CalendarItem.Day -> {
                (holder as DayHolder).bind(item)
            }
        }
    }

    inner class MonthHolder(v: View) : RecyclerView.ViewHolder(v) {

        /**
         * The pattern gives the full month name and four-digit year in the device locale.
         * capitalize raises the first letter, since locales such as Spanish return month names in
         * lowercase.
         */
        fun bind(item: CalendarItem.Month) {
            (itemView as TextView).text =
                SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(item.date).capitalize()
        }
    }

    inner class WeekDayHeaderHolder(v: View) : RecyclerView.ViewHolder(v) {

        fun bind(item: CalendarItem.WeekDayHeader) {
            itemView.findViewById<TextView>(R.id.tvWeekDay).text = item.weekDay
        }
    }

    inner class DayHolder(v: View) : RecyclerView.ViewHolder(v) {

        init {
            // adapterPosition is read at click time, so the value stays current after diff updates
            // have shifted this holder.
            itemView.setOnClickListener {
                selectDay(adapterPosition)
            }
        }

        fun bind(item: CalendarItem.Day) {
            itemView.findViewById<TextView>(R.id.tvDay).text =
                SimpleDateFormat("d", Locale.getDefault()).format(item.date)
            // Days whose isDayOfMonth is false are drawn at 30% opacity.
            itemView.alpha = if (item.isDayOfMonth) 1f else 0.3f

            if (item.isDayOfMonth && item.calendarMatch != null) {
                // Elvis binds tighter than >, so this reads (isLocal ?: 0) > 0. For example,
                // isLocal 1 gives true and a null value gives false. The special-date icon
                // requires both local and important.
                val isLocalTeam = item.calendarMatch?.isLocal ?: 0 > 0
                val isVisibleSpecialDate = isLocalTeam && (item.calendarMatch?.isImportant ?: 0 > 0)

                itemView.findViewById<ImageView>(R.id.ivSpecialDate).visibility =
                    if (isVisibleSpecialDate) View.VISIBLE else View.INVISIBLE

                itemView.findViewById<TextView>(R.id.tvDay).setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        if (isLocalTeam) android.R.color.white else R.color.primaryText
                    )
                )

                // Shows the selection marker only when this holder's current position equals the
                // stored selection.
                itemView.findViewById<View>(R.id.selectedView).visibility =
                    if (selectedCalendarItem != null && selectedCalendarItem == adapterPosition) View.VISIBLE else View.GONE

                itemView.findViewById<View>(R.id.backgroundView).background =
                    ContextCompat.getDrawable(
                        itemView.context,
                        if (isLocalTeam) R.drawable.bg_calendar_local_match else R.drawable.bg_calendar_away_match
                    )
            } else {
                // Every view is reset here because holders are recycled. Otherwise a cell
                // previously bound to a match would keep its background, text colour, icon or
                // selection marker.
                itemView.findViewById<View>(R.id.backgroundView).background =
                    ContextCompat.getDrawable(itemView.context, R.drawable.bg_calendar_day)

                itemView.findViewById<View>(R.id.selectedView).visibility = View.GONE

                itemView.findViewById<TextView>(R.id.tvDay).setTextColor(
                    ContextCompat.getColor(itemView.context, R.color.primaryText)
                )

                itemView.findViewById<ImageView>(R.id.ivSpecialDate).visibility = View.INVISIBLE
            }
        }
    }
}
