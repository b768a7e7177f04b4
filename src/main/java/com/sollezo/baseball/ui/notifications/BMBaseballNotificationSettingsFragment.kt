/*
 * Builds the notification settings screen from the injected configuration's topic list, with one
 * inflated switch per topic. Each switch's state lives in a private shared preferences file keyed
 * by topic name. Toggling a switch saves the choice and asks Firebase Cloud Messaging to subscribe
 * or unsubscribe. The toolbar's visibility comes from the fragment argument set by newInstance.
 */
package com.sollezo.baseball.ui.notifications

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.sollezo.baseball.R
import com.sollezo.baseball.models.BMBaseballConfiguration
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.withArguments
import com.google.firebase.messaging.FirebaseMessaging
import org.koin.android.ext.android.inject

/**
 * A switch per notification topic of the configured league. A topic is off until the user turns it
 * on; the choice is kept in shared preferences, and switching subscribes to or unsubscribes from
 * the topic.
 */
class BMBaseballNotificationSettingsFragment : Fragment() {

    companion object {
        const val ARG_SHOW_TOOLBAR = "SHOW_TOOLBAR"
        private const val PREFERENCES_NAME = "baseball_notification_settings"
        private const val TAG = "BMBaseballNotifications"

        @JvmStatic
        fun newInstance(showToolbar: Boolean) =
            BMBaseballNotificationSettingsFragment().withArguments(ARG_SHOW_TOOLBAR to showToolbar)
    }

    private val showToolbar by argument<Boolean>(ARG_SHOW_TOOLBAR)
    private val configuration: BMBaseballConfiguration by inject()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.baseball_fragment_notification_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Toolbar>(R.id.tbNotifications).run {
            // With showToolbar false, the toolbar takes no space.
            visibility = if (showToolbar) View.VISIBLE else View.GONE
            setTitle(R.string.baseball_notifications_title)
            setTitleTextColor(ContextCompat.getColor(requireContext(), R.color.baseball_header_text))
        }

        // The keys in this file are the topic names, so each topic keeps its own on or off value.
        val preferences =
            requireContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        val topicsLayout = view.findViewById<LinearLayout>(R.id.llNotificationTopics)
        configuration.notificationSettings.topics.forEach { topic ->
            val switch = layoutInflater.inflate(
                R.layout.baseball_item_notification_topic, topicsLayout, false
            ) as SwitchCompat
            switch.text = topic.label
            // Restored before the listener is attached, so setting it fires no subscription call.
            // A topic never toggled reads false and shows off.
            switch.isChecked = preferences.getBoolean(topic.topic, false)
            switch.setOnCheckedChangeListener { _, isChecked ->
                preferences.edit().putBoolean(topic.topic, isChecked).apply()
                val task = if (isChecked) {
                    // Both calls return a Task that completes later, after this listener has
                    // returned.
                    FirebaseMessaging.getInstance().subscribeToTopic(topic.topic)
                } else {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(topic.topic)
                }
                task.addOnFailureListener { e ->
                    Log.w(TAG, "Topic ${topic.topic} subscription change failed", e)
                }
            }
            // Switches are added in the order of the configuration's topic list; for LMP that
            // gives three switches, game start first.
            topicsLayout.addView(switch)
        }
    }
}
