/*
 * Email and password form that calls AccountViewModel.signIn and handles the result in its
 * callback. It checks for blank fields before sending and keeps the button disabled while a
 * request runs. On failure it shows the returned error message, or a default text when there is
 * none. On success it leaves the screen change to observers of the stored user.
 */
package com.sollezo.core.ui.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.sollezo.core.R
import com.sollezo.core.viewmodels.AccountViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Email and password sign-in. A signed-in user is stored, so observers of the account's user
 * see it.
 */
class SollezoLoginFragment : Fragment() {

    private val accountViewModel by sharedViewModel<AccountViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.sollezo_fragment_login, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tilEmail = view.findViewById<TextInputLayout>(R.id.tilLoginEmail)
        val tilPassword = view.findViewById<TextInputLayout>(R.id.tilLoginPassword)
        val tvError = view.findViewById<TextView>(R.id.tvLoginError)
        val btnSignIn = view.findViewById<Button>(R.id.btnSignIn)

        btnSignIn.setOnClickListener {
            // The email is trimmed but the password is not, so spaces count as part of a password.
            // A password of only spaces is still rejected by isBlank.
            val email = view.findViewById<TextInputEditText>(R.id.etLoginEmail).text.toString().trim()
            val password = view.findViewById<TextInputEditText>(R.id.etLoginPassword).text.toString()
            // Both field errors are reset on every tap, so a field that has been filled in loses
            // its old message.
            tilEmail.error = if (email.isBlank()) getString(R.string.core_required_field) else null
            tilPassword.error = if (password.isBlank()) getString(R.string.core_required_field) else null
            tvError.visibility = View.GONE
            // A blank field sends nothing.
            if (email.isBlank() || password.isBlank()) return@setOnClickListener

            // Disabled until the callback runs, so a second tap cannot start another request
            // meanwhile.
            btnSignIn.isEnabled = false
            accountViewModel.signIn(email, password) { result ->
                // The page may be gone already once the user is stored.
                val root = this.view ?: return@signIn
                root.findViewById<Button>(R.id.btnSignIn).isEnabled = true
                // A null response means failure. For example, an error of "bad password" is shown
                // as is, while a null error falls back to core_sign_in_failed.
                if (result.response == null) {
                    root.findViewById<TextView>(R.id.tvLoginError).apply {
                        text = result.error ?: getString(R.string.core_sign_in_failed)
                        visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = SollezoLoginFragment()
    }
}
