package com.sollezo.baseball.models

/**
 * A league's notification topics, one switch each in the notification settings.
 */
enum class BMBaseballLeagueNotificationSettings(val topics: List<BMBaseballNotificationTopic>) {
    LMP(
        listOf(
            BMBaseballNotificationTopic("lmp_game_start", "Inicio de juego"),
            BMBaseballNotificationTopic("lmp_final_score", "Marcador final"),
            BMBaseballNotificationTopic("lmp_news", "Noticias de la liga")
        )
    )
}

/**
 * @property topic the Firebase Cloud Messaging topic name
 * @property label the switch's text
 */
data class BMBaseballNotificationTopic(val topic: String, val label: String)
