package com.sollezo.teams.ui.roster

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.aguilasmxc.ui.roster.PlayerAdapter
import com.sollezo.aguilasmxc.ui.roster.PlayerFragment
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.teams.R
import com.sollezo.teams.models.TeamPlayer
import com.sollezo.teams.viewmodels.RosterViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The team's players by position and, below them, the chosen player's details, as RosterActivity
 * shows them.
 */
class BMTeamRosterFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance() = BMTeamRosterFragment()
    }

    private val rosterViewModel: RosterViewModel by viewModel()

    /**
     * Tapping a player replaces the detail pane with that player.
     */
    private val playerAdapter: PlayerAdapter by lazy {
        PlayerAdapter { setPlayer(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.teams_fragment_roster, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.rvPlayers).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = playerAdapter
        }

        // Each roster emission shows the first player; an empty roster leaves the pane as it is.
        rosterViewModel.players.nonNullObserve(viewLifecycleOwner) { roster ->
            playerAdapter.setPlayers(roster)
            roster.firstOrNull()?.let { setPlayer(it) }
        }
        rosterViewModel.getTeamRoster()
    }

    private fun setPlayer(player: TeamPlayer) {
        childFragmentManager.beginTransaction().apply {
            replace(R.id.playerContainer, PlayerFragment.newInstance(player))
            commit()
        }
    }
}
