/*
 * Collects a six-character serial number from six text fields and, when the action button is
 * tapped, passes it to the setup view contract or shows an error snackbar. bind attaches the click
 * handler and unbind does nothing. On every check the serial is rebuilt from the fields' current
 * text: each field is trimmed of leading and trailing characters at or below 0x20, and the results
 * are joined.
 */
package io.cytenix.akolyt.setup.step

import android.view.View
import android.widget.EditText
import com.google.android.material.snackbar.Snackbar
import io.cytenix.akolyt.R
import io.cytenix.akolyt.setup.SetupContract
import io.cytenix.akolyt.view.SnackbarUtil

class SerialNumberStep(private val stepView: View,
                       private val dongleViewModel: SetupContract.SerialNumberView)
    : SetupStep {

    /**
     * The button is looked up lazily, so the lookup happens on the first bind rather than at
     * construction.
     */
    private val actionView: View by lazy { stepView.findViewById<View>(R.id.setup_action_button) }

    private val serialFields: List<EditText> =
        listOf<EditText>(
            stepView.findViewById<EditText>(R.id.edit_sn1),
            stepView.findViewById<EditText>(R.id.edit_sn2),
            stepView.findViewById<EditText>(R.id.edit_sn3),
            stepView.findViewById<EditText>(R.id.edit_sn4),
            stepView.findViewById<EditText>(R.id.edit_sn5),
            stepView.findViewById<EditText>(R.id.edit_sn6))

    private val fieldType = SetupContract.StepType.SERIAL_NUMBER
    private val serialInputs = CodeInputGroup(*this.serialFields.toTypedArray())

    override val view: View get() {
        return this.stepView
    }

    override fun bind() {
        this.actionView.setOnClickListener {
            if (this.isSerialValid()) {
                // The serial is built a second time here, so the text is read again after
                // validation.
                this.dongleViewModel.showSerialNumber(this.buildSerial())
            } else {
                SnackbarUtil.makeError(this.stepView, R.string.setup_wrong_sn, Snackbar.LENGTH_SHORT).show()
            }
        }
    }

    override fun unbind() {
    }

    private fun isSerialValid(): Boolean {
        val s = this.buildSerial()
        // Only the total length is checked, so "123456" typed in one field with the other five
        // empty also passes.
        return s.isNotEmpty() && s.length == 6
    }

    private fun buildSerial(): String {
        val serial = StringBuilder()

        this.serialFields.forEach {
            // trim leading and trailing whitespace of each field
            var startIndex = 0
            // An empty field gives endIndex -1, so the loop is skipped and subSequence(0, 0)
            // yields "".
            var endIndex = it.text.toString().length - 1
            // While false, the loop advances startIndex past blank characters. Once it finds a
            // non-blank one, it flips to scanning backwards from endIndex.
            var isSpecialKey = false

            while (startIndex <= endIndex) {
                val spaceOnIndex = if (isSpecialKey)
                    // Any character whose code is 0x20 or lower counts as blank, so control
                    // characters are trimmed as well as spaces.
                    it.text[endIndex].toInt() <= 0x20
                else
                    it.text[startIndex].toInt() <= 0x20

                if (isSpecialKey) {
                    if (spaceOnIndex) {
                        endIndex--
                    } else {
                        break
                    }
                } else if (spaceOnIndex) {
                    startIndex++
                } else {
                    isSpecialKey = true
                }
            }

            // The end index is exclusive, hence +1. For " a1 " this gives start 1 and end 2, so
            // "a1". For an all-blank "  " it gives start 2 and end 1, so "".
            val string = it.text.toString().subSequence(startIndex, endIndex + 1).toString()

            serial.append(string)
        }

        return serial.toString()
    }
}
