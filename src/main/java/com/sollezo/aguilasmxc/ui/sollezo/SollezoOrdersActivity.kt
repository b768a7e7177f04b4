/*
 * Hosts the orders screen by inflating a layout with a toolbar whose navigation button goes back.
 * It then places a SollezoOrdersFragment into the container, passing SHOW_TOOLBAR set to false in
 * its arguments. The activity's own layout provides the toolbar.
 */
package com.sollezo.aguilasmxc.ui.sollezo

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.sollezo.aguilasmxc.R
import com.sollezo.core.extensions.withArguments
import com.sollezo.core.ui.base.SollezoActivity
import com.sollezo.core.ui.orders.SollezoOrdersFragment

class SollezoOrdersActivity : SollezoActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sollezo_orders)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        loadFragment()
    }

    private fun loadFragment() {
        supportFragmentManager.beginTransaction().apply {
            // Because onCreate runs again after recreation, replace leaves only one fragment in
            // the container instead of stacking copies.
            replace(
                R.id.sollezoOrdersContainer,
                SollezoOrdersFragment.newInstance().withArguments(
                    "SHOW_TOOLBAR" to false
                )
            )
            commit()
        }
    }

}
