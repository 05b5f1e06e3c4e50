package io.cytenix.akolyt.setup.step

import android.view.View
import android.widget.AdapterView

/**
 * Runs the given action whenever an item of the spinner is selected; the action reads the selected
 * item from the spinner itself. Position 0 is the hint of the step's HintArrayAdapter, not an item.
 */
class SpinnerSelectionListener(private val onSelected: () -> Unit) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (position > 0) {
            onSelected()
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
