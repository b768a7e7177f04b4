package com.sollezo.aguilasmxc

import com.sollezo.aguilasmxc.ui.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start command (see README): the stand-in server on -Dstub.data, then the app as Android
 * starts it, and what its first screen shows. Not part of `mvn test`.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        AppTestSupport.startStandIn(System.getProperty("stub.data") ?: "stubs/example")
        val activity = AppTestSupport.launch(MainActivity::class.java)
        // Let the first loads (feed, matches) arrive before reading the screen.
        val end = System.currentTimeMillis() + 5_000
        AppTestSupport.waitFor { System.currentTimeMillis() > end }
        println(AppTestSupport.describe(activity.window.decorView))
    }
}
