/*
 * Feeds a paged list of MediaItems into a RecyclerView, drawing position 0 as a large top card and
 * every later position as a compact row. getItemViewType picks type 0 or 1 by position,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder passes the item
 * to that holder's bind. When clicked, each holder reads the item at its current adapter position
 * and passes it to the onClick callback given to the constructor.
 */
package com.sollezo.aguilasmxc.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.aguilasmxc.R
import com.sollezo.core.extensions.formatISODate
import com.sollezo.teams.models.MediaItem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import kotlinx.android.synthetic.main.item_home_media.view.*
import kotlinx.android.synthetic.main.item_home_media_top.view.*

class HomeAdapter(val onClick: (MediaItem) -> Unit) : PagedListAdapter<MediaItem, RecyclerView.ViewHolder>(
        object :
                DiffUtil.ItemCallback<MediaItem>() {
            // Both checks return false, so DiffUtil pairs no old item with a new one, and every
            // list update redraws each row instead of keeping or moving it.
            override fun areItemsTheSame(oldItem: MediaItem, newItem: MediaItem): Boolean {
                return false
            }

            override fun areContentsTheSame(oldItem: MediaItem, newItem: MediaItem): Boolean {
                return false
            }
        }) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            when (viewType) {
                // Only the two types from getItemViewType reach this point; any other value
                // throws.
                0 -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_home_media_top, parent, false)
                    TopMediaHolder(view)
                }
                1 -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_home_media, parent, false)
                    MediaHolder(view)
                }
                else -> throw IllegalStateException("View type not implemented")
            }


    // Only the first position is type 0; for example, positions 1 and 5 both give type 1 and a
    // compact row.
    override fun getItemViewType(position: Int): Int =
            if (position == 0) {
                0
            } else {
                1
            }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This assumes the item at this position is already loaded; a null from getItem throws
        // here.
        val mediaItem = getItem(position)!!

        when (holder) {
            is TopMediaHolder -> holder.bind(mediaItem)
            is MediaHolder -> holder.bind(mediaItem)
        }
    }

    inner class TopMediaHolder(v: View) : RecyclerView.ViewHolder(v) {
        init {
            itemView.setOnClickListener {
                // The position is read at click time, so the callback gets the item shown there
                // now rather than the one bound first.
                val mediaItem = getItem(adapterPosition)!!
                onClick(mediaItem)
            }
        }

        fun bind(mediaItem: MediaItem) {
            // The top card crops its image to fill the frame, while compact rows use a circle
            // crop.
            Glide.with(itemView)
                .load(mediaItem.image)
                .apply(RequestOptions().centerCrop())
                .into(itemView.ivTopMedia)

            itemView.tvTopTitle.text = mediaItem.title
            itemView.tvTopDescription.text = mediaItem.content
            // A null date sets null text.
            itemView.tvTopDate.text = mediaItem.date?.formatISODate("dd/MM/yyyy")
        }
    }

    inner class MediaHolder(v: View) : RecyclerView.ViewHolder(v) {
        init {
            itemView.setOnClickListener {
                val mediaItem = getItem(adapterPosition)!!
                onClick(mediaItem)
            }
        }

        fun bind(mediaItem: MediaItem) {
            Glide.with(itemView)
                .load(mediaItem.image)
                .apply(RequestOptions().circleCrop())
                .into(itemView.ivMedia)

            // Compact rows show the item's content as their headline; the title appears only on
            // the top card.
            itemView.tvTitle.text = mediaItem.content
            itemView.tvDate.text = mediaItem.date?.formatISODate("dd/MM/yyyy")
            // Source names must match exactly; any other value, SOLLEZO and OTHER included, gets
            // the generic news label.
            itemView.tvSource.text = when (mediaItem.source) {
                "INSTAGRAM" -> itemView.context.getString(R.string.instagram)
                "YOUTUBE" -> itemView.context.getString(R.string.youtube)
                "TWITTER" -> itemView.context.getString(R.string.twitter)
                "FACEBOOK" -> itemView.context.getString(R.string.facebook)
                else -> itemView.context.getString(R.string.news_single)
            }

            // SOLLEZO, OTHER and unknown sources all share the news icon.
            itemView.ivSource.setImageResource(
                when (mediaItem.source) {
                    "INSTAGRAM" -> R.drawable.ic_instagram
                    "YOUTUBE" -> R.drawable.ic_youtube
                    "TWITTER" -> R.drawable.ic_twitter
                    "FACEBOOK" -> R.drawable.ic_facebook
                    "SOLLEZO" -> R.drawable.ic_news
                    "OTHER" -> R.drawable.ic_news
                    else -> R.drawable.ic_news
                }
            )
        }
    }
}
