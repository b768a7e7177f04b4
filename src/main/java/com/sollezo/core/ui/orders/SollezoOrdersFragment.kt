/*
 * Lists the signed-in user's orders in a recycler view, and swaps the list for a sign-in prompt
 * while no user is stored. The user live data drives the screen: a non-null user makes the account
 * view model load orders, which come back through the orders live data and replace the adapter's
 * list. A null user hides the list and empties it. Both observers use the view's lifecycle owner,
 * so they stop when the view is destroyed, even though the fragment may live on.
 */
package com.sollezo.core.ui.orders

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.core.R
import com.sollezo.core.extensions.formatISODate
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.models.SollezoOrder
import com.sollezo.core.viewmodels.AccountViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The signed-in user's orders; signed out, a line asking to sign in. Its own toolbar shows only
 * when the SHOW_TOOLBAR argument is true.
 */
class SollezoOrdersFragment : Fragment() {

    /**
     * A fragment-scoped instance; its orders live data is filled only by the getUserOrders call
     * below.
     */
    private val accountViewModel: AccountViewModel by viewModel()

    private val ordersAdapter = OrdersAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.sollezo_fragment_orders, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments, or a missing or false SHOW_TOOLBAR value, all hide the toolbar.
        view.findViewById<Toolbar>(R.id.ordersToolbar).visibility =
            if (arguments?.getBoolean(ARG_SHOW_TOOLBAR, false) == true) View.VISIBLE else View.GONE

        view.findViewById<RecyclerView>(R.id.rvOrders).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = ordersAdapter
        }

        // Each emitted list replaces the adapter's whole list.
        accountViewModel.orders.nonNullObserve(viewLifecycleOwner) { orders ->
            ordersAdapter.setOrders(orders)
        }

        // Runs for the current user and again on every sign-in or sign-out, so signing in
        // refreshes the orders with no further call. A null user empties the adapter so the last
        // user's orders are not left behind.
        accountViewModel.user.observe(viewLifecycleOwner, Observer { user ->
            val root = requireView()
            root.findViewById<View>(R.id.rvOrders).visibility =
                if (user == null) View.GONE else View.VISIBLE
            root.findViewById<View>(R.id.tvOrdersSignIn).visibility =
                if (user == null) View.VISIBLE else View.GONE
            if (user == null) {
                ordersAdapter.setOrders(emptyList())
            } else {
                accountViewModel.getUserOrders()
            }
        })
    }

    /**
     * Keeps one list and redraws every row on each replacement, without diffing.
     */
    private class OrdersAdapter : RecyclerView.Adapter<OrderHolder>() {
        private var orders: List<SollezoOrder> = emptyList()

        fun setOrders(orders: List<SollezoOrder>) {
            this.orders = orders
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = OrderHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.sollezo_item_order, parent, false)
        )

        override fun onBindViewHolder(holder: OrderHolder, position: Int) =
            holder.bind(orders[position])

        override fun getItemCount() = orders.size
    }

    private class OrderHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(order: SollezoOrder) {
            itemView.findViewById<TextView>(R.id.tvOrderEvent).text = order.event
            // A null date leaves the text empty. When formatISODate returns null, the raw string
            // is shown as it is.
            itemView.findViewById<TextView>(R.id.tvOrderDate).text =
                order.date?.let { it.formatISODate("dd/MM/yyyy HH:mm") ?: it }
            itemView.findViewById<TextView>(R.id.tvOrderSeats).text =
                itemView.context.getString(R.string.core_order_seats, order.seats)
            // Two decimals after a literal dollar sign, so 12.5 becomes "$12.50". String.format
            // uses the default locale, so the separator may be a comma.
            itemView.findViewById<TextView>(R.id.tvOrderTotal).text =
                String.format("$%.2f", order.total)
        }
    }

    companion object {
        /**
         * The argument key read in onViewCreated to decide whether the toolbar shows.
         */
        private const val ARG_SHOW_TOOLBAR = "SHOW_TOOLBAR"

        @JvmStatic
        fun newInstance() = SollezoOrdersFragment()
    }
}
