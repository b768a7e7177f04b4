package com.sollezo.teams.datasources

import android.util.Log
import androidx.paging.DataSource
import androidx.paging.PageKeyedDataSource
import com.sollezo.teams.models.MediaItem

/**
 * Pages of the team's media feed keyed by page number, each [pageSize] items long. Paging runs
 * the loads on its background thread, so the calls block there.
 */
internal class MediaPagedDataSource(
    private val teamId: Int,
    private val pageSize: Int,
    private val dataSource: BMTeamDataSource
) : PageKeyedDataSource<Int, MediaItem>() {

    companion object {
        private val TAG = MediaPagedDataSource::class.java.simpleName
    }

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, MediaItem>
    ) {
        val items = getPage(1)
        callback.onResult(items, null, nextKey(1, items))
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, MediaItem>) {
        val items = getPage(params.key)
        callback.onResult(items, nextKey(params.key, items))
    }

    /**
     * Never called: the first page has no previous key.
     */
    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, MediaItem>) {}

    /**
     * A short page is the last one.
     */
    private fun nextKey(page: Int, items: List<MediaItem>) =
        if (items.size < pageSize) null else page + 1

    /**
     * A failed request gives an empty page, which ends the list.
     */
    private fun getPage(page: Int): List<MediaItem> = try {
        dataSource.getMedia(teamId, page, pageSize).execute().body() ?: emptyList()
    } catch (e: Exception) {
        Log.e(TAG, "Media page $page failed", e)
        emptyList()
    }

    class Factory(
        private val teamId: Int,
        private val pageSize: Int,
        private val dataSource: BMTeamDataSource
    ) : DataSource.Factory<Int, MediaItem>() {
        override fun create(): DataSource<Int, MediaItem> =
            MediaPagedDataSource(teamId, pageSize, dataSource)
    }
}
