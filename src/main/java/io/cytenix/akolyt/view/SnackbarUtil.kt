/*
 * Builds Material snackbars that share one text colour and use a background colour to mark them as
 * error (red) or info (secondary). The resource-id overloads resolve the string and delegate to
 * the CharSequence overloads, which all end in buildSnackbar. The caller must call show() on the
 * returned snackbar.
 */
package io.cytenix.akolyt.view

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import io.cytenix.akolyt.R

object SnackbarUtil {

    @JvmStatic
    fun makeError(view: View, resId: Int, duration: Int): Snackbar {
        return makeError(view, view.resources.getText(resId), duration)
    }

    @JvmStatic
    fun makeInfo(view: View, resId: Int, duration: Int): Snackbar {
        return makeInfo(view, view.resources.getText(resId), duration)
    }

    @JvmStatic
    fun makeError(view: View, text: CharSequence, duration: Int): Snackbar {
        return buildSnackbar(view, text, duration, R.color.red)
    }

    @JvmStatic
    fun makeInfo(view: View, text: CharSequence, duration: Int): Snackbar {
        return buildSnackbar(view, text, duration, R.color.secondary)
    }

    private fun buildSnackbar(view: View, text: CharSequence, duration: Int, background: Int): Snackbar {
        val snackbar = Snackbar.make(view, text, duration)

        // The message TextView is found inside the snackbar's own view so that its colour can be
        // changed.
        val textView = snackbar.view.findViewById<View>(R.id.snackbar_text) as TextView

        val textColor = ContextCompat.getColor(view.context, R.color.he_text_on_secondary)
        textView.setTextColor(textColor)
        // The action label uses the same colour as the message text.
        snackbar.setActionTextColor(textColor)

        snackbar.view.setBackgroundColor(ContextCompat.getColor(view.context, background))

        return snackbar
    }

}
