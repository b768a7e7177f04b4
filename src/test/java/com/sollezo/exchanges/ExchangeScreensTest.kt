/*
 * Checks three exchange screens. The first is the sell menu fragment hosted in a bare activity: it
 * shows the sign-in form until a session exists, then the tabs. Its empty states are driven by
 * pushing values straight into the view model's LiveData. The second is the sale detail activity,
 * for a sold exchange and for one created on the spot and then cancelled. The third is the spans
 * of the terms text. The helpers come from the flow test in this package.
 */
package com.sollezo.exchanges

import android.content.Intent
import android.text.Spanned
import android.text.style.*
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.*
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.sollezo.aguilasmxc.AppTest
import com.sollezo.aguilasmxc.AppTestSupport.describe
import com.sollezo.aguilasmxc.AppTestSupport.launch
import com.sollezo.aguilasmxc.AppTestSupport.signIn
import com.sollezo.aguilasmxc.AppTestSupport.startStandIn
import com.sollezo.aguilasmxc.AppTestSupport.waitFor
import com.sollezo.core.ui.base.SollezoActivity
import com.sollezo.exchanges.datasources.*
import com.sollezo.exchanges.models.BMExchangeEventSeat
import com.sollezo.exchanges.ui.*
import com.sollezo.exchanges.viewmodels.BMExchangeViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.RuntimeEnvironment.getApplication

class ExchangeScreensTest : AppTest() {

    @Test
    fun sellMenuShowsLoginThenTabs() {
        startStandIn()
        val a = launch(SollezoActivity::class.java)
        // commitNow attaches the fragment at once, so its views can be looked up right away.
        a.supportFragmentManager.beginTransaction().add(android.R.id.content, BMExchangeMenuFragment.newInstance()).commitNow()
        waitFor { a.v(R.id.btnSignIn)?.isShown == true }
        assertFalse(a.v(R.id.tabLayout)!!.isShown)
        signIn()
        waitFor { describe(a.window.decorView).let { "Vender" in it && "Mis Ventas" in it && "Águilas vs Yaquis" in it } }
        // An empty load, then a full one: the empty texts hide again; the empty load clears the rows.
        val vm = ViewModelProvider(a).get(BMExchangeViewModel::class.java)
        (vm.events as MutableLiveData).run { val e = value; value = listOf(); value = e }
        // The view model comes from the activity's provider, so the test relies on the fragment
        // observing that same instance. Its events are pushed as an empty list and then as the old
        // value, and the empty texts must hide again.
        assertEquals(View.GONE, a.v(R.id.emptyGroup)!!.visibility)
        (a.v(R.id.tabLayout) as TabLayout).getTabAt(1)!!.select()
        waitFor { "Créditos 240.00" in describe(a.window.decorView) }
        (vm.userExchanges as MutableLiveData).run {
            val s = value
            value = listOf()
            // While the list is empty, the adapter holds no rows.
            assertEquals(0, (a.v(R.id.rvExchangeTickets) as RecyclerView).adapter!!.itemCount)
            value = s
        }
        assertEquals(View.GONE, a.v(R.id.tvEmptyExchanges)!!.visibility)
    }

    private fun detail(e: BMExchangeEventSeat) =
        launch(BMExchangeDetailActivity::class.java, Intent(getApplication(), BMExchangeDetailActivity::class.java).putExtra("EXCHANGE", e))

    @Test
    fun mySaleDetailsAndCancel() {
        startStandIn()
        signIn()
        val ds = koin<BMExchangesDataSource>()
        // In the example data, exchange 63 is a sold one.
        val a = detail(runBlocking { ds.getExchanges("pk-ana", 12) }.single { it.id == 63 })
        assertEquals(
            listOf("Orden: 63", "Águilas vs Naranjeros", "2026-12-18 19:30", "Platea", "Sección: 110 Asiento: C-4", "Crédito: $150.50",
                "11 Dec 2026 14:40", "12 Dec 2026 18:26", "Vendido", "Disponible", "Pagado al monedero"),
            listOf(R.id.tvOrder, R.id.tvEvent, R.id.tvDate, R.id.tvZone, R.id.tvSection, R.id.tvPrice, R.id.tvOnSaleDate,
                R.id.tvSoldAt, R.id.tvStatus, R.id.tvAccreditedPayment, R.id.tvObservations).map { a.text(it) })
        // A sold exchange offers no cancel button.
        assertEquals(View.GONE, a.v(R.id.btnCancel)!!.visibility)
        // Links a ticket to event 42 and puts seat 62 on sale through the data source. The
        // resulting available exchange shows as on sale in the detail.
        val onSale = runBlocking {
            ds.linkExchangeSeat("pk-ana", 42, "ABONO-0002")
            ds.createExchange(CreateExchangeRequest("pk-ana", 42, listOf(62))).single()
        }
        val b = detail(onSale)
        assertEquals("En venta", b.text(R.id.tvStatus))
        b.click(R.id.btnCancel)
        // Cancelling deletes the sale on the server and shows a dialog; its positive button
        // finishes the activity.
        waitFor { dialog("Venta cancelada") != null }
        dialog("")!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { b.isFinishing }
        assertTrue(runBlocking { ds.getExchanges("pk-ana", 12) }.none { it.id == 62 })
    }

    @Test
    fun termsSpans() {
        val t = launch(BMExchangeTermsActivity::class.java).findViewById<TextView>(R.id.tvTerms).text as Spanned
        // Lists the text covered by each span of the given type; getSpans also matches subclasses
        // of that type.
        fun on(c: Class<*>) = t.getSpans(0, t.length, c).map { t.subSequence(t.getSpanStart(it), t.getSpanEnd(it)).toString() }
        // Two runs carry a span that changes the font metrics, such as a bold style.
        assertEquals(listOf("BOLETOMÓVIL", "CRÉDITO SOLLEZO"), on(MetricAffectingSpan::class.java))
        val link = listOf("(ver lista de estadios que aceptan BPAY)")
        // The same single run is both coloured and clickable.
        assertEquals(listOf(link, link), listOf(on(ForegroundColorSpan::class.java), on(ClickableSpan::class.java)))
    }
}
