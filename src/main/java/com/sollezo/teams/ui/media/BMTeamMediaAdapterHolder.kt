package com.sollezo.teams.ui.media

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.sollezo.core.extensions.formatISODate
import com.sollezo.teams.R
import com.sollezo.teams.models.MediaItem

/**
 * The holders of [BMTeamMediaAdapter]: a [CustomHolder] at the top, [MediaHolder]s after it.
 */
sealed class BMTeamMediaAdapterHolder(v: View) : RecyclerView.ViewHolder(v) {

    /**
     * A media row. Subclasses supply the views; they are read only in [bind], since the
     * subclass' initialisers run after this class' own.
     */
    abstract class MediaHolder(
        v: View,
        private val onClick: (MediaItem) -> Unit
    ) : BMTeamMediaAdapterHolder(v) {

        abstract val ivSource: ImageView
        abstract val ivThumbnail: ImageView

        /**
         * Null when the row shows no content.
         */
        abstract val tvContent: TextView?
        abstract val tvDate: TextView
        abstract val tvSource: TextView
        abstract val tvTitle: TextView

        open fun bind(mediaItem: MediaItem) {
            itemView.setOnClickListener { onClick(mediaItem) }

            tvTitle.text = mediaItem.title
            tvContent?.text = mediaItem.content?.let { content ->
                HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY)
            }
            // A missing or unreadable date leaves the text empty.
            tvDate.text = mediaItem.date?.formatISODate("dd/MM/yyyy")

            // Any source not listed here, including null, is labelled as news.
            tvSource.text = itemView.context.getString(
                when (mediaItem.source) {
                    "INSTAGRAM" -> R.string.instagram
                    "YOUTUBE" -> R.string.youtube
                    "TWITTER" -> R.string.twitter
                    "FACEBOOK" -> R.string.facebook
                    else -> R.string.news_single
                }
            )
            ivSource.setImageResource(
                when (mediaItem.source) {
                    "INSTAGRAM" -> R.drawable.ic_instagram
                    "YOUTUBE" -> R.drawable.ic_youtube
                    "TWITTER" -> R.drawable.ic_twitter
                    "FACEBOOK" -> R.drawable.ic_facebook
                    else -> R.drawable.ic_news
                }
            )

            Glide.with(itemView)
                .load(mediaItem.image)
                .into(ivThumbnail)
        }
    }

    /**
     * The holder of the first position, laid out and bound entirely by the subclass.
     */
    abstract class CustomHolder(v: View) : BMTeamMediaAdapterHolder(v) {
        abstract fun bind(mediaItem: MediaItem)
    }
}
