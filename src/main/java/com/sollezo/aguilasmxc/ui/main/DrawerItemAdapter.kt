/*
 * Lists drawer entries in a RecyclerView and highlights the one whose screen is current. Each row
 * is inflated from item_drawer and filled by SectionHolder.bind, which picks its colour by
 * comparing its position with selectedPosition. notifyScreenChange sets that position and rebinds
 * only the old and new rows. Tapping a row passes that item's screen to the callback.
 */
package com.sollezo.aguilasmxc.ui.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.sollezo.aguilasmxc.R
import com.sollezo.aguilasmxc.model.DrawerItem
import com.sollezo.aguilasmxc.model.MainScreen

import kotlinx.android.synthetic.main.item_drawer.view.*

class DrawerItemAdapter(
    private val items: List<DrawerItem>,
    private val onDrawerItemClick: (MainScreen) -> Unit
) : RecyclerView.Adapter<DrawerItemAdapter.SectionHolder>() {

    // Index of the highlighted row; it stays null until the first notifyScreenChange, so no row is
    // highlighted before then.
    private var selectedPosition: Int? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionHolder {
        val inflater = LayoutInflater.from(parent.context)
        val v = inflater.inflate(R.layout.item_drawer, parent, false)
        return SectionHolder(v)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: SectionHolder, position: Int) {
        holder.bind(items[position])
    }

    fun notifyScreenChange(screen: MainScreen){
        // Stays -1 when no item has the given screen, so that value is stored and no row position
        // then matches it in bind.
        var position: Int = -1
        for ((index, item: DrawerItem) in items.withIndex()){
            if (item.screen == screen){
                position = index
                break
            }

        }

        val prevPosition = selectedPosition
        selectedPosition = position

        // The old row is rebound first so it loses the highlight; the new row is then rebound to
        // gain it.
        if (prevPosition != null){
            notifyItemChanged(prevPosition)
        }

        notifyItemChanged(position)


    }

    inner class SectionHolder(v: View): RecyclerView.ViewHolder(v) {

        init {
            // Set once per holder; adapterPosition is read at tap time, so a recycled holder
            // reports the row it currently shows.
            itemView.setOnClickListener {
                onDrawerItemClick(items[adapterPosition].screen)
            }
        }

        fun bind(item: DrawerItem) {
            itemView.ivSection.setImageResource(item.imageResource)
            itemView.tvSection.text = item.name

            val isSelected = (selectedPosition != null && selectedPosition == adapterPosition)

            val color = ContextCompat.getColor(itemView.context,
                if (isSelected) R.color.colorPrimary else R.color.bm_secondaryText)

            itemView.tvSection.setTextColor(color)
            itemView.ivSection.setColorFilter(color)
        }
    }
}
