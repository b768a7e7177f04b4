package com.sollezo.aguilasmxc

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.firebase.provider.FirebaseInitProvider
import com.sollezo.core.db.SollezoCoreDatabase
import com.sollezo.core.db.entity.BMUser
import java.io.File
import java.net.JarURLConnection
import java.net.Socket
import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * What the tests share: the stand-in server of stubs/ on its example data, at the port of the
 * app's base-URL setting, and a wait that runs the main looper while the app's background work
 * (network, Room) finishes.
 */
object AppTestSupport {

    private val root = File(System.getProperty("project.root", ".."))

    /** Starts stubs/StubServer.java on [data] unless a server already listens at the setting's port. */
    fun startStandIn(data: String = "stubs/example") {
        val context: Context = RuntimeEnvironment.getApplication()
        val port = Uri.parse(context.getString(R.string.sollezo_api_url)).port
        if (listening(port)) return
        val dataDir = File(data).let { if (it.isAbsolute) it else File(root, data) }
        val java = File(System.getProperty("java.home"), "bin/java").path
        // The server reads and writes JSON with the app's Gson, so it runs with Gson's jar (found
        // through the system class loader: Robolectric's own loader gives no code source).
        val gsonClass = ClassLoader.getSystemResource("com/google/gson/Gson.class").openConnection()
        val gson = File((gsonClass as JarURLConnection).jarFileURL.toURI()).path
        val process = ProcessBuilder(java, "-cp", gson, File(root, "stubs/StubServer.java").path, dataDir.path, port.toString())
            .inheritIO().start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val end = System.currentTimeMillis() + 60_000
        while (!listening(port)) {
            check(process.isAlive && System.currentTimeMillis() < end) { "the stand-in server did not start" }
            Thread.sleep(100)
        }
    }

    private fun listening(port: Int) = try {
        Socket("localhost", port).close()
        true
    } catch (e: Exception) {
        false
    }

    /**
     * Starts the manifest's Firebase init provider, as Android does before the first activity
     * (Robolectric starts no provider by itself), then the activity of [intent] or [activityClass].
     */
    fun <T : Activity> launch(activityClass: Class<T>, intent: Intent? = null): T {
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.sollezo.aguilasmxc.firebaseinitprovider")
        return Robolectric.buildActivity(activityClass, intent).setup().get()
    }

    /** Signs the example data's user in, as a sign-in stores it: in the core database. */
    fun signIn() = KoinContextHandler.get().get<SollezoCoreDatabase>().let { db ->
        Thread { db.bmUserDao().insert(BMUser(1, "Ana López", "ana@example.mx", "pk-ana")) }.apply { start(); join() }
    }

    /** Runs the main looper until [condition] holds, or fails after [timeoutMs]. */
    fun waitFor(timeoutMs: Long = 15_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
            Thread.sleep(20)
        }
    }

    /** The shown views under [view], one a line: class, id and text. */
    fun describe(view: View, depth: Int = 0, out: StringBuilder = StringBuilder()): String {
        if (!view.isShown) return out.toString()
        val id = if (view.id > 0) try {
            view.resources.getResourceEntryName(view.id)
        } catch (e: Exception) {
            null
        } else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }
        if (id != null || text != null) {
            out.append("  ".repeat(depth)).append(view.javaClass.simpleName)
            id?.let { out.append(" #").append(it) }
            text?.let { out.append(" \"").append(it.toString().replace("\n", " ")).append('"') }
            out.append('\n')
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) describe(view.getChildAt(i), depth + 1, out)
        }
        return out.toString()
    }
}

/**
 * Base of the app's tests: Robolectric starts AguilasApplication (and so Koin) for each test, so
 * Koin is stopped after each one.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    @After
    fun stopApp() = stopKoin()
}
