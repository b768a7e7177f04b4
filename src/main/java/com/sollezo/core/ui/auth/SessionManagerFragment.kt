/*
 * Account page that switches between a login child fragment and a profile view according to the
 * shared AccountViewModel's user LiveData. A null user shows the login container and adds a
 * SollezoLoginFragment there if none is present. A user hides the container, shows name and email,
 * and removes any login fragment. The sign-out button calls signOut, and whether the toolbar shows
 * comes from the argument set in newInstance.
 */
package com.sollezo.core.ui.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.sollezo.core.R
import com.sollezo.core.extensions.withArguments
import com.sollezo.core.viewmodels.AccountViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * The account page: signed out, the login page; signed in, the user's name and email and a
 * sign-out button.
 */
class SessionManagerFragment : Fragment() {

    /**
     * A view model shared with the activity, so a sign-in made by the child login fragment changes
     * the user this page observes.
     */
    private val accountViewModel: AccountViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.sollezo_fragment_session_manager, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Defaults to false, so a fragment created without arguments hides the toolbar.
        view.findViewById<Toolbar>(R.id.sessionToolbar).visibility =
            if (arguments?.getBoolean(ARG_SHOW_TOOLBAR, false) == true) View.VISIBLE else View.GONE

        view.findViewById<Button>(R.id.btnSignOut).setOnClickListener {
            accountViewModel.signOut()
        }

        accountViewModel.user.observe(viewLifecycleOwner, Observer { user ->
            val root = requireView()
            root.findViewById<View>(R.id.sessionLoginContainer).visibility =
                if (user == null) View.VISIBLE else View.GONE
            root.findViewById<View>(R.id.sessionProfileLayout).visibility =
                if (user == null) View.GONE else View.VISIBLE

            // Looking up the container's fragment means the login page is added only once across
            // repeated null emissions. This includes after recreation, when the fragment manager
            // restores the child.
            val loginFragment = childFragmentManager.findFragmentById(R.id.sessionLoginContainer)
            if (user == null) {
                // A fresh login page each time the user signs out.
                if (loginFragment == null) {
                    childFragmentManager.beginTransaction()
                        .replace(R.id.sessionLoginContainer, SollezoLoginFragment.newInstance())
                        .commit()
                }
            } else {
                root.findViewById<TextView>(R.id.tvSessionName).text = user.name
                root.findViewById<TextView>(R.id.tvSessionEmail).text = user.email
                if (loginFragment != null) {
                    // commit is asynchronous, so the removal takes effect on a later frame.
                    childFragmentManager.beginTransaction().remove(loginFragment).commit()
                }
            }
        })
    }

    companion object {
        private const val ARG_SHOW_TOOLBAR = "SHOW_TOOLBAR"

        @JvmStatic
        fun newInstance(showToolbar: Boolean) =
            SessionManagerFragment().withArguments(ARG_SHOW_TOOLBAR to showToolbar)
    }
}
