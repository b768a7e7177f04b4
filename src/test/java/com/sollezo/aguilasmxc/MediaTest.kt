package com.sollezo.aguilasmxc

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.aguilasmxc.AppTestSupport.waitFor
import com.sollezo.aguilasmxc.ui.media.MediaActivity
import com.sollezo.teams.models.MediaItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

class MediaTest : AppTest() {

    @Test
    fun detailRelatedAndShare() {
        AppTestSupport.startStandIn()
        val item = MediaItem(100, "Noticia 1", "<p>Nota <b>1</b></p>", "2026-12-16T10:00:00Z", "https://cdn.example/media/100.jpg", "SOLLEZO", "u")
        val a = AppTestSupport.launch(MediaActivity::class.java, Intent().putExtra("MEDIA_ITEM", item))
        fun t(id: Int) = a.findViewById<TextView>(id).text.toString().trim()
        fun rv() = a.findViewById<RecyclerView>(R.id.rvRelatedMedia)
        // Waits for the two related items to be laid out.
        waitFor { rv()?.childCount == 2 }
        assertEquals(listOf("Noticia 1", "Nota 1", "16/12/2026"), listOf(t(R.id.tvTitle), t(R.id.tvContent), t(R.id.tvDate)))
        assertEquals("Noticias", t(R.id.tvSource))
        rv().getChildAt(1).performClick()
        // A related item opens in this same activity, replacing the title.
        waitFor { t(R.id.tvTitle) == "Noticia 8" }
        a.onMenuItemClick(RoboMenuItem(0))
        val share = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // The chooser wraps a text intent whose EXTRA_TEXT is the link of the item now shown.
        assertEquals("https://cdn.example/media/107", share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        val b = AppTestSupport.launch(MediaActivity::class.java, Intent().putExtra("MEDIA_ITEM", item.copy(image = null)))
        waitFor { b.findViewById<TextView>(R.id.tvTitle).text.toString() == "Noticia 1" }
    }
}
