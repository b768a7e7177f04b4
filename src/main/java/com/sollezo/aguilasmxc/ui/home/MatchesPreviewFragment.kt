/*
 * Shows one match as a preview card, taking a HomeMatchItem from the fragment arguments that
 * newInstance fills. onViewCreated first fills the parts that come from the calendar entry: both
 * team logos and short names, and a formatted kickoff time. It hides the per-team info lines and
 * the date by default. If the item carries a game, the game's abstractGameCode picks one of three
 * branches, and each branch re-shows views and fills the score, status, base diamond and per-team
 * pitcher or batter lines. Without a game the card keeps only logos, names and a "vs" label.
 */
package com.sollezo.aguilasmxc.ui.home

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.sollezo.aguilasmxc.R
import com.sollezo.baseball.ui.components.InningView
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.withArguments
import com.bumptech.glide.Glide
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MatchesPreviewFragment : Fragment() {

    /**
     * Read from the arguments under ARG_HOME_MATCH_ITEM, the key newInstance writes it with, so
     * the fragment should be created through newInstance.
     */
    private val homeMatchItem by argument<HomeMatchItem>(ARG_HOME_MATCH_ITEM)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_matches_preview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The calendar entry is always present and feeds the logos, names and dates. The optional
        // game below feeds live or final details.
        val calendarMatch = homeMatchItem.calendarMatch

        // Away team
        val awayIconUrl = String.format("https://cdn.example/teams/%s.png", calendarMatch.awayTeamLogo)
        // Glide.with(this) ties the image load to this fragment's lifecycle, so a pending load is
        // dropped when the fragment goes away.
        Glide.with(this).load(awayIconUrl).into(requireView().findViewById<ImageView>(R.id.ivAway))
        // A null short name sets null text, which leaves the label empty.
        requireView().findViewById<TextView>(R.id.tvAway).text = calendarMatch.awayTeamShortName?.uppercase(Locale.getDefault())
        // Hidden until a game is known. The branches below turn both info lines back on.
        requireView().findViewById<TextView>(R.id.tvAwayInfo).visibility = GONE

        // Home team
        val homeIconUrl = String.format("https://cdn.example/teams/%s.png", calendarMatch.homeTeamLogo)
        Glide.with(this).load(homeIconUrl).into(requireView().findViewById<ImageView>(R.id.ivHome))
        requireView().findViewById<TextView>(R.id.tvHome).text = calendarMatch.homeTeamShortName?.uppercase(Locale.getDefault())
        requireView().findViewById<TextView>(R.id.tvHomeInfo).visibility = GONE

        // Game date
        requireView().findViewById<TextView>(R.id.tvDateTime).text = calendarMatch.date?.let { date ->
            SimpleDateFormat("dd MMM '/' HH:mm 'Hrs'", Locale.getDefault()).format(Date(date * 1000))
        }
        // The date text is prepared but hidden. Only the "P" and "F" branches show it, and "F"
        // also swaps in a date without the time.
        requireView().findViewById<TextView>(R.id.tvDateTime).visibility = GONE

        val game = homeMatchItem.game

        if (game != null) {
            requireView().findViewById<TextView>(R.id.tvAwayInfo).visibility = VISIBLE
            requireView().findViewById<TextView>(R.id.tvHomeInfo).visibility = VISIBLE

            // Codes other than "P", "L" and "F" match no branch. The info lines then stay visible
            // with whatever text the layout gives them, and the date stays hidden.
            when (game.status.abstractGameCode) {
                "P" -> {
                    requireView().findViewById<InningView>(R.id.inningView).visibility = GONE
                    requireView().findViewById<TextView>(R.id.tvDateTime).visibility = VISIBLE
                    requireView().findViewById<TextView>(R.id.tvScore).text = getString(R.string.vs)
                    requireView().findViewById<TextView>(R.id.tvScore).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)

                    // With a probable pitcher, this shows initLastName plus season pitching wins,
                    // losses and ERA. Each missing stat becomes "-", so a pitcher without stats
                    // reads "Name (---, - ERA)".
                    requireView().findViewById<TextView>(R.id.tvAwayInfo).text = game.teams.away.probablePitcher?.let { pitcher ->
                        val stats = pitcher.stats?.firstOrNull { stat -> stat.type.displayName == "statsSingleSeason" && stat.group.displayName == "pitching" }?.stats
                        String.format("%s (%s-%s, %s ERA)", pitcher.initLastName, stats?.wins ?: "-", stats?.losses ?: "-", stats?.era ?: "-")
                    } ?: String.format("(%d-%d)", game.teams.away.leagueRecord.wins, game.teams.away.leagueRecord.losses)

                    requireView().findViewById<TextView>(R.id.tvHomeInfo).text = game.teams.home.probablePitcher?.let { pitcher ->
                        val stats = pitcher.stats?.firstOrNull { stat -> stat.type.displayName == "statsSingleSeason" && stat.group.displayName == "pitching" }?.stats
                        String.format("%s (%s-%s, %s ERA)", pitcher.initLastName, stats?.wins ?: "-", stats?.losses ?: "-", stats?.era ?: "-")
                    } ?: String.format("(%d-%d)", game.teams.home.leagueRecord.wins, game.teams.home.leagueRecord.losses)
                }

                "L" -> {
                    // Without a linescore, the status text and base states keep their layout
                    // defaults.
                    game.linescore?.let { linescore ->
                        requireView().findViewById<TextView>(R.id.tvStatus).text = String.format("%s %s", linescore.currentInning.toString(), this.context?.getString(if (linescore.isTopInning) R.string.top else R.string.bottom))
                        // A base counts as occupied when the offense has a runner object on it.
                        requireView().findViewById<InningView>(R.id.inningView).setBase1State(linescore.offense.first != null)
                        requireView().findViewById<InningView>(R.id.inningView).setBase2State(linescore.offense.second != null)
                        requireView().findViewById<InningView>(R.id.inningView).setBase3State(linescore.offense.third != null)
                    }
                    // The spaced format gives, for away 3 and home 2, "3    -    2", with the away
                    // score first.
                    requireView().findViewById<TextView>(R.id.tvScore).text = String.format("%d    -    %d", game.teams.away.score, game.teams.home.score)
                    requireView().findViewById<TextView>(R.id.tvScore).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)

                    val pitcherStats = game.linescore?.defense?.pitcher?.stats?.firstOrNull { stat -> stat.type.displayName == "statsSingleSeason" && stat.group.displayName == "pitching" }?.stats
                    val pitcherStateText = String.format("%s (%s-%s, %s ERA)", game.linescore?.defense?.pitcher?.initLastName, pitcherStats?.wins ?: "-", pitcherStats?.losses ?: "-", pitcherStats?.era ?: "-")

                    // The batter line reads the season "hitting" group. Any missing value falls
                    // back to "-", just as in the pitcher line.
                    val batterStats = game.linescore?.offense?.batter?.stats?.firstOrNull { stat -> stat.type.displayName == "statsSingleSeason" && stat.group.displayName == "hitting" }?.stats
                    val batterStateText = String.format("%s (%s-%s, %s AVG)", game.linescore?.offense?.batter?.initLastName, batterStats?.wins ?: "-", batterStats?.losses ?: "-", batterStats?.avg ?: "-")

                    // This is true only when a linescore exists and isTopInning is false. A
                    // missing linescore counts as the top half.
                    val isBottomInning = game.linescore?.isTopInning == false
                    // In the top half the away team bats, so away shows the batter and home shows
                    // the pitcher. The bottom half reverses this.
                    requireView().findViewById<TextView>(R.id.tvAwayInfo).text = if (isBottomInning) {
                        pitcherStateText
                    } else {
                        batterStateText
                    }
                    requireView().findViewById<TextView>(R.id.tvHomeInfo).text = if (isBottomInning) {
                        batterStateText
                    } else {
                        pitcherStateText
                    }
                }

                "F" -> {
                    requireView().findViewById<TextView>(R.id.tvDateTime).visibility = VISIBLE
                    requireView().findViewById<InningView>(R.id.inningView).visibility = GONE
                    // A finished game shows only day and month. The seconds value is multiplied by
                    // 1000 because Date expects milliseconds, e.g. 90 becomes Date(90000).
                    requireView().findViewById<TextView>(R.id.tvDateTime).text = homeMatchItem.calendarMatch.date?.let { date ->
                        SimpleDateFormat("dd MMM", Locale.getDefault()).format(Date(date * 1000))
                    }
                    requireView().findViewById<TextView>(R.id.tvStatus).text = getString(R.string.status_final)
                    requireView().findViewById<TextView>(R.id.tvScore).text = String.format("%d    -    %d", game.teams.away.score, game.teams.home.score)
                    requireView().findViewById<TextView>(R.id.tvScore).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)

                    // This is null when there is no winner. It is "" when the winner has no season
                    // pitching stats, so that case still passes through listOfNotNull below.
                    val pgText = game.decisions?.winner?.let { pitcher ->
                        val stats = pitcher.stats?.firstOrNull { stat -> stat.type.displayName == "statsSingleSeason" && stat.group.displayName == "pitching" }?.stats
                        stats?.let {
                            String.format("PG: %s (%d-%d, %s ERA)", pitcher.initLastName, it.wins, it.losses, it.era)
                        } ?: ""
                    }

                    val svText = game.decisions?.save?.let { pitcher ->
                        val stats = pitcher.stats?.firstOrNull { stat -> stat.type.displayName == "statsSingleSeason" && stat.group.displayName == "pitching" }?.stats
                        // Saves fall back to "-" when the stats are missing.
                        String.format("SV: %s (%s)", pitcher.initLastName, stats?.saves ?: "-")
                    }

                    // Joins the winner and save lines with a newline, e.g. "PG: …\nSV: …". A null
                    // part is dropped, but an empty pgText stays and leaves a leading newline.
                    val winnerText = listOfNotNull(pgText, svText).joinToString("\n")

                    // This follows the same null-versus-empty rule as pgText.
                    val ppText = game.decisions?.loser?.let { pitcher ->
                        val stats = pitcher.stats?.firstOrNull { stat -> stat.type.displayName == "statsSingleSeason" && stat.group.displayName == "pitching" }?.stats
                        stats?.let {
                            String.format("PP: %s (%d-%d, %s ERA)", pitcher.initLastName, it.wins, it.losses, it.era)
                        } ?: ""
                    }

                    // A tie gives false, so the away side receives winnerText.
                    val homeTeamWon = game.teams.home.score > game.teams.away.score
                    requireView().findViewById<TextView>(R.id.tvAwayInfo).text = if (homeTeamWon) {
                        ppText
                    } else {
                        winnerText
                    }
                    requireView().findViewById<TextView>(R.id.tvHomeInfo).text = if (homeTeamWon) {
                        winnerText
                    } else {
                        ppText
                    }
                }
            }
        } else {
            // With no game, the card falls back to logos, names and "vs". The date stays hidden
            // from the default set earlier.
            requireView().findViewById<TextView>(R.id.tvScore).text = getString(R.string.vs)
            requireView().findViewById<InningView>(R.id.inningView).visibility = GONE
            requireView().findViewById<TextView>(R.id.tvStatus).visibility = GONE
            requireView().findViewById<TextView>(R.id.tvAwayInfo).visibility = GONE
            requireView().findViewById<TextView>(R.id.tvHomeInfo).visibility = GONE
        }
    }

    companion object {

        /**
         * This is the bundle key shared by newInstance and the homeMatchItem delegate.
         */
        const val ARG_HOME_MATCH_ITEM = "HOME_MATCH_ITEM"

        /**
         * This is the factory that stores the item in the arguments under ARG_HOME_MATCH_ITEM, so
         * the homeMatchItem delegate can read it back.
         */
        @JvmStatic
        fun newInstance(homeMatchItem: HomeMatchItem) =
            MatchesPreviewFragment().withArguments(ARG_HOME_MATCH_ITEM to homeMatchItem)
    }
}
