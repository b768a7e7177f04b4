package com.sollezo.core.viewmodels

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.sollezo.core.R
import com.sollezo.core.ui.dialogs.DialogSettings

/**
 * Progress and error dialogs of a [com.sollezo.core.ui.base.SollezoActivity], which observes
 * [state]; its fragments reach the same instance with sharedViewModel.
 */
class SollezoDialogViewModel : ViewModel() {

    sealed class DialogState {
        /**
         * A progress dialog with [text]; a spinner when [showProgress], closable with back or an
         * outside tap when [cancelable].
         */
        data class Progress(
            val text: String,
            val showProgress: Boolean,
            val cancelable: Boolean
        ) : DialogState()

        object Success : DialogState()

        data class Error(val message: String) : DialogState()
    }

    private val _state = MutableLiveData<DialogState>()
    val state: LiveData<DialogState> = _state

    /**
     * Main thread only, like the other state changes.
     */
    fun show(text: String, showProgress: Boolean, cancelable: Boolean) {
        _state.value = DialogState.Progress(text, showProgress, cancelable)
    }

    /**
     * Closes the progress dialog.
     */
    fun onSuccess() {
        _state.value = DialogState.Success
    }

    /**
     * Closes the progress dialog and shows [message] in an alert.
     */
    fun onError(message: String) {
        _state.value = DialogState.Error(message)
    }

    /**
     * Shows an alert with the settings' title, message and buttons; each button runs its action
     * on click.
     */
    fun showAlert(activity: Activity, settings: DialogSettings) {
        val builder = AlertDialog.Builder(activity)
            .setTitle(settings.title)
            .setMessage(settings.message)
            .setCancelable(settings.cancelable)
        settings.dialogPositiveButton?.let { button ->
            builder.setPositiveButton(button.text ?: activity.getString(R.string.core_accept)) { _, _ ->
                button.onClickAction()
            }
        }
        settings.onCloseClickAction?.let { button ->
            builder.setNegativeButton(button.text ?: activity.getString(R.string.core_close)) { _, _ ->
                button.onClickAction()
            }
        }
        if (settings.dialogPositiveButton == null && settings.onCloseClickAction == null) {
            builder.setPositiveButton(R.string.core_accept, null)
        }
        builder.show()
    }
}
