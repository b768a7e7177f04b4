/*
 * Builds the home screen: a paged media feed, radio play and mute buttons, a team balance card for
 * a signed-in user, and a swipeable preview of up to three calendar matches. onViewCreated ties
 * each view to a LiveData source scoped to viewLifecycleOwner, then asks for the calendar matches.
 * The match observer picks a window of matches around today. If any match in that window has a
 * feedId, it adds schedule data from the stats API before calling setItems. The radio buttons show
 * the repository's state and send play or pause Intents to RadioService. Feed rows come from a
 * lazily built adapter, and both of its holder types open MediaActivity.
 */
package com.sollezo.aguilasmxc.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.sollezo.aguilasmxc.R
import com.sollezo.aguilasmxc.repositories.RadioSessionRepository
import com.sollezo.aguilasmxc.service.RadioService
import com.sollezo.aguilasmxc.ui.media.MediaActivity
import com.sollezo.baseball.mlb.viewmodels.StatsApiViewModel
import com.sollezo.core.extensions.formatISODate
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.ui.balance.BMTeamBalanceActivity
import com.sollezo.core.ui.custom.ViewPagerIndicator
import com.sollezo.core.viewmodels.AccountViewModel
import com.sollezo.teams.models.MediaItem
import com.sollezo.teams.ui.media.BMTeamMediaAdapter
import com.sollezo.teams.ui.media.BMTeamMediaAdapterHolder.CustomHolder
import com.sollezo.teams.ui.media.BMTeamMediaAdapterHolder.MediaHolder
import com.sollezo.teams.viewmodels.CalendarMatchesViewModel
import com.sollezo.teams.viewmodels.MediaViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import java.util.Calendar
import java.util.Date
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class HomeFragment : Fragment() {
    companion object {

        @JvmStatic
        fun newInstance() = HomeFragment()
    }

    /**
     * Koin's inject resolves a plain definition, while the viewModel() delegates below bind each
     * instance to this fragment's ViewModel store.
     */
    private val accountViewModel: AccountViewModel by inject()
    private val radioSessionRepository by inject<RadioSessionRepository>()
    private val mediaViewModel: MediaViewModel by viewModel()
    private val statsApiViewModel by viewModel<StatsApiViewModel>()
    private val calendarMatchesViewModel: CalendarMatchesViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rvMedia = requireView().findViewById<RecyclerView>(R.id.rvMedia)
        rvMedia.adapter = homeAdapter
        mediaViewModel.pagedNewsFeedItems.nonNullObserve(viewLifecycleOwner) { pagedList ->
            homeAdapter.submitList(pagedList)
        }
        // Each emission replaces the card's click listener, so a click opens the first balance of
        // the latest list; with an empty list the click does nothing.
        accountViewModel.balances.nonNullObserve(viewLifecycleOwner) {
            requireView().findViewById<CardView>(R.id.teamBalanceCard).setOnClickListener { _ ->
                it.firstOrNull()?.run {
                    BMTeamBalanceActivity.start(
                        context!!,
                        this
                    )
                }
            }
        }

        // The icon and listener are reset on every emission, so a click sends the opposite of the
        // state captured then: while playing it sends the PAUSE action, otherwise PLAY.
        radioSessionRepository.isPlaying().nonNullObserve(viewLifecycleOwner) { isPlaying ->
            requireView().findViewById<ImageView>(R.id.ivPlayPause).run {
                setImageResource(
                    if (isPlaying) R.drawable.ic_radio_pause else R.drawable.ic_radio_play
                )
                setOnClickListener {
                    activity?.run {
                       startService(
                            Intent(this, RadioService::class.java).apply {
                                action = if (isPlaying) "com.livement.charros.radio.action.PAUSE"
                                else "com.livement.charros.radio.action.PLAY"
                            }
                        )
                    }
                }
            }
        }

        // A click only asks the repository to flip the flag; the icon changes when the repository
        // emits the new value through this observer.
        radioSessionRepository.mute.nonNullObserve(viewLifecycleOwner) { mute ->
            requireView().findViewById<ImageView>(R.id.ivSound).run {
                setImageResource(
                    if (mute) R.drawable.ic_sound_off else R.drawable.ic_sound_on
                )
                setOnClickListener {
                    radioSessionRepository.setMute(!mute)
                }
            }
        }

        // Plain observe is used because user may be null, and a null user leaves the balance
        // layout as it is. A non-null user shows the layout and requests balances, which arrive
        // through the balances observer above.
        accountViewModel.user.observe(viewLifecycleOwner, Observer { user ->
            user?.run {
                requireView().findViewById<AppBarLayout>(R.id.balanceLayout).visibility = View.VISIBLE
                accountViewModel.getUserBalances {}
            }
        })


        calendarMatchesViewModel.matches.nonNullObserve(viewLifecycleOwner) { matchList ->
            // Last match played before today; the preview starts there
            val lastPlayed =
                matchList.indexOfLast { match ->
                    val currentDate = match.date?.let {
                        // match.date holds seconds, so it is scaled to milliseconds for Date.
                        Date(it * 1000L)
                    }
                    // The cutoff is midnight today, so a match dated any time today counts as not
                    // yet played. A match without a date also counts as not played.
                    currentDate?.before(Calendar.getInstance().apply {
                        set(Calendar.HOUR_OF_DAY, 0)
                        set(Calendar.MINUTE, 0)
                        set(Calendar.SECOND, 0)
                        set(Calendar.MILLISECOND, 0)
                    }.time) ?: false
                }
            // indexOfLast gives -1 when no match has been played, which is clamped to 0 so the
            // window starts at the first match.
            val first = lastPlayed.coerceAtLeast(0)


            val limit = 3
            // Takes a window of up to three matches. With 10 matches (lastIndex 9), lastPlayed 5
            // gives subList(5, 8), which is indices 5 to 7. lastPlayed 7 gives 10 > 9, so
            // takeLast(3) returns indices 7 to 9. An empty list gives an empty window.
            val filtered = (if (first + limit > matchList.lastIndex) matchList.takeLast(limit) else matchList.subList(
                first,
                first + limit
            ))
            // The page to open: the match after the last one played, or the last match when all
            // are played.
            val page = filtered.indexOf(matchList.getOrNull(lastPlayed + 1) ?: matchList.lastOrNull())

            // Matches without a feedId are left out of the request but still get a preview item.
            // For example, with lastPlayed 5 and the window [5, 6, 7], the page is the position of
            // match 6, which is 1.
            if (filtered.any { it.feedId != null }) {

               // Each match is paired with a game from the first four schedule entries whose
               // gamePk equals its feedId, or with null if none does. If response.response is
               // null, setItems is not called and the pager keeps its previous content.
               statsApiViewModel.getSchedule(
                   gamePksList = filtered.mapNotNull { match -> match.feedId?.toString() }
               ) { response ->

                   response.response?.let { schedule ->

                       val list = schedule.take(4)
                       setItems(filtered.map { match ->
                           HomeMatchItem(
                               match,
                               list.find { game -> game.gamePk == match.feedId }
                           )
                       }, page)

                   }
               }
            } else {
                // Without any feed ids, the items carry only the calendar match.
                setItems(filtered.map { match -> HomeMatchItem(match) }, page)

            }
        }

        calendarMatchesViewModel.getTeamCalendarMatches()


    }

    /**
     * Each call installs a new HomeMatchAdapter built on childFragmentManager. It then binds the
     * indicator to the pager that now has that adapter, and only after that jumps to the page. If
     * the pager id is not found, nothing is changed.
     */
    private fun setItems(items: List<HomeMatchItem>, page: Int) {

        requireView().findViewById<ViewPager>(R.id.vpMatchesPreview)?.let { vpMatches ->

            vpMatches.adapter =
                    HomeMatchAdapter(
                        items,
                        this.childFragmentManager
                    )


            requireView().findViewById<ViewPagerIndicator>(R.id.vpIndicator)
                .setUpWithViewPager(vpMatches)

            // Opens on the given page without animation.
            vpMatches.setCurrentItem(page, false)
        }
    }

    /**
     * The adapter is lazy so that it is first built in onViewCreated, when viewLifecycleOwner is
     * available. It is created once per fragment instance.
     */
    private val homeAdapter: BMTeamMediaAdapter<Void> by lazy {
        object : BMTeamMediaAdapter<Void>(
            viewLifecycleOwner.lifecycle,
            this@HomeFragment::openMediaDetails
        ) {
            /**
             * Ordinary feed rows use the item_home_media layout.
             */
            override fun getMediaHolder(parent: ViewGroup): MediaHolder {
                return AguilasMediaHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_home_media, parent, false)
                )

            }

            /**
             * Custom view types from the base adapter all use the item_home_media_top layout.
             */
            override fun getCustomViewHolder(parent: ViewGroup, viewType: Int): CustomHolder {
                return TopMediaHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_home_media_top, parent, false)
                )
            }
        }
    }

    /**
     * The whole MediaItem is sent to MediaActivity under the "MEDIA_ITEM" key.
     */
    private fun openMediaDetails(mediaItem: MediaItem) {
        startActivity(Intent(context, MediaActivity::class.java).putExtra("MEDIA_ITEM", mediaItem))
    }

    /**
     * Passes the layout's views to the base MediaHolder, with no content text view.
     */
    inner class AguilasMediaHolder(v:View):MediaHolder(v, ::openMediaDetails) {
        override val ivSource: ImageView = itemView.findViewById(R.id.ivSource)
        override val ivThumbnail: ImageView = itemView.findViewById(R.id.ivMedia)
        override val tvContent: TextView? = null

        override val tvDate: TextView = itemView.findViewById(R.id.tvDate)
        override val tvSource: TextView = itemView.findViewById(R.id.tvSource)
        override val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)

        /**
         * Runs the base binding first, then loads the image again into the same ivMedia view with
         * a circle crop; Glide's newer request on that view replaces any earlier one.
         */
        override fun bind(mediaItem: MediaItem) {
            super.bind(mediaItem)

            Glide.with(itemView)
                .load(mediaItem.image)
                .apply(RequestOptions().circleCrop())
                .into(itemView.findViewById<ImageView>(R.id.ivMedia))
        }
    }

    inner class TopMediaHolder(v:View):CustomHolder(v) {
        /**
         * Binds every field itself, with no base binding. The date is shown as dd/MM/yyyy, and a
         * null date leaves the text empty.
         */
        override fun bind(mediaItem: MediaItem) {
            itemView.setOnClickListener { openMediaDetails(mediaItem) }
            Glide.with(itemView)
                .load(mediaItem.image)
                .apply(RequestOptions().centerCrop())
                .into(itemView.findViewById<ImageView>(R.id.ivTopMedia))
            itemView.findViewById<TextView>(R.id.tvTopTitle).text = mediaItem.title
            itemView.findViewById<TextView>(R.id.tvTopDescription).text = mediaItem.content
            itemView.findViewById<TextView>(R.id.tvTopDate).text = mediaItem.date?.formatISODate("dd/MM/yyyy")
        }

    }
}
