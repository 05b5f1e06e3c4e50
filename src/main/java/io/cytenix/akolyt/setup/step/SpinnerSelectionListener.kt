package io.cytenix.akolyt.setup.step

import android.view.View
import android.widget.AdapterView

/**
 * Runs the given action whenever the spinner's selection is made; the action reads the selected
 * item from the spinner itself.
 */
class SpinnerSelectionListener(private val onSelected: () -> Unit) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        onSelected()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
