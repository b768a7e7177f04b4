package com.sollezo.core.ui.dialogs

/**
 * Kinds of dialog that [com.sollezo.core.viewmodels.SollezoDialogViewModel.showAlert] shows.
 */
enum class DialogType {
    ALERT
}

/**
 * A dialog button: [text] (a default when null) and the action run on its click.
 */
class DialogButton(
    val text: String? = null,
    val onClickAction: () -> Unit
)

/**
 * What an alert shows: [title], [message], whether back or an outside tap closes it
 * ([cancelable]), the positive button and the close button with their actions.
 */
class DialogSettings(
    val type: DialogType,
    val message: String,
    val title: String,
    val cancelable: Boolean = true,
    val dialogPositiveButton: DialogButton? = null,
    val onCloseClickAction: DialogButton? = null
)
