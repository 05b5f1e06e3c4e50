/*
 * Links a row of EditTexts so that each holds one upper-cased character. Each cell is a
 * CodeInputCell, installed as both the field's focus listener and its only input filter. Typing a
 * character moves focus to the next cell, and on the last cell it hides the soft keyboard.
 * Deleting moves focus to the previous cell. Gaining focus blanks that cell and every later one to
 * a single space. The cells and inputs lists share one order, so a position in one is the same
 * position in the other.
 */
package io.cytenix.akolyt.setup.step;

import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Links a row of single-character inputs: typing moves focus forward, deleting moves it back.
 */
public class CodeInputGroup {
	
	private List<CodeInputCell> cells;
	
	private EditText[] inputs;
	
	/**
	 * Set to true only around the programmatic setText calls in onFocusChange, so that filter
	 * passes those texts through without moving focus.
	 */
	private boolean ignoreFocus;
	
	private class CodeInputCell implements InputFilter, View.OnFocusChangeListener {
		
		private EditText input;
		
		CodeInputCell(EditText editText) {
			this.input = editText;
		}
		
		/**
		 * Finds the cell's position by a linear search of inputs. It returns -1 if the EditText is
		 * not part of the group.
		 */
		private final int indexOfInput() {
			return Arrays.asList(CodeInputGroup.this.inputs).indexOf(this.input);
		}
		
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			if (hasFocus) {
				// Clears this cell and every cell after it.
				boolean reached = false;
				for (CodeInputCell codeInputCell : CodeInputGroup.this.cells) {
					if (codeInputCell == this) {
						reached = true;
					}
					if (reached) {
						CodeInputGroup.this.ignoreFocus = true;
						codeInputCell.input.setText(" ");
						CodeInputGroup.this.ignoreFocus = false;
					}
				}
				// Puts the cursor after the placeholder space, so that a backspace removes that
				// space and reaches filter with an empty source.
				this.input.setSelection(1);
			}
		}
		
		private final void focusInput() {
			this.input.requestFocus();
		}
		
		@Override
		public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
			// Returning null accepts the change as it is, which lets the placeholder spaces be
			// written without any navigation.
			if (CodeInputGroup.this.ignoreFocus) {
				return null;
			}
			
			int indexOfInput = indexOfInput();
			if (indexOfInput == -1) {
				return null;
			}
			
			if (charSequence.length() > 0) {
				// Only the last character of the source is kept. For a paste of "ab", the cell
				// gets "B".
				char upperCase = Character.toUpperCase(charSequence.charAt(charSequence.length() - 1));
				int nextIndex = indexOfInput + 1;
				if (nextIndex < CodeInputGroup.this.cells.size()) {
					((CodeInputCell) CodeInputGroup.this.cells.get(nextIndex)).focusInput();
				} else {
					// Here nextIndex equals the size, so nextIndex - 1 is this cell's own
					// EditText. Its window token is used to close the keyboard.
					EditText[] editTextArr = CodeInputGroup.this.inputs;
					View view = editTextArr[nextIndex - 1];
					((InputMethodManager) view.getContext().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				return Character.toString(upperCase);
			}
			// An empty source means a deletion. On index 0 there is no previous cell, so focus
			// stays where it is, but the deleted range is still replaced by a space.
			int previousIndex = indexOfInput - 1;
			if (previousIndex >= 0 && previousIndex < CodeInputGroup.this.cells.size()) {
				((CodeInputCell) CodeInputGroup.this.cells.get(previousIndex)).focusInput();
			}
			return " ";
		}
	}
	
	public CodeInputGroup(EditText... editTextArr) {
		this.inputs = editTextArr;
		
		this.cells = new ArrayList<>();
		this.ignoreFocus = false;
		
		for (EditText editText : editTextArr) {
			CodeInputCell cell = new CodeInputCell(editText);
			this.cells.add(cell);
			editText.setOnFocusChangeListener(cell);
			editText.setFilters(new InputFilter[]{cell});
		}
	}
}
