/*
 * Hosts a bottom navigation bar, an end-side drawer list and a fragment container, all driven by
 * MainViewModel's screen value. Tab and drawer taps only call setScreen; the screen observer then
 * selects the matching tab, moves the drawer highlight and swaps in a new fragment. The observer
 * sets the tab through selectNavigationWithoutListener so that setScreen is not called again.
 */
package com.sollezo.aguilasmxc.ui.main

import android.os.Bundle
import android.util.Log

import androidx.core.view.GravityCompat

import com.sollezo.aguilasmxc.R
import com.sollezo.aguilasmxc.model.DrawerItem
import com.sollezo.aguilasmxc.model.MainScreen
import com.sollezo.aguilasmxc.viewmodels.MainViewModel
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.ui.base.SollezoActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.iid.FirebaseInstanceId

import kotlinx.android.synthetic.main.activity_main.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class MainActivity : SollezoActivity() {


    private val mainViewModel: MainViewModel by viewModel()

    /**
     * Returning true marks the tapped tab as selected, and false keeps the old highlight. The More
     * tab only toggles the drawer and returns false, so the bar keeps showing the current screen.
     */
    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        var select = true

        when (item.itemId) {
            R.id.menu_home -> mainViewModel.setScreen(MainScreen.Home)
            R.id.menu_results -> mainViewModel.setScreen(MainScreen.Results)
            R.id.menu_sell -> mainViewModel.setScreen(MainScreen.Sell)
            R.id.menu_tickets -> mainViewModel.setScreen(MainScreen.Tickets)
            R.id.menu_more -> {
                if(drawerLayout.isDrawerOpen(GravityCompat.END)){
                    drawerLayout.closeDrawer(GravityCompat.END, true)
                }
                else{
                    drawerLayout.openDrawer(GravityCompat.END, true)
                }
                select = false
            }
            else -> select = false
        }

        // If a tab is picked while the drawer is open, the drawer is closed here.
        if(drawerLayout.isDrawerOpen(GravityCompat.END)){
            drawerLayout.closeDrawer(GravityCompat.END, true)
        }

        select

    }

    /**
     * The listener is detached while selectedItemId is set; otherwise it would run and call
     * setScreen again from inside the screen observer.
     */
    private fun selectNavigationWithoutListener(menuItemId: Int){
        bottomNav.setOnNavigationItemSelectedListener(null)
        bottomNav.selectedItemId =   menuItemId
        bottomNav.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
    }

    /**
     * Created on first access in onCreate, when getString can read the activity's resources.
     */
    private val drawerItemAdapter: DrawerItemAdapter by lazy {
        val items = listOf<DrawerItem>(
            DrawerItem(R.drawable.ic_roster, getString(R.string.roster), MainScreen.Roster),
            DrawerItem(R.drawable.ic_standings, getString(R.string.standings), MainScreen.Standings),
            DrawerItem(R.drawable.ic_calendar, getString(R.string.calendar), MainScreen.Calendar),
            DrawerItem(R.drawable.ic_notification, getString(R.string.notifications), MainScreen.Notifications),
            DrawerItem(R.drawable.ic_orders, getString(R.string.orders), MainScreen.Orders),
            DrawerItem(R.drawable.ic_profile, getString(R.string.account), MainScreen.Profile)
        )
        // Marks More without running its listener, which would otherwise toggle the drawer, then
        // sets the screen and closes the drawer.
        DrawerItemAdapter(items) {screen: MainScreen ->
            selectNavigationWithoutListener(R.id.menu_more)
            mainViewModel.setScreen(screen)
            drawerLayout.closeDrawer(GravityCompat.END, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The token lookup runs asynchronously, and its result is only logged; a failure is logged
        // as a warning.
        val firebaseInstanceId = FirebaseInstanceId.getInstance()

        firebaseInstanceId.instanceId
            .addOnCompleteListener( OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.w("FCM", "getInstanceId failed", task.exception)
                    return@OnCompleteListener
                }

                // Get new Instance ID token
                val token = task.result?.token

                Log.d("FCM token: ", token.toString())

            })


        bottomNav.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)

        rvDrawer.adapter = drawerItemAdapter

        mainViewModel.screen.nonNullObserve(this){
            screen: MainScreen ->
            val menuItemId = if(screen is MainScreen.Home){
                R.id.menu_home
            } else if (screen is MainScreen.Results){
                R.id.menu_results
            } else if (screen is MainScreen.Sell){
                R.id.menu_sell
            } else if (screen is MainScreen.Tickets){
                R.id.menu_tickets
            } else{
                R.id.menu_more
            }

            selectNavigationWithoutListener(menuItemId)
            drawerItemAdapter.notifyScreenChange(screen)

            // Each new screen value builds a fresh fragment from that screen's factory and
            // replaces the one in mainContainer.
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.mainContainer, screen.fragmentFactory.invoke())
                commit()
            }
        }
    }
}
