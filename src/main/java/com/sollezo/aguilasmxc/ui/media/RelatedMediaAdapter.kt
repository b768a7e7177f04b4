/*
 * Shows related media items as rows, each with a circle-cropped image, a dd/MM/yyyy date, a title
 * and a source icon and label, and passes the tapped item to the caller. Assigning relatedMedia
 * replaces the whole list: the setter copies it into a private backing list and redraws every row.
 * Binding and clicks both read from that same list, so a tap is resolved against the current
 * contents.
 */
package com.sollezo.aguilasmxc.ui.media

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.aguilasmxc.R
import com.sollezo.core.extensions.formatISODate
import com.sollezo.teams.models.MediaItem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class RelatedMediaAdapter(
    private val onRelatedMediaClick: (MediaItem) -> Unit,
) : RecyclerView.Adapter<RelatedMediaAdapter.RelatedMediaHolder>() {
    /**
     * Owned by the adapter. Because the setter copies elements in, later edits to the caller's
     * list do not reach the rows until relatedMedia is assigned again.
     */
    private val _relatedMedia: MutableList<MediaItem> = mutableListOf()
    var relatedMedia: List<MediaItem>
        get() = _relatedMedia
        set(value) {
            _relatedMedia.clear()
            _relatedMedia.addAll(value)
            // No diff is computed, so every row is rebound, and getItemCount reports the new size.
            notifyDataSetChanged()
        }

    inner class RelatedMediaHolder(v: View) : RecyclerView.ViewHolder(v) {
        init {
            // The item is looked up at tap time from adapterPosition rather than captured in bind,
            // so the click follows the row's position after the list is replaced.
            itemView.setOnClickListener { onRelatedMediaClick(relatedMedia[adapterPosition]) }
        }

        fun bind(mediaItem: MediaItem) {
            itemView.run {
                Glide.with(itemView)
                    .load(mediaItem.image)
                    .apply(RequestOptions.circleCropTransform())
                    .into(findViewById<ImageView>(R.id.ivMedia))
                // A null date sets null text, which leaves the date view empty.
                findViewById<TextView>(R.id.tvDate).text =
                    mediaItem.date?.formatISODate("dd/MM/yyyy")
                // The source branches below have no else, so an unmatched source keeps whatever
                // icon and label this recycled view showed before.
                findViewById<TextView>(R.id.tvTitle).text = mediaItem.title

                // Matching is exact and case-sensitive; SOLLEZO items show the news icon and
                // label.
                when (mediaItem.source) {
                    "YOUTUBE" -> {
                        findViewById<ImageView>(R.id.ivSource).setImageResource(R.drawable.ic_youtube)
                        findViewById<TextView>(R.id.tvSource).text = context.getString(
                            R.string.youtube
                        )
                    }

                    "INSTAGRAM" -> {
                        findViewById<ImageView>(R.id.ivSource).setImageResource(R.drawable.ic_instagram)
                        findViewById<TextView>(R.id.tvSource).text = context.getString(
                            R.string.instagram
                        )
                    }

                    "TWITTER" -> {
                        findViewById<ImageView>(R.id.ivSource).setImageResource(R.drawable.ic_twitter)
                        findViewById<TextView>(R.id.tvSource).text = context.getString(
                            R.string.twitter
                        )
                    }

                    "FACEBOOK" -> {
                        findViewById<ImageView>(R.id.ivSource).setImageResource(R.drawable.ic_facebook)
                        findViewById<TextView>(R.id.tvSource).text = context.getString(
                            R.string.facebook
                        )
                    }

                    "SOLLEZO" -> {
                        findViewById<ImageView>(R.id.ivSource).setImageResource(R.drawable.ic_news)
                        findViewById<TextView>(R.id.tvSource).text = context.getString(
                            R.string.news
                        )
                    }
                }
            }
        }
    }

    /**
     * Passing parent with attachToRoot false gives the row its layout params, and RecyclerView
     * attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RelatedMediaHolder =
        LayoutInflater.from(parent.context).inflate(R.layout.item_home_media, parent, false)
            .let { view ->
                RelatedMediaHolder(view)
            }

    override fun getItemCount(): Int = relatedMedia.size

    override fun onBindViewHolder(holder: RelatedMediaHolder, position: Int) {
        holder.bind(relatedMedia[position])
    }
}
