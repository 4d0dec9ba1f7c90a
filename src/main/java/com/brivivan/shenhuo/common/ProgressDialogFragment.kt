/*
 * DialogFragment that shows a loading layout with a message and a transparent window background.
 * The custom show() stores the string resource id and the cancelable flag before the fragment is
 * shown. Once the view is built, onViewCreated puts that text into tv_prompt.
 */
package com.brivivan.shenhuo.common

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.brivivan.shenhuo.R

/**
 * Loading dialog: a progress indicator and a message.
 */
class ProgressDialogFragment : DialogFragment() {

    companion object {
        fun newInstance() = ProgressDialogFragment()
    }

    /**
     * Held only in this field, not in arguments or saved state, so an instance the system
     * recreates shows the default loading text.
     */
    @StringRes
    private var messageResId: Int = R.string.loading

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Makes the window itself transparent, so only the inflated layout's own background is
        // visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_progress, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_prompt).setText(messageResId)
    }

    fun show(manager: FragmentManager, @StringRes message: Int, cancelable: Boolean) {
        // Must be set before show(), because the view that reads it is built only after the
        // fragment is added.
        messageResId = message
        isCancelable = cancelable
        show(manager, "progress_dialog")
    }
}
