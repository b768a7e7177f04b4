/*
 * Shows one day's games of every configured league in a list. onViewCreated attaches a fixed
 * adapter and asks the view model for the games dated now. The callback runs on the main thread:
 * it hides the progress bar, replaces the adapter's rows and shows a message when there are none.
 * Each row shows both team names, the scores once the game has left preview, and the status text.
 */
package com.sollezo.baseball.ui.results

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.baseball.R
import com.sollezo.baseball.mlb.models.MLBGame
import com.sollezo.baseball.mlb.viewmodels.StatsApiViewModel
import com.sollezo.baseball.models.BMBaseballConfiguration
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Date

/**
 * Today's games of the configured leagues, league by league, from the stats API schedule.
 */
class BMBaseballLeagueGamesFragment : Fragment() {

    private val statsApiViewModel: StatsApiViewModel by viewModel()
    private val configuration: BMBaseballConfiguration by inject()

    /**
     * Lives as long as the fragment, so it outlives a recreated view and is attached again to the
     * new list.
     */
    private val gamesAdapter = object : RecyclerView.Adapter<GameHolder>() {
        private val games = ArrayList<MLBGame>()

        fun setGames(games: List<MLBGame>) {
            this.games.clear()
            this.games.addAll(games)
            // Redraws every row, since the whole list is replaced at once.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = GameHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.baseball_item_league_game, parent, false)
        )

        override fun getItemCount() = games.size

        override fun onBindViewHolder(holder: GameHolder, position: Int) {
            holder.bind(games[position])
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.baseball_fragment_league_games, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rvGames).adapter = gamesAdapter
        statsApiViewModel.getLeagueGames(configuration.leagues, Date()) { response ->
            // The view is gone when the answer comes after the screen was left.
            val root = this.view ?: return@getLeagueGames
            root.findViewById<ProgressBar>(R.id.pbGames).visibility = View.GONE
            // A failure gives null, so the list is shown empty and the message below appears.
            val games = response.response.orEmpty()
            gamesAdapter.setGames(games)
            root.findViewById<TextView>(R.id.tvNoGames).run {
                visibility = if (games.isEmpty()) View.VISIBLE else View.GONE
                // Null means failure and gets the error text; an empty but successful list gets
                // the no-games text.
                setText(
                    if (response.response == null) R.string.baseball_games_error
                    else R.string.baseball_no_games
                )
            }
        }
    }

    class GameHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun bind(game: MLBGame) {
            // A game not yet started shows no score.
            val started = game.status.abstractGameCode != "P"
            // A null team name leaves the text empty.
            itemView.findViewById<TextView>(R.id.tvAwayTeam).text = game.teams.away.team.name
            itemView.findViewById<TextView>(R.id.tvHomeTeam).text = game.teams.home.team.name
            itemView.findViewById<TextView>(R.id.tvAwayScore).text =
                if (started) game.teams.away.score.toString() else "-"
            itemView.findViewById<TextView>(R.id.tvHomeScore).text =
                if (started) game.teams.home.score.toString() else "-"
            // Falls back to the status code, e.g. "F", when the game has no detailed state.
            itemView.findViewById<TextView>(R.id.tvGameStatus).text =
                game.status.detailedState ?: game.status.abstractGameCode
        }
    }
}
