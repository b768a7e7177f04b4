/*
 * Shows a roster as a list of circular photos with first names, reorders the players by position
 * group and reports taps through the onPlayerClick callback. setPlayers replaces items and
 * triggers a full rebind, and each holder reads its player from that same items list when it is
 * clicked.
 */
package com.sollezo.aguilasmxc.ui.roster

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sollezo.aguilasmxc.R
import com.sollezo.teams.models.TeamPlayer
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

internal class PlayerAdapter(val onPlayerClick: (TeamPlayer) -> Unit) :
    RecyclerView.Adapter<PlayerAdapter.PlayerHolder>() {
  val items = mutableListOf<TeamPlayer>()

  fun setPlayers(players: List<TeamPlayer>) {
    with(items) {
      clear()


      // Grouping keeps each group's input order. Players whose position is none of the five keys
      // below, including null, never reach items. Example: OUTFIELD a, PITCHER b, PITCHER c
      // becomes b, c, a.
      val orderedPositions = players
          .groupBy { it.position }
      with(orderedPositions) {
        addAll(get("PITCHER") ?: emptyList()) // Pitchers
        addAll(get("CATCHER") ?: emptyList()) // Catchers
        addAll(get("INFIELD") ?: emptyList()) // Infielders
        addAll(get("OUTFIELD") ?: emptyList()) // Outfielders
        addAll(get("TECHNICAL") ?: emptyList()) // Technical
      }
    }

    notifyDataSetChanged()
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerHolder {
    val v = LayoutInflater.from(parent.context)
        .inflate(R.layout.item_roster_player, parent, false)
    return PlayerHolder(v)
  }

  override fun getItemCount() = items.size

  override fun onBindViewHolder(holder: PlayerHolder, position: Int) {
    holder.bind(items[position])
  }

  inner class PlayerHolder(v: View) : RecyclerView.ViewHolder(v) {

    init {
      itemView.setOnClickListener {
        // adapterPosition is read at click time, so the player matches the row's current slot.
        onPlayerClick(items[adapterPosition])
      }
    }

    fun bind(teamPlayer: TeamPlayer) {
      with(teamPlayer) {
        Glide.with(itemView)
            .load(image)
            .apply(RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.ic_roster_no_photo)
                .error(R.drawable.ic_roster_no_photo))
            .into(itemView.findViewById<ImageView>(R.id.ivPlayer))
        // Shows only the text before the first space, and a null name gives an empty label.
        itemView.findViewById<TextView>(R.id.tvPlayer).text =
            name?.split(" ")?.getOrNull(0) ?: ""
      }
    }
  }
}
