/*
 * Walks the seat-selling flow of the exchange activity against the local test server. The first
 * test links a season ticket by barcode, picks a seat, accepts the terms and sells. It then checks
 * the stored exchange through the data source and deletes it. The second test covers back
 * navigation, a blank barcode, toggling the terms and a sale the server rejects. The top-level
 * helpers are internal so the other exchange test in this package can share them. Every screen
 * change is awaited, because fragments and loads settle asynchronously.
 */
package com.sollezo.exchanges

import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.sollezo.aguilasmxc.AppTest
import com.sollezo.aguilasmxc.AppTestSupport.describe
import com.sollezo.aguilasmxc.AppTestSupport.launch
import com.sollezo.aguilasmxc.AppTestSupport.signIn
import com.sollezo.aguilasmxc.AppTestSupport.startStandIn
import com.sollezo.aguilasmxc.AppTestSupport.waitFor
import com.sollezo.exchanges.datasources.*
import com.sollezo.exchanges.models.*
import com.sollezo.exchanges.ui.*
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.koin.core.context.KoinContextHandler
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Fetches a binding of the given reified type from the running Koin graph.
 */
internal inline fun <reified T> koin(): T = KoinContextHandler.get().get()

internal fun Activity.v(id: Int): View? = findViewById(id)

internal fun Activity.text(id: Int) = (v(id) as TextView).text.toString()

internal fun Activity.click(id: Int) = v(id)!!.performClick()

/**
 * Returns the latest dialog only if it is an AlertDialog that is still showing and whose window
 * dump contains the text. An empty text matches any such dialog.
 */
internal fun dialog(text: String) = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing && text in describe(it.window!!.decorView) }

private const val SEATS = "Selecciona tus asientos"
private const val LINK = "Vincular abono"
private const val CONFIRM = "Confirmación"

class ExchangeFlowTest : AppTest() {

    /**
     * Signs in first, then opens the activity with a fixed event in the EVENT extra. It waits
     * until the seat screen's next button exists.
     */
    private fun start(): FragmentActivity {
        startStandIn()
        signIn()
        val event = BMExchangeEvent(41, "Águilas vs Naranjeros", "", "2026-12-18 19:30", "Estadio B-Air")
        return launch(BMExchangeActivity::class.java, Intent(getApplication(), BMExchangeActivity::class.java).putExtra("EVENT", event)).also { a ->
            waitFor { a.v(R.id.btnNext) != null }
        }
    }

    /**
     * A screen counts as shown once a view unique to it exists and the shared title reads the
     * expected text.
     */
    private fun FragmentActivity.screen(id: Int, title: String) = waitFor { v(id) != null && text(R.id.tvTitle) == title }

    /**
     * Finds the result dialog fragment by its tag once its view exists and checks its title and
     * description. It then expects that accepting finishes the activity.
     */
    private fun FragmentActivity.status(title: String, text: String) {
        waitFor { supportFragmentManager.findFragmentByTag(BMExchangeStatusDialog.TAG)?.view != null }
        val d = supportFragmentManager.findFragmentByTag(BMExchangeStatusDialog.TAG)!!.requireView()
        assertEquals(listOf(title, text), listOf(R.id.title, R.id.description).map { d.findViewById<TextView>(it).text.toString() })
        d.findViewById<View>(R.id.btnAccept).performClick()
        assertTrue(isFinishing)
    }

