package com.galvitor.easy.utils

import android.widget.EditText

/**
 * Turns a result into text the engine reads back: an exponent "E" becomes "×10^" and a negative
 * number is bracketed, so an operator typed after it acts on the whole number.
 */
fun formatForInput(result: String): String {
    val text = result.replace("E+", "×10^").replace("E", "×10^")
    return if (text.startsWith("-")) "($text)" else text
}

/**
 * Replaces the selection, or inserts at the cursor, and puts the cursor after the inserted text.
 */
fun EditText.insertText(text: String) {
    val editable = this.text
    var start = Math.min(selectionStart, selectionEnd)
    var end = Math.max(selectionStart, selectionEnd)
    if (start < 0) {
        start = editable.length
        end = start
    }
    editable.replace(start, end, text)
    setSelection(start + text.length)
}
