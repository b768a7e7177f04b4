/*
 * Holds the media item being shown and the media related to it. setMediaItem must be called before
 * getRelatedMedia, which reads the current item and publishes the related list it fetches. A
 * failed fetch is logged and keeps the previous list.
 */
package com.sollezo.teams.viewmodels

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sollezo.teams.datasources.BMTeamDataSource
import com.sollezo.teams.models.MediaItem
import kotlinx.coroutines.launch

class MediaDetailedViewModel(
    private val teamId: Int,
    private val dataSource: BMTeamDataSource
) : ViewModel() {

    companion object {
        private val TAG = MediaDetailedViewModel::class.java.simpleName
    }

    private val _currentMediaItem = MutableLiveData<MediaItem>()
    val currentMediaItem: LiveData<MediaItem>
        get() = _currentMediaItem

    private val _relatedNews = MutableLiveData<List<MediaItem>>()
    val relatedNews: LiveData<List<MediaItem>>
        get() = _relatedNews

    /**
     * setValue, so it must run on the main thread.
     */
    fun setMediaItem(mediaItem: MediaItem) {
        _currentMediaItem.value = mediaItem
    }

    /**
     * Fetches the media related to the current item; does nothing before an item is set.
     */
    fun getRelatedMedia() {
        // The item is captured when the call is made, so a later setMediaItem does not change a
        // request already running; its result still lands in relatedNews.
        val mediaItem = _currentMediaItem.value ?: return
        viewModelScope.launch {
            try {
                // Runs on the main thread through viewModelScope, so setValue is allowed.
                _relatedNews.value = dataSource.getRelatedMedia(teamId, mediaItem.id)
            } catch (e: Exception) {
                Log.e(TAG, "Related media failed", e)
            }
        }
    }
}
