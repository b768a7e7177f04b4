package com.sollezo.teams.models

import java.io.Serializable

/**
 * One entry of the team's media feed. [content] is HTML, [date] ISO-8601 text and [source] one of
 * INSTAGRAM, YOUTUBE, TWITTER, FACEBOOK, SOLLEZO or OTHER.
 */
data class MediaItem(
    val id: Int,
    val title: String?,
    val content: String?,
    val date: String?,
    val image: String?,
    val source: String?,
    val url: String?,
) : Serializable
