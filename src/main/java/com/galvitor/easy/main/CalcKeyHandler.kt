/*
 * Turns keyboard key actions into edits of the input field, then re-evaluates the whole field text
 * through CalcEngine after each edit. Each evaluation builds an Expression from the field text,
 * using the keyboard's degree or radian setting and its precision. The equal key asks for a full
 * result (partial false); every other path asks for a partial one. Constructing the handler
 * installs BackspaceKeyListener on the field, so the delete key removes a function name as one
 * unit. Result display state is read from the IKeyBoard and reset on it.
 */
package com.galvitor.easy.main

import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import com.galvitor.easy.calculator.Expression
import com.galvitor.easy.calculator.engine.CalcEngine
import com.galvitor.easy.main.keyboard.IKeyBoard
import com.galvitor.easy.main.keyboard.KeyActionListener
import com.galvitor.easy.solver.TrigMode
import com.galvitor.easy.utils.formatForInput
import com.galvitor.easy.utils.insertText

class CalcKeyHandler(internal val inputField: EditText, private val calculator: CalcEngine, private val keyBoard: IKeyBoard) : KeyActionListener {

    init {
        // Order matters, because the listener stops at the first name the text ends with. asin,
        // acos and atan therefore come before sin, cos and tan; otherwise a delete after "asin"
        // would remove only "sin" and leave "a".
        val functionNames = arrayListOf<String>(
                IKeyBoard.Key.asin.outText,
                IKeyBoard.Key.acos.outText,
                IKeyBoard.Key.atan.outText,
                IKeyBoard.Key.sin.outText,
                IKeyBoard.Key.cos.outText,
                IKeyBoard.Key.tan.outText,
                IKeyBoard.Key.log.outText,
                IKeyBoard.Key.lg.outText,
                IKeyBoard.Key.ln.outText,
                IKeyBoard.Key.gen3.outText,
                IKeyBoard.Key.x_1.outText,
                IKeyBoard.Key.x2.outText,
                IKeyBoard.Key.x3.outText,
                IKeyBoard.Key.gen.outText
        )

        inputField.keyListener = BackspaceKeyListener(this, functionNames)
        inputField.setEditableFactory(EditableFactory())
    }

    override fun onKeyAction(keyBoard: View?, event: IKeyBoard.Event?, key: IKeyBoard.Key?): Boolean {
        if (key != null && event != null) {
            calculator.clearPending()

            val trigMode = if (this@CalcKeyHandler.keyBoard.isDegreeMode()) TrigMode.DEG else TrigMode.RAD

            if (key.isBack() && event.isClick()) {
                // A click on back is sent through the field's own key dispatch as a DEL key-down,
                // so the installed BackspaceKeyListener handles it the same way as a hardware
                // delete.
                inputField.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))

                Expression(inputField.text.toString()).apply {
                    setPartial(true)
                    setTrigMode(trigMode)
                    setPrecision(this@CalcKeyHandler.keyBoard.getPrecision())
                    calculator.evaluate(this)
                }
            } else if (key != IKeyBoard.Key.clr && !(key.isBack() && event.isLongClick())) {
                if (key == IKeyBoard.Key.equal) {
                    Expression(inputField.text.toString()).apply {
                        setPartial(false)
                        setTrigMode(trigMode)
                        setPrecision(this@CalcKeyHandler.keyBoard.getPrecision())
                        calculator.evaluate(this)
                    }
                } else if (key == IKeyBoard.Key.rad || key == IKeyBoard.Key.deg) {
                    Expression(inputField.text.toString()).apply {
                        setPartial(true)
                        setTrigMode(trigMode)
                        setPrecision(this@CalcKeyHandler.keyBoard.getPrecision())
                        calculator.evaluate(this)
                    }
                } else {
                    // While a result is shown, a typed key starts a fresh expression: the field is
                    // emptied and the keyboard reset before the key's text goes in.
                    if (this@CalcKeyHandler.keyBoard.isShowingResult()) {
                        inputField.text.clear()
                        this@CalcKeyHandler.keyBoard.reset()

                        // An operator typed after a result continues from the last answer.
                        if (isOperatorKey(key)) {
                            inputField.insertText(formatForInput(calculator.getLastAnswer().getStringResult()))
                        }
                    }

                    inputField.insertText(key.outText)

                    Expression(inputField.text.toString()).apply {
                        setPartial(true)
                        setTrigMode(trigMode)
                        setPrecision(this@CalcKeyHandler.keyBoard.getPrecision())
                        calculator.evaluate(this)
                    }
                }
            } else {
                // Clear and a long click on back both empty the field. The empty text is then
                // still passed to the engine, like after any other edit.
                inputField.text.clear()

                Expression(inputField.text.toString()).apply {
                    setPartial(true)
                    setTrigMode(trigMode)
                    setPrecision(this@CalcKeyHandler.keyBoard.getPrecision())
                    calculator.evaluate(this)
                }
            }

            // True is returned for every non-null key and event pair; false is returned only when
            // either one is null.
            return true
        }

        return false
    }

    /**
     * Replaces the field content with the given text and resets the keyboard, then evaluates the
     * text as a partial expression, the same way a typed key is evaluated.
     */
    fun evaluateExpression(expression: String) {
        val trigMode = if (this@CalcKeyHandler.keyBoard.isDegreeMode()) TrigMode.DEG else TrigMode.RAD

        inputField.text.clear()
        this.keyBoard.reset()

        inputField.insertText(expression)

        Expression(inputField.text.toString()).apply {
            setPartial(true)
            setTrigMode(trigMode)
            setPrecision(this@CalcKeyHandler.keyBoard.getPrecision())
            calculator.evaluate(this)
        }
    }

    /**
     * These are the keys that, when typed while a result is shown, get the last answer inserted
     * ahead of their own text in onKeyAction.
     */
    fun isOperatorKey(key: IKeyBoard.Key): Boolean {
        return key == IKeyBoard.Key.plus
                || key == IKeyBoard.Key.minus
                || key == IKeyBoard.Key.multiply
                || key == IKeyBoard.Key.division
                || key == IKeyBoard.Key.x2
                || key == IKeyBoard.Key.x3
                || key == IKeyBoard.Key.x_1
                || key == IKeyBoard.Key.xn
                || key == IKeyBoard.Key.un
                || key == IKeyBoard.Key.percent
    }
}