    @Test
    fun sellsALinkedSeat() {
        val a = start()
        a.click(R.id.tvPressHere)
        a.screen(R.id.btnContinue, LINK)
        // Continue stays disabled until the confirmation box is ticked.
        assertFalse(a.v(R.id.btnContinue)!!.isEnabled)
        a.click(R.id.cbConfirmation)
        assertTrue(a.v(R.id.btnContinue)!!.isEnabled)
        a.click(R.id.btnContinue)
        a.screen(R.id.btnConfirm, LINK)
        (a.v(R.id.tiBarcode) as TextView).text = "ABONO-0001"
        a.click(R.id.btnConfirm)
        // The answer dialog names the linked seat; its negative button returns the flow to seat
        // choice.
        waitFor { dialog("Su abono A-12 ha sido digitalizado") != null }
        dialog("")!!.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        a.screen(R.id.btnNext, SEATS)
        waitFor { "Seccion: 105 Asiento: A-12" in describe(a.window.decorView) }
        (a.v(R.id.rvSeats) as RecyclerView).getChildAt(0).performClick()
        // Picking the first seat row gives a quantity of 1 and a total equal to that seat's price.
        waitFor { a.text(R.id.tvQuantity) == "1 asiento(s)" }
        assertEquals("$150.50", a.text(R.id.tvTotal))
        a.click(R.id.btnNext)
        a.screen(R.id.btnSell, CONFIRM)
        waitFor { a.text(R.id.tvSeatsQuantity) == "1 asientos" }
        assertEquals(listOf("$150.50 en monedero electrónico", "$150.50"), listOf(a.text(R.id.tvPayout), a.text(R.id.tvTotal)))
        // The terms link lives in a span, so it needs a down and an up event at a point inside the
        // text rather than performClick. Here that point is (2, 2), at the start of the text.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            a.v(R.id.tvTerms)!!.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2f, 2f, 0))
        }
        assertEquals(BMExchangeTermsActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // Sell stays disabled until the terms box is ticked.
        assertFalse(a.v(R.id.btnSell)!!.isEnabled)
        a.click(R.id.cbTerms)
        a.click(R.id.btnSell)
        a.status("Tus boletos han sido colocados a la venta exitosamente", "Puedes revisar el estatus de tu oferta de venta en la sección de MIS VENTAS")
        // The sale of the linked seat is stored as available. Deleting it through the data source
        // removes the sale again.
        val ds = koin<BMExchangesDataSource>()
        runBlocking {
            assertEquals("available", ds.getExchanges("pk-ana", 12).single { it.id == 61 }.status)
            ds.deleteExchange(DeleteExchangeRequest("pk-ana", 61))
        }
    }

    @Test
    fun backBlankBarcodeTermsAndFailedSale() {
        val a = start()
        a.click(R.id.tvPressHere)
        a.screen(R.id.cbConfirmation, LINK)
        a.click(R.id.cbConfirmation)
        a.click(R.id.btnContinue)
        a.screen(R.id.btnConfirm, LINK)
        (a.v(R.id.tiBarcode) as TextView).text = " "
        // A blank barcode is never sent, so no dialog of any kind appears.
        a.click(R.id.btnConfirm)
        waitFor { true }
        assertNull(ShadowDialog.getLatestDialog())
        // Back steps through both link screens to seat choice without finishing the activity.
        a.onBackPressed()
        a.screen(R.id.btnContinue, LINK)
        a.onBackPressed()
        a.screen(R.id.tvPressHere, SEATS)
        (a.supportFragmentManager.findFragmentById(R.id.exchangeContainer) as BMExchangeSeatsFragment).exchangeEventViewModel.selectSeat(Gson().fromJson("{id:999}", BMExchangeEventSeat::class.java))
        // The seat is picked directly in the view model, with an id that no linked seat of the
        // user has, so the sale reaches the server and is refused. The status dialog then shows
        // the HTTP status text, not the error body.
        waitFor { a.v(R.id.btnNext)!!.isEnabled }
        a.click(R.id.btnNext)
        a.screen(R.id.btnSell, CONFIRM)
        // Back from confirmation returns to seat choice rather than leaving the activity.
        a.onBackPressed()
        a.screen(R.id.btnNext, SEATS)
        assertFalse(a.isFinishing)
        a.click(R.id.btnNext)
        a.screen(R.id.btnSell, CONFIRM)
        // Ticking and unticking the terms enables and disables sell both ways.
        a.click(R.id.cbTerms)
        assertTrue(a.v(R.id.btnSell)!!.isEnabled)
        a.click(R.id.cbTerms)
        assertFalse(a.v(R.id.btnSell)!!.isEnabled)
        a.click(R.id.cbTerms)
        a.click(R.id.btnSell)
        a.status("No hemos podido colocar a la venta tus abonos", "HTTP 400 Bad Request")
    }
}
