/*
 * Detail screen for one roster player, built from the TeamPlayer passed in through newInstance's
 * arguments. onViewCreated fills in the photo, number, position, physical data and team fields,
 * and shows a dash for any missing value. It also wires the social icons to
 * openPlayerSocialNetwork, which prefers the installed app and falls back to the web profile.
 */
package com.sollezo.aguilasmxc.ui.roster

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.sollezo.aguilasmxc.R
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.withArguments
import com.sollezo.teams.models.TeamPlayer
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

public class PlayerFragment : Fragment() {
  /**
   * Read under ARG_PLAYER, the same key that newInstance writes, so the two must stay in sync.
   */
  private val player by argument<TeamPlayer>(ARG_PLAYER)

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_player, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    Glide.with(this)
        .load(player.image)
        .apply(RequestOptions.centerCropTransform())
        .into(requireView().findViewById<ImageView>(R.id.ivPlayer))

    requireView().findViewById<TextView>(R.id.tvPlayerNumber).text =
        "#%d".format(player.number)
    requireView().findViewById<TextView>(R.id.tvPlayer).text = player.name

    // position must be non-null or the !! throws. Any value other than the four listed, including
    // PITCHER, shows the pitcher label.
    requireView().findViewById<TextView>(R.id.tvPosition).text =
        getString(when (player.position!!) {
          "CATCHER" -> R.string.catcher
          "INFIELD" -> R.string.infield
          "OUTFIELD" -> R.string.outfield
          "TECHNICAL" -> R.string.technical
          else -> R.string.pitcher
        })

    requireView().findViewById<TextView>(R.id.tvPlayerAge).text =
        player.age?.toString() ?: "-"
    requireView().findViewById<TextView>(R.id.tvPlayerHeight).text =
        player.height?.toString() ?: "-"

    // Example: a weight of 95 shows "95 Kg".
    requireView().findViewById<TextView>(R.id.tvPlayerWeight).text =
        player.weight?.let { "$it Kg" } ?: "-"

    requireView().findViewById<TextView>(R.id.tvSummerTeam).text =
        player.summerTeam ?: "-"

    requireView().findViewById<TextView>(R.id.tvPlayerNationality).text =
        player.nationality ?: "-"

    // Missing values keep the slash, so a null throws with bats L gives "-/L".
    requireView().findViewById<TextView>(R.id.tvThrowBat).text =
        "%s/%s".format(
            player.throws ?: "-",
            player.bats ?: "-")

    requireView().findViewById<ImageView>(R.id.ivInstagram).setOnClickListener {
      val url = Uri.parse("http://instagram.com/_u/" + player.instagramUrl)
      val instagramPackage = "com.instagram.android"
      openPlayerSocialNetwork(instagramPackage, url, "http://instagram.com/" + player.instagramUrl)
    }
    // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift when a
    // handle is missing.
    requireView().findViewById<ImageView>(R.id.ivInstagram).visibility =
        if (player.instagramUrl != null) View.VISIBLE else View.INVISIBLE

    requireView().findViewById<ImageView>(R.id.ivTwitter).apply {
      setOnClickListener {
        val twitterUrl = "twitter://user?screen_name=${player.twitterUrl}"
        val uri = Uri.parse(twitterUrl)
        val twitterPackage = "com.twitter.android"
        openPlayerSocialNetwork(twitterPackage, uri, "https://twitter.com/${player.twitterUrl}")
      }
      visibility = if (player.twitterUrl == null) View.INVISIBLE else View.VISIBLE
    }
  }

  private fun openPlayerSocialNetwork(packageName: String, uri: Uri, socialNetworkUrl: String) {
    // getPackageInfo is called only to detect the app. If it throws because the package is absent,
    // the web URL intent is used instead. When activity is null, the safe calls skip the check and
    // the app URI intent is kept.
    val openProfileIntent = try {
      activity?.packageManager?.getPackageInfo(packageName, 0)
      Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    } catch (e: Exception) {
      Intent(Intent.ACTION_VIEW, Uri.parse(socialNetworkUrl))
    }
    startActivity(openProfileIntent)
  }

  companion object {
    private const val ARG_PLAYER = "PLAYER"

    @JvmStatic
    fun newInstance(player: TeamPlayer): PlayerFragment {
      return PlayerFragment().withArguments(
          ARG_PLAYER to player
      )
    }
  }
}
