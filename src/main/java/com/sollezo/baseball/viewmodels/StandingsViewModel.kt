/*
 * Loads baseball standings from two sources and turns them into flat lists of header and row items
 * for display. LMP standings come from an LMP data source plus a priority list. Other leagues come
 * from a stats API repository and are laid out according to the league's short name. Each public
 * fetch runs in viewModelScope and does the network and mapping work on the IO dispatcher. It then
 * publishes the list to items and records it in a per-league map exposed as standingsByLeague.
 */
package com.sollezo.baseball.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sollezo.baseball.datasource.BMBaseballDataSource
import com.sollezo.baseball.lmp.datasources.LMPDataSourceV3
import com.sollezo.baseball.lmp.models.LMPStanding
import com.sollezo.baseball.mlb.models.MLBTeamRecord
import com.sollezo.baseball.mlb.repositories.StatsApiRepository
import com.sollezo.baseball.models.BMBaseballStandingItem
import com.sollezo.baseball.repositories.BMBaseballLeague
import com.sollezo.baseball.repositories.LeagueItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StandingsViewModel(
    private val lmpDataSourceV3: LMPDataSourceV3,
    private val baseballDataSource: BMBaseballDataSource,
    private val statsApiRepository: StatsApiRepository
) : ViewModel() {

    /**
     * Maps LMP team ids to the ids used in team logo URLs; an id missing here is interpolated as
     * "null" in the URL.
     */
    private val lmbToMlbIdsMap = mapOf(
        "cul" to "678",
        "her" to "677",
        "moc" to "675",
        "obr" to "680",
        "mxc" to "673",
        "nav" to "676",
        "jal" to "674",
        "maz" to "679",
        "mty" to "5483",
        "gua" to "5482",
        "gsv" to "5482",
    )
    private val _items = MutableLiveData<List<BMBaseballStandingItem>>()
    /**
     * Backing store for standingsByLeague, keyed by LeagueItem.shortName. It accumulates across
     * fetches, so a later fetch for the same league replaces only that league's entry.
     */
    private val _standingsByLeague = HashMap<String, List<BMBaseballStandingItem>>()
    val items: LiveData<List<BMBaseballStandingItem>> get() = _items
    private val _mutableStandingsByLeague = MutableLiveData<Map<String, List<BMBaseballStandingItem>>>()
    val standingsByLeague: LiveData<Map<String, List<BMBaseballStandingItem>>> get() = _mutableStandingsByLeague

    /**
     * Publishes to items and the LMP entry of the league map only after the whole list is built;
     * any exception is printed and leaves both unchanged.
     */
    fun getLMPStandings() {
        viewModelScope.launch {
            try {
                val standings = getLMPApiStandings()
                _items.value = standings
                updateStandingsByLeague(BMBaseballLeague.LMP_LEAGUE.leagueItem, standings)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Same flow as getLMPStandings for a stats-API league, with the given league used as the key
     * in the per-league map.
     */
    fun getStandings(league: LeagueItem, seasonId: String) {
        viewModelScope.launch {
            try {
                val standings = getStatsApiStandings(league, seasonId)
                _items.value = standings
                updateStandingsByLeague(league, standings)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun getStandingsByLeague(leagues: List<LeagueItem>, seasonId: String) {
        viewModelScope.launch {
            fetchStandingsByLeague(
                viewModel = this@StandingsViewModel,
                leagues,
                seasonId
            )
        }
    }

    /**
     * Builds the LMP list in four sections: first-half, second-half and general tables, then a
     * points table that combines both halves.
     */
    private suspend fun getLMPApiStandings(): List<BMBaseballStandingItem> {
        return withContext(Dispatchers.IO) {
            val rawStandings = lmpDataSourceV3
                .getLMPStandings()
                .response

            val baseballStandings = baseballDataSource.getLMPStandingPriorities()
            val standings = mutableListOf<BMBaseballStandingItem>()

            // Only the first word of the team name is kept, so a name such as "Alpha Beta" shows
            // as "Alpha".
            val mapStandingToItem: (LMPStanding) -> BMBaseballStandingItem.Item = { standing ->
                val name = standing.name.split(" ").first()
                val logoRes =
                    "https://cdn.example/baseball/teams/${lmbToMlbIdsMap[standing.id]}.png"
                BMBaseballStandingItem.Item(
                    name,
                    logoRes,
                    standing.wins.toString(),
                    standing.losses.toString(),
                    standing.percent,
                    standing.gb
                )
            }

            // Second-half position points: one point apart for the first five, half a point after that
            var points = 10f
            // Assigns second-half points by position: indexes 0 to 4 get 10, 9, 8, 7 and 6, then
            // each later step drops by 0.5, giving 5.5, 5.0 and so on. This must run before the
            // points table below, which reads pts.
            rawStandings.second.forEachIndexed { index, it ->
                it.pts = points
                points = if (index >= 4) {
                    points - 0.5f
                } else {
                    points - 1.0f
                }
            }

            standings.add(BMBaseballStandingItem.Header("Primera Vuelta"))
            standings.addAll(rawStandings.first.map(mapStandingToItem))

            standings.add(BMBaseballStandingItem.Header("Segunda Vuelta"))
            standings.addAll(rawStandings.second.map(mapStandingToItem))

            standings.add(BMBaseballStandingItem.Header("General"))
            standings.addAll(rawStandings.general.map(mapStandingToItem))

            standings.add(BMBaseballStandingItem.PointsHeader)

            // Groups first-half and second-half entries by the shortened team name. Because
            // first-half entries come first, value[0] holds the first-half points and value[1] the
            // second-half points, and a missing half counts as 0. First-half points are used as
            // delivered by the data source.
            val orderedStandings =
                (rawStandings.first.plus(rawStandings.second)).groupBy { it.name.split(" ").first() }
                    .map {
                        val firstStanding = it.value.firstOrNull()
                        val firstScore = firstStanding?.pts ?: 0f
                        val secondScore = it.value.getOrNull(1)?.pts ?: 0f
                        val total = firstScore + secondScore
                        // The priority is taken from the entry in getLMPStandingPriorities whose
                        // id matches the first-half standing, defaulting to 0.
                        BMBaseballStandingItem.PointsItem(
                            it.key,
                            "https://cdn.example/baseball/teams/${lmbToMlbIdsMap[firstStanding?.id]}.png",
                            "%.1f".format(firstScore),
                            "%.1f".format(secondScore),
                            "%.1f".format(total),
                            baseballStandings.firstOrNull { item ->
                                item.id == firstStanding?.id
                            }?.priority ?: 0
                        )
                    }
            // Sorts ascending by total, then by priority, and reverses, so the highest total comes
            // first and ties go to the higher priority. For example, two totals of 15.0 with
            // priorities 2 and 1 put priority 2 first. The comma replacement undoes a decimal
            // comma that "%.1f" can produce under some locales before parsing.
            standings.addAll(
                (orderedStandings.sortedWith(
                    compareBy({ it.total.replace(',', '.').toFloat() }, { it.priority })
                )
                    .reversed()
                )
            )
            standings
        }
    }

    /**
     * Requests all of the league's mlbLeagueIds joined by commas and lays the result out by
     * league.shortName. A null response yields an empty list, and so does a short name other than
     * "MLB", "LMB" or "CS".
     */
    private suspend fun getStatsApiStandings(
        league: LeagueItem,
        season: String
    ): List<BMBaseballStandingItem> {
        return withContext(Dispatchers.IO) {
            val response = statsApiRepository.getStandings(
                league.mlbLeagueIds.joinToString(","),
                season = league.season
            ) ?: return@withContext emptyList()

            val standings: MutableList<BMBaseballStandingItem> = mutableListOf()

            // A null team gives an empty name, while the logo URL and teamId come from the team
            // id.
            val mapStandingToItem: (MLBTeamRecord) -> BMBaseballStandingItem.Item = {
                BMBaseballStandingItem.Item(
                    teamName = it.team?.teamName ?: "",
                    teamImage =
                    "https://cdn.example/baseball/teams/${
                        it.team?.id
                    }.png",
                    w = it.leagueRecord.wins.toString(),
                    l = it.leagueRecord.losses.toString(),
                    pct = it.leagueRecord.pct,
                    gb = it.gamesBack,
                    teamId = it.team?.id
                )
            }

            when (league.shortName) {
                "MLB" -> {
                    // Picks up to six division records by id and adds them in this fixed order,
                    // whatever order the response uses. A division absent from the response is
                    // skipped along with its header.
                    val records = response.records
                    val americanWestRecords = records.firstOrNull { it.division.id == "200" }
                    val americanEastRecords = records.firstOrNull { it.division.id == "201" }
                    val americanCentralRecords = records.firstOrNull { it.division.id == "202" }
                    val nationalWestRecords = records.firstOrNull { it.division.id == "203" }
                    val nationalEastRecords = records.firstOrNull { it.division.id == "204" }
                    val nationalCentralRecords = records.firstOrNull { it.division.id == "205" }
                    if (americanWestRecords != null) {
                        standings.add(BMBaseballStandingItem.Header("Liga Americana Oeste"))
                        standings.addAll(americanWestRecords.teamRecords.map(mapStandingToItem))
                    }
                    if (americanEastRecords != null) {
                        standings.add(BMBaseballStandingItem.Header("Liga Americana Este"))
                        standings.addAll(americanEastRecords.teamRecords.map(mapStandingToItem))
                    }
                    if (americanCentralRecords != null) {
                        standings.add(BMBaseballStandingItem.Header("Liga Americana Centro"))
                        standings.addAll(americanCentralRecords.teamRecords.map(mapStandingToItem))
                    }
                    if (nationalWestRecords != null) {
                        standings.add(BMBaseballStandingItem.Header("Liga Nacional Oeste"))
                        standings.addAll(nationalWestRecords.teamRecords.map(mapStandingToItem))
                    }
                    if (nationalEastRecords != null) {
                        standings.add(BMBaseballStandingItem.Header("Liga Nacional Este"))
                        standings.addAll(nationalEastRecords.teamRecords.map(mapStandingToItem))
                    }
                    if (nationalCentralRecords != null) {
                        standings.add(BMBaseballStandingItem.Header("Liga Nacional Centro"))
                        standings.addAll(nationalCentralRecords.teamRecords.map(mapStandingToItem))
                    }
                }

                "LMB" -> {
                    val stagesMap = mapOf(
                        "firstHalf" to "Primera Vuelta",
                        "secondHalf" to "Segunda Vuelta",
                        "regularSeason" to "General"
                    )
                    val divisionsMap = mapOf("222" to "LMB Norte", "223" to "LMB Sur")
                    // Walks records in response order and emits a stage Type row only when
                    // standingsType differs from the previous record. Consecutive records of one
                    // stage therefore share a single Type row, while each record still gets its
                    // own division Header. Unknown stage names or division ids fall back to the
                    // raw value.
                    response.records.forEachIndexed { index, it ->
                        if (index == 0 || response.records[index - 1].standingsType != it.standingsType) {
                            standings.add(
                                BMBaseballStandingItem.Type(
                                    stagesMap[it.standingsType] ?: it.standingsType
                                )
                            )
                        }
                        standings.add(BMBaseballStandingItem.Header(divisionsMap[it.division.id] ?: it.division.id))
                        standings.addAll(it.teamRecords.map(mapStandingToItem))
                    }
                }

                "CS" -> {
                    // Only the first record's teams are shown, under a single General header.
                    standings.add(BMBaseballStandingItem.Header("General"))
                    standings.addAll(response.records[0].teamRecords.map(mapStandingToItem))
                }
            }
            standings
        }
    }

    /**
     * Stores the list under the league's short name and republishes the whole map. The same
     * HashMap instance is posted each time, so observers see every league fetched so far.
     */
    private fun updateStandingsByLeague(league: LeagueItem, standings: List<BMBaseballStandingItem>) {
        _standingsByLeague[league.shortName] = standings
        _mutableStandingsByLeague.value = _standingsByLeague
    }
}
