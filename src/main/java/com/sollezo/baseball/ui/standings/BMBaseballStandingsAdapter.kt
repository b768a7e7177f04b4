/*
 * Shows a mixed standings list of headers, type labels, team rows, points rows and info boxes in
 * one RecyclerView. setItems replaces the whole list. getItemViewType maps each item's kind to its
 * layout resource, and onCreateViewHolder inflates that id directly. The single holder class then
 * fills the views by checking the item's kind again. The two checks must name the same layouts,
 * because bind looks up ids that only that kind's layout has.
 */
package com.sollezo.baseball.ui.standings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.baseball.R
import com.sollezo.baseball.models.BMBaseballStandingItem
import com.bumptech.glide.Glide

/**
 * Standings rows; each kind of item has its own layout, which is also its view type.
 */
class BMBaseballStandingsAdapter : RecyclerView.Adapter<BMBaseballStandingsAdapter.StandingHolder>() {

    private val items = ArrayList<BMBaseballStandingItem>()

    /**
     * The caller's list is copied into this one, so later changes to it do not reach the adapter
     * until the next call.
     */
    fun setItems(items: List<BMBaseballStandingItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is BMBaseballStandingItem.Header -> R.layout.baseball_item_standing_header
        is BMBaseballStandingItem.Type -> R.layout.baseball_item_standing_type
        is BMBaseballStandingItem.Item -> R.layout.baseball_item_standing
        is BMBaseballStandingItem.PointsHeader -> R.layout.baseball_item_standing_points_header
        is BMBaseballStandingItem.PointsItem -> R.layout.baseball_item_standing_points
        is BMBaseballStandingItem.Info -> R.layout.baseball_item_standing_info
    }

    /**
     * viewType is a layout id; for example, a Header gives R.layout.baseball_item_standing_header,
     * which is inflated as is.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = StandingHolder(
        LayoutInflater.from(parent.context).inflate(viewType, parent, false)
    )

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: StandingHolder, position: Int) {
        holder.bind(items[position])
    }

    class StandingHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun bind(item: BMBaseballStandingItem) {
            when (item) {
                is BMBaseballStandingItem.Header -> {
                    itemView.findViewById<TextView>(R.id.tvStandingHeader).text = item.title
                }
                is BMBaseballStandingItem.Type -> {
                    itemView.findViewById<TextView>(R.id.tvStandingType).text = item.name
                }
                is BMBaseballStandingItem.Item -> {
                    // Team rows and points rows both need ivTeamLogo and tvTeamName in their
                    // layouts.
                    loadLogo(item.teamImage)
                    itemView.findViewById<TextView>(R.id.tvTeamName).text = item.teamName
                    // w, l, pct and gb arrive as text and are shown as given.
                    itemView.findViewById<TextView>(R.id.tvWins).text = item.w
                    itemView.findViewById<TextView>(R.id.tvLosses).text = item.l
                    itemView.findViewById<TextView>(R.id.tvPct).text = item.pct
                    itemView.findViewById<TextView>(R.id.tvGamesBack).text = item.gb
                }
                is BMBaseballStandingItem.PointsItem -> {
                    loadLogo(item.teamImage)
                    itemView.findViewById<TextView>(R.id.tvTeamName).text = item.teamName
                    itemView.findViewById<TextView>(R.id.tvFirstPoints).text = item.first
                    itemView.findViewById<TextView>(R.id.tvSecondPoints).text = item.second
                    itemView.findViewById<TextView>(R.id.tvTotalPoints).text = item.total
                }
                is BMBaseballStandingItem.Info -> {
                    itemView.findViewById<TextView>(R.id.tvInfoTitle).text = item.title
                    itemView.findViewById<TextView>(R.id.tvInfoMessage).text = item.message
                }
                is BMBaseballStandingItem.PointsHeader -> Unit
            }
        }

        /**
         * Glide ties the load to the row's view, and loading into the same ImageView replaces the
         * request from the row's previous binding. The placeholder shows until the logo arrives.
         */
        private fun loadLogo(url: String) {
            Glide.with(itemView)
                .load(url)
                .placeholder(R.drawable.baseball_team_placeholder)
                .into(itemView.findViewById<ImageView>(R.id.ivTeamLogo))
        }
    }
}
