package com.sollezo.aguilasmxc

import android.view.View
import android.widget.*
import androidx.appcompat.app.AppCompatActivity
import androidx.paging.*
import androidx.recyclerview.widget.*
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.sollezo.aguilasmxc.AppTestSupport.waitFor
import com.sollezo.aguilasmxc.repositories.RadioSessionRepository
import com.sollezo.aguilasmxc.ui.home.*
import com.sollezo.aguilasmxc.ui.main.MainActivity
import com.sollezo.aguilasmxc.ui.media.MediaActivity
import com.sollezo.baseball.mlb.models.MLBGame
import com.sollezo.baseball.ui.components.InningView
import com.sollezo.core.ui.custom.ViewPagerIndicator
import com.sollezo.teams.db.entity.CalendarMatch
import com.sollezo.teams.models.MediaItem
import java.io.File
import java.util.Calendar
import java.util.Calendar.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Reads stubs/example under the project.root property, or the parent of the working directory.
 */
private fun <T> stub(n: String, c: Class<T>): T =
    Gson().fromJson(File(System.getProperty("project.root", ".."), "stubs/example/$n.json").readText(), c)

/**
 * Texts joined by |, a view that is not VISIBLE given as -: visible "A" then invisible "B" gives
 * "A|-".
 */
private fun txt(v: View, vararg ids: Int) = ids.joinToString("|") { v.findViewById<TextView>(it).let { t -> if (t.visibility == View.VISIBLE) "${t.text}" else "-" } }

private fun icon(v: View) = shadowOf(v.findViewById<ImageView>(R.id.ivSource).drawable).createdFromResId

class HomeTest : AppTest() {

    @Test
    fun feedMatchesAndRadioButtons() {
        AppTestSupport.startStandIn()
        val a = AppTestSupport.launch(MainActivity::class.java)
        val rv = a.findViewById<RecyclerView>(R.id.rvMedia)
        val home = a.supportFragmentManager.fragments.first { it is HomeFragment }.childFragmentManager
        waitFor { rv.adapter!!.itemCount == 14 && rv.childCount > 0 && home.fragments.size == 3 }
        assertEquals("Noticia 1", txt(rv.getChildAt(0), R.id.tvTopTitle))
        val ad = rv.adapter as PagedListAdapter<MediaItem, RecyclerView.ViewHolder>
        // Position 1 is bound into a new holder of view type 1, independent of which rows the
        // RecyclerView has laid out.
        val h = ad.createViewHolder(rv, 1).also { ad.bindViewHolder(it, 1) }
        assertEquals("Noticia 2|Instagram|15/12/2026", txt(h.itemView, R.id.tvTitle, R.id.tvSource, R.id.tvDate))
        assertEquals(R.drawable.ic_instagram, icon(h.itemView))
        h.itemView.performClick()
        val i = shadowOf(a).nextStartedActivity
        assertEquals(MediaActivity::class.java.name, i.component!!.className)
        assertEquals(101, (i.getSerializableExtra("MEDIA_ITEM") as MediaItem).id)
        // Three consecutive matches; those the schedule has carry their game.
        val items = home.fragments.map { it.requireArguments().getSerializable("HOME_MATCH_ITEM") as HomeMatchItem }
            .sortedBy { it.calendarMatch.id }
        assertEquals(List(3) { items[0].calendarMatch.id + it }, items.map { it.calendarMatch.id })
        // A match has a game exactly when its feedId is in 700003..700005, and that game's gamePk
        // equals the feedId.
        items.forEach { assertEquals(it.calendarMatch.feedId!!.takeIf { f -> f in 700003..700005 }, it.game?.gamePk) }
        val dots = a.findViewById<ViewPagerIndicator>(R.id.vpIndicator)
        fun sel() = (0 until dots.childCount).filter { dots.getChildAt(it).isSelected }
        // The pager opens on the first match from today on, or on the last when all are played.
        val midnight = Calendar.getInstance().apply { listOf(HOUR_OF_DAY, MINUTE, SECOND, MILLISECOND).forEach { set(it, 0) } }.timeInMillis
        // Dates are seconds, hence the factor of 1000; dates yesterday, today and tomorrow select
        // index 1, and three past dates select 2.
        assertEquals(listOf(items.indexOfFirst { it.calendarMatch.date!! * 1000 >= midnight }.takeIf { it >= 0 } ?: 2), sel())
        a.findViewById<ViewPager>(R.id.vpMatchesPreview).currentItem = 2
        assertEquals(listOf(2), sel())
        val repo = KoinContextHandler.get().get<RadioSessionRepository>()
        val play = a.findViewById<View>(R.id.ivPlayPause)
        // The first click, while not playing, sends PLAY; after setPlaying(true) the second sends
        // PAUSE. Only the text after each action's last dot is compared.
        play.callOnClick()
        repo.setPlaying(true)
        play.callOnClick()
        assertEquals(listOf("PLAY", "PAUSE"), List(2) { shadowOf(a).nextStartedService.action!!.substringAfterLast('.') })
        a.findViewById<View>(R.id.ivSound).performClick()
        assertEquals(true, repo.mute.value)
    }

