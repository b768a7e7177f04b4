/*
 * Shows one team balance, taken from the Serializable extra that start puts under ARG_BALANCE. The
 * toolbar's back icon finishes the activity.
 */
package com.sollezo.core.ui.balance

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.sollezo.core.R
import com.sollezo.core.extensions.argument
import com.sollezo.core.models.BMTeamBalance

/**
 * Shows one of the user's team balances: the team and the amount.
 */
class BMTeamBalanceActivity : AppCompatActivity() {

    /**
     * Read lazily from the intent extras on first access, which happens in onCreate.
     */
    private val balance: BMTeamBalance by argument(ARG_BALANCE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sollezo_activity_team_balance)

        findViewById<Toolbar>(R.id.balanceToolbar).apply {
            setNavigationIcon(R.drawable.sollezo_ic_back)
            setNavigationOnClickListener { finish() }
        }
        findViewById<TextView>(R.id.tvBalanceTeam).text = balance.teamName
        findViewById<TextView>(R.id.tvBalanceAmount).text =
            String.format("$%.2f", balance.balance)
    }

    companion object {
        private const val ARG_BALANCE = "BALANCE"

        @JvmStatic
        fun start(context: Context, balance: BMTeamBalance) {
            context.startActivity(
                Intent(context, BMTeamBalanceActivity::class.java)
                    .putExtra(ARG_BALANCE, balance)
            )
        }
    }
}
