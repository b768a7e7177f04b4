/*
 * Shows baseball standings by league. onViewCreated adds one tab per entry of the injected
 * configuration's leagues, observes the view model's map from league short name to standing rows,
 * and then asks the view model to load every configured league for the configured season. Each
 * posted map is stored in standingsByLeague. Both a new map and a tab selection go through
 * showSelectedLeague, which turns the selected tab back into a league and shows its rows or the
 * no-standings text.
 */
package com.sollezo.baseball.ui.standings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.baseball.R
import com.sollezo.baseball.models.BMBaseballConfiguration
import com.sollezo.baseball.models.BMBaseballStandingItem
import com.sollezo.baseball.viewmodels.StandingsViewModel
import com.sollezo.core.extensions.nonNullObserve
import com.google.android.material.tabs.TabLayout
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * A tab per configured league; the selected league's standings are listed below the tabs.
 */
class BMBaseballStandingsFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance() = BMBaseballStandingsFragment()
    }

    private val standingsViewModel: StandingsViewModel by viewModel()
    private val configuration: BMBaseballConfiguration by inject()
    private val standingsAdapter = BMBaseballStandingsAdapter()
    /**
     * Latest map posted by the view model, keyed by league short name; empty until the first post.
     * A league that has not loaded yet is simply missing from it.
     */
    private var standingsByLeague: Map<String, List<BMBaseballStandingItem>> = emptyMap()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.baseball_fragment_standings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rvStandings).adapter = standingsAdapter
        val tabLayout = view.findViewById<TabLayout>(R.id.tlLeagues)
        // Tabs are added in the same order as configuration.leagues, so a tab's position is that
        // league's index when showSelectedLeague maps the position back to a league.
        configuration.leagues.forEach { league ->
            tabLayout.addTab(tabLayout.newTab().setText(league.shortName))
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showSelectedLeague()
            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })

        // Each league's load posts the map again, holding the leagues loaded so far.
        standingsViewModel.standingsByLeague.nonNullObserve(viewLifecycleOwner) {
            standingsByLeague = it
            showSelectedLeague()
        }
        // The season is sent as text, built with toString from the configured seasonStandings
        // value.
        standingsViewModel.getStandingsByLeague(
            configuration.leagues,
            configuration.seasonStandings.toString()
        )
    }

    private fun showSelectedLeague() {
        // The view is null before onCreateView and after onDestroyView, so nothing is touched
        // then.
        val view = view ?: return
        // For example, with leagues [A, B] and position 1, B's rows are shown. A position of -1,
        // meaning no tab is selected, or a league that is not in the map gives an empty list, and
        // tvNoStandings is shown.
        val position = view.findViewById<TabLayout>(R.id.tlLeagues).selectedTabPosition
        val items = configuration.leagues.getOrNull(position)
            ?.let { league -> standingsByLeague[league.shortName] }
            .orEmpty()
        standingsAdapter.setItems(items)
        view.findViewById<TextView>(R.id.tvNoStandings).visibility =
            if (items.isEmpty()) View.VISIBLE else View.GONE
    }
}
