/*
 * Shows a team roster as a list beside a pane for one player's details. onCreate wires the toolbar
 * back button, attaches the lazily built adapter to the list and observes the view model's
 * players. Only then does it ask the view model to load the roster. Each roster it receives fills
 * the adapter and puts the first player in the detail container. Tapping a row swaps the detail
 * through setPlayer.
 */
package com.sollezo.aguilasmxc.ui.roster

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.aguilasmxc.R
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.teams.models.TeamPlayer
import com.sollezo.teams.viewmodels.RosterViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class RosterActivity : AppCompatActivity() {
    private val playersViewModel: RosterViewModel by viewModel()

    /**
     * Built on first use in onCreate; the click callback shows the tapped player in the detail
     * container.
     */
    private val playerAdapter: PlayerAdapter by lazy {
        PlayerAdapter { setPlayer(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_roster)

        findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationOnClickListener {
                onBackPressed()
            }
        }

        findViewById<RecyclerView>(R.id.rvPlayers).apply {
            adapter = playerAdapter
        }

        // Registered before getTeamRoster runs, so the roster that the load produces reaches this
        // observer.
        playersViewModel.players.nonNullObserve(this) { roster ->
            playerAdapter.setPlayers(roster)
            roster.firstOrNull()?.let { setPlayer(it) }
            // With an empty roster the container keeps whatever fragment it already holds.
            if (roster.isNotEmpty()) {
                supportFragmentManager.beginTransaction().apply {
                    replace(R.id.playerContainer,
                            PlayerFragment.newInstance(roster[0]))
                    commit()
                }
            }
        }
        playersViewModel.getTeamRoster()
    }

    /**
     * replace removes any earlier fragment in the container, so one player is shown at a time.
     */
    private fun setPlayer(player: TeamPlayer) {
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.playerContainer,
                    PlayerFragment.newInstance(player))
            commit()
        }
    }
}
