package io.cytenix.akolyt.setup.step

import android.view.View

/**
 * One screen of the setup wizard: its view, bound when it is shown and unbound when the next one
 * replaces it.
 */
interface SetupStep {
    val view: View

    fun bind()

    fun unbind()
}
