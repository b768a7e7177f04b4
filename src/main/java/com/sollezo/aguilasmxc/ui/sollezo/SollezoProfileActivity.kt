/*
 * Hosts the profile screen by inflating a layout with a toolbar that navigates back. It then puts
 * a SessionManagerFragment, built with newInstance(false), into the profile container.
 */
package com.sollezo.aguilasmxc.ui.sollezo

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.sollezo.aguilasmxc.R
import com.sollezo.core.ui.auth.SessionManagerFragment
import com.sollezo.core.ui.base.SollezoActivity

class SollezoProfileActivity : SollezoActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sollezo_profile)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        loadManagerFragment()
    }

    private fun loadManagerFragment() {
        supportFragmentManager.beginTransaction().apply {
            // replace keeps one fragment in the container even when onCreate runs again after
            // recreation.
            replace(
                R.id.sollezoProfileContainer,
                SessionManagerFragment.newInstance(false)
            )
            commit()
        }
    }

}
