/*
 * Shows a BMExchangeStatus in a modal dialog that can't be cancelled. newInstance stores the
 * status in the fragment arguments, and the argument delegate reads it back when the view is
 * built. Accept closes the dialog and then runs the status callback. The dialog also closes itself
 * whenever the fragment pauses.
 */
package com.sollezo.exchanges.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.withArguments
import com.sollezo.exchanges.R
import com.google.android.material.button.MaterialButton

class BMExchangeStatusDialog : DialogFragment() {

    companion object {
        val TAG: String = BMExchangeStatusDialog::class.java.simpleName

        private const val ARG_STATUS = "STATUS"

        @JvmStatic
        fun newInstance(status: BMExchangeStatus) = BMExchangeStatusDialog().withArguments(
            ARG_STATUS to status
        )
    }

    private val status: BMExchangeStatus by argument(ARG_STATUS)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside taps don't close it, so only Accept or a pause does.
        isCancelable = false
        setStyle(STYLE_NORMAL, R.style.SollezoDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_bm_exchange_status, container, false)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A transparent window background lets the layout's own shape show, and wrap-content
        // sizing keeps the window only as large as that layout.
        return super.onCreateDialog(savedInstanceState).apply {
            window?.apply {
                setLayout(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setWindowAnimations(R.style.SollezoDialogAnimation)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.title).text = status.title
        requireView().findViewById<TextView>(R.id.description).text = status.description
        // The status image is shown only when the status is not an error.
        requireView().findViewById<ImageView>(R.id.ivStatus).visibility =
            if (status.error) View.GONE else View.VISIBLE

        requireView().findViewById<MaterialButton>(R.id.btnAccept).setOnClickListener {
            // The callback runs after dismissal has been requested, so it acts with the dialog
            // already leaving.
            dismiss()
            status.onDismiss?.invoke()
        }
    }

    override fun onPause() {
        // Allowing state loss avoids an IllegalStateException if state was already saved; the
        // dialog doesn't survive leaving the screen, and onDismiss is not run on that path.
        dismissAllowingStateLoss()
        super.onPause()
    }
}
