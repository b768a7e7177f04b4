/*
 * Hosts a tabbed pager whose pages depend on whether the shared account view model holds a user.
 * With a user it shows two titled tabs, one for selling and one for the user's sales. Without one
 * it shows a single login page and hides the tab strip. Each emission of the user LiveData
 * rebuilds the page map, installs a new FragmentStateAdapter and reattaches a TabLayoutMediator,
 * which takes its tab titles from the map keys in the same order as the pages.
 */
package com.sollezo.exchanges.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.sollezo.core.ui.auth.SollezoLoginFragment
import com.sollezo.core.viewmodels.AccountViewModel
import com.sollezo.exchanges.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class BMExchangeMenuFragment : Fragment() {

    private val accountViewModel: AccountViewModel by sharedViewModel()

    /**
     * Kept between emissions only so the previous mediator can be detached before a new one is
     * attached.
     */
    private var tabLayoutMediator: TabLayoutMediator? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_bm_exchange_menu, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner stops the callback once the view is destroyed, so the
        // requireView() calls inside it have a view.
        accountViewModel.user.observe(viewLifecycleOwner) { user ->

            val fragments =
                if (user != null) {
                    // mapOf keeps insertion order, so position 0 is "Vender" and position 1 is
                    // "Mis Ventas" for both the pages and the tab titles.
                    mapOf(
                        "Vender" to BMExchangeEventsFragment.newInstance(),
                        "Mis Ventas" to BMExchangeTicketsFragment.newInstance(),
                    )
                } else {
                    // The key would be the single tab's title, but the tab strip is hidden in this
                    // branch.
                    mapOf("" to SollezoLoginFragment.newInstance())
                }

            val tabLayout = requireView().findViewById<TabLayout>(R.id.tabLayout)

            tabLayout.isGone = user == null

            val viewPager = requireView().findViewById<ViewPager2>(R.id.vpExchanges)
            viewPager.adapter =
                object : FragmentStateAdapter(this@BMExchangeMenuFragment) {
                    // The adapter is rebuilt on every emission, so the page count switches between
                    // 2 and 1 as the user logs in or out.
                    override fun getItemCount() = fragments.size

                    // Returns the instance created with the map; for example, position 1 with a
                    // user yields the tickets fragment.
                    override fun createFragment(position: Int): Fragment =
                        fragments.values.toList()[position]
                }

            // Attached anew each emission so tab count and titles match the current map; the
            // previous one is detached first.
            tabLayoutMediator?.detach()
            tabLayoutMediator = TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                    tab.text = fragments.keys.toList()[position]
                }
                .apply { attach() }
        }
    }

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment BMExchangeMenuFragment.
         */
        @JvmStatic
        fun newInstance() = BMExchangeMenuFragment()
    }
}
