/*
 * Checks the DAOs of the exchange database on an in-memory Room database. For each DAO, the test
 * watches its observable query while inserts, deletes and clears run. After each step it waits
 * until the LiveData holds the expected value.
 */
package com.sollezo.exchanges

import androidx.lifecycle.LiveData
import androidx.room.Room
import com.sollezo.aguilasmxc.AppTest
import com.sollezo.aguilasmxc.AppTestSupport.waitFor
import com.sollezo.exchanges.db.SollezoExchangesDatabase
import com.sollezo.exchanges.db.entity.*
import org.junit.Test
import org.robolectric.RuntimeEnvironment.getApplication

class ExchangesDatabaseTest : AppTest() {

    /**
     * Observes the LiveData forever, then for each pair runs the action and waits until the last
     * value seen equals the expected one. seen starts as Unit, so even an expected null is not met
     * before the first emission.
     */
    private fun <T> LiveData<T>.steps(vararg steps: Pair<() -> Unit, T?>) {
        var seen: Any? = Unit
        observeForever { seen = it }
        for ((act, want) in steps) {
            act()
            waitFor { seen == want }
        }
    }

    @Test
    fun daosInsertListAndClear() {
        // allowMainThreadQueries lets the DAO calls run on the test thread.
        val db = Room.inMemoryDatabaseBuilder(getApplication(), SollezoExchangesDatabase::class.java).allowMainThreadQueries().build()
        waitFor { db.databaseCreated.value == true }
        val e = listOf("1", "2", "3").map { Exchange(it, "150.5", "sold", "Águilas vs Yaquis", zone = "Platea", seat = "A-$it") }
        with(db.exchangeDao()) {
            // After row 2 is deleted, cleanExchanges with id 3 leaves only row 3: it keeps the
            // given ids and drops every other row.
            getExchanges().steps({ insert(*e.toTypedArray()) } to e, { delete(Exchange("2")) } to listOf(e[0], e[2]),
                { cleanExchanges(arrayOf("3")) } to listOf(e[2]), { clear() } to listOf())
        }
        val b = listOf(ExchangeBank("b1", "Banorte"), ExchangeBank("b2", null))
        with(db.exchangeBanksDao()) { getExchangeBanks().steps({ insert(*b.toTypedArray()) } to b, { clear() } to listOf()) }
        val p = ExchangePayout("p1", "Ana López", "Banorte", "123", "0721", "150.5", "2026-12-19")
        with(db.exchangePayoutDao()) { getExchangePayouts().steps({ insert(p) } to listOf(p), { clear() } to listOf()) }
        val s = ExchangePayoutSetting("s1", "Ana López", "Banorte", "123", "0721")
        // The settings query yields a single object, so clearing gives null rather than an empty
        // list.
        with(db.exchangePayoutSettingsDao()) { getExchangePayoutSettings().steps({ insert(s) } to s, { clear() } to null) }
    }
}
