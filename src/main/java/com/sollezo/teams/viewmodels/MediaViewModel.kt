package com.sollezo.teams.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.sollezo.teams.datasources.BMTeamDataSource
import com.sollezo.teams.datasources.MediaPagedDataSource
import com.sollezo.teams.models.MediaItem

class MediaViewModel(teamId: Int, dataSource: BMTeamDataSource) : ViewModel() {

    companion object {
        private const val PAGE_SIZE = 10
    }

    /**
     * The team's media feed, loaded page by page from the server as the list scrolls. The first
     * load is a single page too, so every request asks for pages of the same size.
     */
    val pagedNewsFeedItems: LiveData<PagedList<MediaItem>> = LivePagedListBuilder(
        MediaPagedDataSource.Factory(teamId, PAGE_SIZE, dataSource),
        PagedList.Config.Builder()
            .setPageSize(PAGE_SIZE)
            .setInitialLoadSizeHint(PAGE_SIZE)
            .setEnablePlaceholders(false)
            .build()
    ).build()
}
