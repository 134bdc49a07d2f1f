/*
 * Adapts a Kotlin function to View.OnClickListener, passing the clicked view straight through.
 */
package com.galvitor.easy.bmi

import android.view.View

internal class ClickListenerAdapter(private val listener: (View) -> Unit) : View.OnClickListener {
    override fun onClick(view: View) {
        listener(view)
    }
}
