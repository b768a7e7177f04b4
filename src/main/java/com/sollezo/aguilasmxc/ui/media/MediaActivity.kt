/*
 * Shows the details of one MediaItem passed in as a launch argument. It sets up a toolbar with
 * back navigation and a share action, and hands the item to a MediaDetailedViewModel. Each time
 * that view model's current item is emitted, it puts a new MediaDetailedFragment into the
 * container. The fragment reads the same activity-scoped view model, so the setMediaItem call at
 * the end of onCreate starts both the fragment swap and its content. Sharing sends the current
 * item's url as plain text through a system chooser.
 */
package com.sollezo.aguilasmxc.ui.media

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.sollezo.aguilasmxc.R
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.teams.models.MediaItem
import com.sollezo.teams.viewmodels.MediaDetailedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class MediaActivity : AppCompatActivity(), Toolbar.OnMenuItemClickListener {

    private val mediaItem: MediaItem by argument(ARG_MEDIA_ITEM)

    private val mediaDetailedViewModel: MediaDetailedViewModel by viewModel()

    companion object {
        const val ARG_MEDIA_ITEM = "MEDIA_ITEM"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media)
        setContentView(R.layout.activity_media_details)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        // Menu clicks go to onMenuItemClick below, which matches the id given to the share item.
        findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener(this)

        // This observer is registered before setMediaItem below, so the first item triggers the
        // first fragment. Later items, such as a related entry picked inside the fragment, each
        // replace it with a fresh instance.
        mediaDetailedViewModel.currentMediaItem.nonNullObserve(this) {
            supportFragmentManager.beginTransaction().apply {
                replace(
                    R.id.mediaDetailedContainer,
                    MediaDetailedFragment.newInstance()
                )
                commit()
            }
        }

        mediaDetailedViewModel.setMediaItem(mediaItem)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Group 0, item id 0 and order 0; the id 0 is what onMenuItemClick checks for.
        menu?.add(0, 0, 0, "Compartir")?.apply {
            icon = ContextCompat.getDrawable(this@MediaActivity, R.drawable.ic_share)?.apply {
                DrawableCompat.setTint(this, Color.WHITE)
                DrawableCompat.setTintMode(this, PorterDuff.Mode.SRC_IN)
            }
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return super.onCreateOptionsMenu(menu)

    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            0 -> {
                shareMedia()
                true
            }
            else -> false
        }
    }

    private fun shareMedia() {
        Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            // This reads the view model's current item rather than the launch argument, so after
            // switching to a related item the shared text is that item's url.
            putExtra(Intent.EXTRA_TEXT, mediaDetailedViewModel.currentMediaItem.value?.url)
            startActivity(Intent.createChooser(this, null))
        }
    }
}
