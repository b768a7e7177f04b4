/*
 * Covers the screens that depend on a session, against the local test server. It checks the team
 * balance card on the main screen and the balance activity it opens. It checks the orders list
 * before and after sign-in, both as its own activity and from the drawer of the main screen. It
 * also runs the sign-in form through an empty field, a wrong password, a successful sign-in and
 * sign-out. The small extension helpers read a view's text or search the describe() dump of the
 * whole window.
 */
package com.sollezo.core

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.sollezo.aguilasmxc.AppTest
import com.sollezo.aguilasmxc.AppTestSupport.describe
import com.sollezo.aguilasmxc.AppTestSupport.launch
import com.sollezo.aguilasmxc.AppTestSupport.signIn
import com.sollezo.aguilasmxc.AppTestSupport.startStandIn
import com.sollezo.aguilasmxc.AppTestSupport.waitFor
import com.sollezo.aguilasmxc.R
import com.sollezo.aguilasmxc.ui.main.MainActivity
import com.sollezo.aguilasmxc.ui.sollezo.SollezoOrdersActivity
import com.sollezo.aguilasmxc.ui.sollezo.SollezoProfileActivity
import com.sollezo.core.ui.balance.BMTeamBalanceActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * True when the text appears anywhere in the describe() dump of the window, whatever view holds
 * it.
 */
private fun Activity.shows(text: String) = describe(window.decorView).contains(text)
private fun Activity.v(id: Int) = findViewById<View>(id)
/**
 * Casts the view to TextView, so it throws when the id is missing or names another kind of view.
 */
private fun Activity.t(id: Int) = (v(id) as TextView).text.toString()

class AccountTest : AppTest() {

    @Test
    fun balance() {
        startStandIn(); signIn()
        val a = launch(MainActivity::class.java)
        // Waits for the click listener as well as for visibility, because a click on the card
        // before the listener is set would start nothing.
        waitFor { a.v(R.id.balanceLayout).isShown && a.v(R.id.teamBalanceCard).hasOnClickListeners() }
        a.v(R.id.teamBalanceCard).performClick()
        // Launches the very intent the card started, so the balance activity gets the card's
        // extras.
        val b = launch(BMTeamBalanceActivity::class.java, shadowOf(a).nextStartedActivity)
        assertEquals("Águilas de Mexicali $350.50", b.t(R.id.tvBalanceTeam) + " " + b.t(R.id.tvBalanceAmount))
    }

    @Test
    fun orders() {
        startStandIn()
        val a = launch(SollezoOrdersActivity::class.java)
        waitFor { a.shows("Inicia sesión para ver tus órdenes") }
        // While signed out, the orders toolbar stays hidden.
        assertFalse(a.v(R.id.ordersToolbar).isShown)
        // Signing in after the screen is already shown must refresh it without a relaunch.
        signIn()
        waitFor { a.shows("Águilas vs Naranjeros") && a.shows("Águilas vs Tomateros") && a.shows("$480.00") }
        // The drawer's Orders shows the fragment's own toolbar.
        val m = launch(MainActivity::class.java)
        val rv = m.findViewById<RecyclerView>(R.id.rvDrawer)
        // In this drawer, Orders is row 4; its holder must be bound before it can be clicked.
        waitFor { rv.findViewHolderForAdapterPosition(4) != null }
        rv.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        waitFor { m.v(R.id.ordersToolbar)?.isShown == true && m.shows("Águilas vs Naranjeros") }
    }

    @Test
    fun account() {
        startStandIn()
        val a = launch(SollezoProfileActivity::class.java)
        waitFor { a.v(R.id.btnSignIn)?.isShown == true }
        fun send(email: String, password: String) {
            (a.v(R.id.etLoginEmail) as TextView).text = email
            (a.v(R.id.etLoginPassword) as TextView).text = password
            a.v(R.id.btnSignIn).performClick()
        }
        // An empty email is caught before anything is sent: the field shows the required error and
        // the button stays enabled.
        send("", "x")
        assertEquals("Campo requerido", (a.v(R.id.tilLoginEmail) as TextInputLayout).error)
        assertTrue(a.v(R.id.btnSignIn).isEnabled) // nothing sent
        // A wrong password reaches the server, whose 401 answer carries the very message the
        // screen then shows.
        send("ana@example.mx", "mal")
        waitFor { a.t(R.id.tvLoginError) == "Correo o contraseña incorrectos" }
        send("ana@example.mx", "aguilas2026")
        waitFor { a.v(R.id.sessionProfileLayout).isShown }
        assertEquals("Ana López ana@example.mx", a.t(R.id.tvSessionName) + " " + a.t(R.id.tvSessionEmail))
        // Sign-out must bring the form back and hide the profile layout.
        a.v(R.id.btnSignOut).performClick()
        waitFor { a.v(R.id.btnSignIn)?.isShown == true && !a.v(R.id.sessionProfileLayout).isShown }
    }
}
