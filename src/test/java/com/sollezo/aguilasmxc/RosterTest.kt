/*
 * Opens the roster screen against the local test server and checks the five player rows in order.
 * It then checks the detail panel of the first player and the links its social icons start. The
 * Instagram link changes from the web form to the /_u/ form with a new-task flag once that app's
 * package is installed. Rows are read by child index, so all five must be laid out together on the
 * tall screen the qualifier sets.
 */
package com.sollezo.aguilasmxc

import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.aguilasmxc.AppTestSupport.waitFor
import com.sollezo.aguilasmxc.ui.roster.RosterActivity
import com.sollezo.aguilasmxc.R.id.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@Config(qualifiers = "w480dp-h1600dp")
class RosterTest : AppTest() {

    @Test
    fun roster() {
        AppTestSupport.startStandIn()
        val a = AppTestSupport.launch(RosterActivity::class.java)
        val rv = a.findViewById<RecyclerView>(rvPlayers)
        // Looks the view up inside the detail container, because the list rows use the same ids,
        // for example tvPlayer.
        fun d(id: Int) = a.findViewById<View>(playerContainer).findViewById<View>(id)
        fun details() = listOf(tvPlayer, tvPlayerNumber, tvPosition).map { (d(it) as TextView).text.toString() }
        // Clicks an icon and returns the intent the activity started. nextStartedActivity removes
        // that intent from the queue, so each call sees only its own click.
        fun open(id: Int): Intent { d(id).performClick(); return shadowOf(a).nextStartedActivity }
        // The roster loads asynchronously, so the test waits for all five rows and for the detail
        // panel before reading anything.
        waitFor { rv.childCount == 5 && d(tvPlayer) != null }
        assertEquals(listOf("Juan", "Luis", "Pedro", "Carlos", "Jorge"), (0..4).map { rv.getChildAt(it).findViewById<TextView>(tvPlayer).text })
        assertEquals(listOf("Juan Pérez", "#31", a.getString(R.string.pitcher)), details())
        assertEquals("http://instagram.com/juanperez", open(ivInstagram).dataString)
        // Once the package manager knows this package, the next click must start the in-app form
        // of the link.
        shadowOf(a.packageManager).installPackage(PackageInfo().apply { packageName = "com.instagram.android" })
        open(ivInstagram).run { assertEquals("http://instagram.com/_u/juanperez" to Intent.FLAG_ACTIVITY_NEW_TASK, dataString to flags) }
        // Tapping the second row swaps the detail panel to that player; the wait covers the
        // change.
        rv.getChildAt(1).performClick()
        waitFor { details() == listOf("Luis Gómez", "#8", a.getString(R.string.catcher)) }
        assertEquals("https://twitter.com/luisgomez", open(ivTwitter).dataString)
    }
}
