/*
 * Turns each dialog state posted to the activity's dialog view model into what the user sees: a
 * progress dialog that stays up until the next state arrives, an error alert with one accept
 * button, or nothing on success. Observation starts in onCreate with the activity as owner. Only
 * the progress dialog is held in a field, and onDestroy dismisses it so it does not stay up after
 * the activity is gone.
 */
package com.sollezo.core.ui.base

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.sollezo.core.R
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.viewmodels.SollezoDialogViewModel
import com.sollezo.core.viewmodels.SollezoDialogViewModel.DialogState
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Base activity that shows the progress and error dialogs asked for through [bmDialogViewModel].
 */
open class SollezoActivity : AppCompatActivity() {

    /**
     * Activity-scoped: fragments get this same instance with sharedViewModel.
     */
    val bmDialogViewModel: SollezoDialogViewModel by viewModel()

    /**
     * Holds only the progress dialog; error alerts are not kept, so a later state never closes
     * them.
     */
    private var progressDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every state starts by closing the held progress dialog. For example, Progress then Error
        // closes the spinner dialog and opens the alert.
        bmDialogViewModel.state.nonNullObserve(this) { state ->
            // Every new state replaces the progress dialog shown before.
            progressDialog?.dismiss()
            progressDialog = null
            when (state) {
                is DialogState.Progress -> {
                    progressDialog = showProgress(state)
                }
                is DialogState.Error -> {
                    AlertDialog.Builder(this)
                        .setMessage(state.message)
                        .setPositiveButton(R.string.core_accept, null)
                        .show()
                }
                // Nothing more to do, since the dismissal above already closed the progress
                // dialog.
                DialogState.Success -> {
                }
            }
        }
    }

    override fun onDestroy() {
        // A progress dialog that is still showing is closed here so it does not outlive its
        // window.
        progressDialog?.dismiss()
        progressDialog = null
        super.onDestroy()
    }

    /**
     * Returns the dialog it showed, so the caller can keep it and dismiss it when the next state
     * arrives.
     */
    private fun showProgress(progress: DialogState.Progress): AlertDialog {
        // Passing a null parent is enough here, because the dialog takes the view through setView.
        val view = layoutInflater.inflate(R.layout.sollezo_dialog_progress, null)
        view.findViewById<TextView>(R.id.tvSollezoProgressText).text = progress.text
        // GONE takes the spinner out of the layout, so the text stands alone when showProgress is
        // false.
        view.findViewById<ProgressBar>(R.id.pbSollezoProgress).visibility =
            if (progress.showProgress) View.VISIBLE else View.GONE
        return AlertDialog.Builder(this)
            .setView(view)
            .setCancelable(progress.cancelable)
            .show()
    }
}
