package com.sollezo.teams.ui.media

import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import com.sollezo.teams.models.MediaItem
import com.sollezo.teams.ui.media.BMTeamMediaAdapterHolder.CustomHolder
import com.sollezo.teams.ui.media.BMTeamMediaAdapterHolder.MediaHolder

/**
 * Paged list of the team's media: position 0 gets the subclass' [CustomHolder], every other
 * position a [MediaHolder].
 *
 * @param T free for the subclass' own use; the adapter does not use it.
 * @param lifecycle the lifecycle of the view showing the list, for the subclass' holders.
 * @param onClick the tap handler, for the subclass' holders.
 */
abstract class BMTeamMediaAdapter<T>(
    protected val lifecycle: Lifecycle,
    protected val onClick: (MediaItem) -> Unit
) : PagedListAdapter<MediaItem, BMTeamMediaAdapterHolder>(DIFF_CALLBACK) {

    companion object {
        private const val VIEW_TYPE_CUSTOM = 0
        private const val VIEW_TYPE_MEDIA = 1

        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<MediaItem>() {
            override fun areItemsTheSame(oldItem: MediaItem, newItem: MediaItem) =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: MediaItem, newItem: MediaItem) =
                oldItem == newItem
        }
    }

    abstract fun getCustomViewHolder(parent: ViewGroup, viewType: Int): CustomHolder

    abstract fun getMediaHolder(parent: ViewGroup): MediaHolder

    override fun getItemViewType(position: Int) =
        if (position == 0) VIEW_TYPE_CUSTOM else VIEW_TYPE_MEDIA

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BMTeamMediaAdapterHolder =
        when (viewType) {
            VIEW_TYPE_CUSTOM -> getCustomViewHolder(parent, viewType)
            else -> getMediaHolder(parent)
        }

    override fun onBindViewHolder(holder: BMTeamMediaAdapterHolder, position: Int) {
        // A position not loaded yet has no item and is left unbound.
        val mediaItem = getItem(position) ?: return
        when (holder) {
            is CustomHolder -> holder.bind(mediaItem)
            is MediaHolder -> holder.bind(mediaItem)
        }
    }
}
