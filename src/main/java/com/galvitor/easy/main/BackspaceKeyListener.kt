/*
 * Replaces the input field's key handling so that backspace removes a whole function name sitting
 * just before the cursor. Any other key falls through to NumberKeyListener's default handling, and
 * so does a backspace that does not follow a listed name. CalcKeyHandler installs this listener
 * and supplies the names. The listener then reads and rewrites the text through that owner's
 * inputField.
 */
package com.galvitor.easy.main

import android.text.Editable
import android.text.InputType
import android.text.Spanned
import android.text.method.NumberKeyListener
import android.view.KeyEvent
import android.view.View
import com.galvitor.easy.calculator.Constants

class BackspaceKeyListener(private val owner: CalcKeyHandler, val functionNames: ArrayList<String>) : NumberKeyListener() {

    override fun getAcceptedChars(): CharArray {
        return Constants.ACCEPTED_CHARS
    }

    override fun getInputType(): Int {
        return InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
    }

    /**
     * Returning null keeps the inserted text exactly as typed, so this filter drops no character.
     */
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        return null
    }

    override fun onKeyDown(view: View, content: Editable, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            val edt = owner.inputField
            val offset = edt.selectionStart
            // The text is split at the selection start; for "2+sin" with the cursor at 5,
            // beforeCursor is "2+sin" and afterCursor is empty.
            val beforeCursor = edt.text.toString().substring(0, offset)
            val afterCursor = edt.text.toString().substring(offset, edt.text.toString().length)

            // A function name right before the cursor is deleted as a whole.
            functionNames.forEach { name ->
                if (beforeCursor.endsWith(name)) {
                    edt.setText("${beforeCursor.substring(0, beforeCursor.length - name.length)}$afterCursor")
                    // The cursor moves back by the removed length and stays just before afterCursor.
                    edt.setSelection(offset - name.length)

                    // Returning true marks the key as consumed, so the default one-character
                    // delete does not also run.
                    return true
                }
            }
        }

        return super.onKeyDown(view, content, keyCode, event)
    }
}