    @Test
    fun previewStates() {
        val games = stub("mlb/games", Array<MLBGame>::class.java)
        val cal = stub("team/calendar", Array<CalendarMatch>::class.java)
        val a = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // games[1] moved to the bottom half: the status reads Baja and the two info lines swap.
        val l = games[1].copy(linescore = games[1].linescore!!.copy(isTopInning = false))
        val seen = listOf(HomeMatchItem(cal[2], games[0]), HomeMatchItem(cal[3], games[1]), HomeMatchItem(cal[3], l),
            HomeMatchItem(cal[4], games[2]), HomeMatchItem(cal[5])).map {
            val f = MatchesPreviewFragment.newInstance(it)
            a.supportFragmentManager.beginTransaction().replace(android.R.id.content, f).commitNow()
            val iv = f.requireView().findViewById<InningView>(R.id.inningView)
            txt(f.requireView(), R.id.tvAway, R.id.tvStatus, R.id.tvScore, R.id.tvAwayInfo, R.id.tvHomeInfo, R.id.tvDateTime) +
                "|" + if (iv.visibility != View.VISIBLE) "-" else (1..3).map {
                    InningView::class.java.getDeclaredField("base$it").apply { isAccessible = true }.getBoolean(iv)
                }
        }
        // A final game shows its date, a live game its score and bases, an upcoming one VS with
        // date and time; a match without a game shows only the away team and VS.
        assertEquals(listOf(
            "OBR|Final|3    -    5|PP: R. Soto (3-6, 2.90 ERA)|PG: J. Pérez (5-3, 2.90 ERA)\nSV: I. Mora (9)|16 Dec|-",
            "MXC|6 Alta|2    -    1|L. Gómez (5-3, .280 AVG)|M. Leal (5-3, 2.90 ERA)|-|[true, false, true]",
            "MXC|6 Baja|2    -    1|M. Leal (5-3, 2.90 ERA)|L. Gómez (5-3, .280 AVG)|-|[true, false, true]",
            "JAL||VS|O. Vega (5-3, 2.90 ERA)|(22-14)|21 Dec / 02:30 Hrs|-",
            "MXC|-|VS|-|-|-|-"), seen)
    }

    @Test
    fun olderAdapter() {
        val items = stub("team/media", Array<MediaItem>::class.java).take(3)
        // Serves the three items as the whole list, total count 3, and nothing beyond.
        val ds = object : PositionalDataSource<MediaItem>() {
            override fun loadInitial(p: LoadInitialParams, cb: LoadInitialCallback<MediaItem>) = cb.onResult(items, 0, 3)
            override fun loadRange(p: LoadRangeParams, cb: LoadRangeCallback<MediaItem>) = cb.onResult(emptyList())
        }
        // Both executors run inline, so the list is loaded when built and submitList shows it
        // without background work.
        val list = PagedList.Builder(ds, 10).setNotifyExecutor { it.run() }.setFetchExecutor { it.run() }.build()
        var clicked: MediaItem? = null
        val a = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val rv = RecyclerView(a).apply { layoutManager = LinearLayoutManager(a) }
        a.setContentView(rv)
        rv.adapter = HomeAdapter { clicked = it }.apply { submitList(list) }
        // Row 0 uses the top-story layout with tvTopTitle; later rows use tvTitle and tvSource.
        waitFor { rv.childCount == 3 }
        assertEquals("Noticia 1", txt(rv.getChildAt(0), R.id.tvTopTitle))
        assertEquals("${items[1].content}|Instagram", txt(rv.getChildAt(1), R.id.tvTitle, R.id.tvSource))
        assertEquals(R.drawable.ic_instagram, icon(rv.getChildAt(1)))
        rv.getChildAt(2).performClick()
        assertEquals(items[2], clicked)
    }
}
