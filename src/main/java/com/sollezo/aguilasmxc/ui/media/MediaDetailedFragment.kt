/*
 * Shows one media item's title, HTML content, date and image, plus a list of related media, all
 * taken from the view model scoped to the host activity. Tapping a related entry sends it to that
 * shared view model, which both the host activity and this fragment observe. The image is loaded
 * twice: first as a bitmap to set the container's dimension ratio from its pixel size, then into
 * the ImageView.
 */
package com.sollezo.aguilasmxc.ui.media

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import com.sollezo.aguilasmxc.R
import com.sollezo.core.extensions.formatISODate
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.teams.viewmodels.MediaDetailedViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import kotlinx.android.synthetic.main.fragment_media_detailed.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class MediaDetailedFragment : Fragment() {

    private val mediaDetailedViewModel by sharedViewModel<MediaDetailedViewModel>()

    /**
     * The adapter is lazy, so each fragment instance builds it once. Its click callback makes the
     * tapped item the view model's current item.
     */
    private val relatedMediaAdapter: RelatedMediaAdapter by lazy {
        RelatedMediaAdapter { mediaItem ->
            mediaDetailedViewModel.setMediaItem(mediaItem)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = MediaDetailedFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_media_detailed, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rvRelatedMedia.adapter = relatedMediaAdapter

        mediaDetailedViewModel.currentMediaItem.nonNullObserve(this) { mediaItem ->
            mediaItem.let {
                tvTitle.text = it.title
                // A null content sets the text to null, which leaves the view empty. In legacy
                // mode, block elements are separated by blank lines.
                tvContent.text = it.content?.let { content ->
                    HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY)
                }
                // The date is formatted as day/month/year. A null date gives an empty string, and
                // the view is made visible either way.
                tvDate.text = it.date?.formatISODate("dd/MM/yyyy") ?: ""
                tvDate.visibility = View.VISIBLE
            }

            // The black placeholder fills the view until each load finishes.
            mediaItem.image.let { image ->
                val imageOptions = RequestOptions().placeholder(android.R.color.black)

                // Load the bitmap first to size the layout to the image's aspect ratio
                Glide.with(this)
                    .asBitmap()
                    .load(image)
                    .apply(imageOptions)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            // The ratio comes from the raw pixel size. For example, 1200×675 gives
                            // "1200:675", which ConstraintLayout reads as width:height, the same
                            // as 16:9.
                            String.format(
                                "%d:%d",
                                resource.width,
                                resource.height
                            ).let { aspectRatio ->
                                ConstraintSet().apply {
                                    // Cloning copies the current constraints so that only the
                                    // ratio of mediaAspectRatioLayout changes when applyTo writes
                                    // them back.
                                    clone(mediaDetailsConstraintLayout)
                                    setDimensionRatio(R.id.mediaAspectRatioLayout, aspectRatio)
                                    applyTo(mediaDetailsConstraintLayout)
                                }
                            }

                            // The second load runs after the ratio is set, so ivMedia is drawn
                            // into the already-resized layout.
                            Glide.with(this@MediaDetailedFragment)
                                .load(image)
                                .apply(imageOptions)
                                .into(ivMedia)
                        }

                    })
            }
        }

        // Each list that arrives fully replaces the adapter's related items.
        mediaDetailedViewModel.relatedNews.nonNullObserve(this) { relatedNews ->
            relatedMediaAdapter.relatedMedia = relatedNews
        }

        // This is requested after both observers are attached, so the result is delivered to them.
        mediaDetailedViewModel.getRelatedMedia()
    }
}
