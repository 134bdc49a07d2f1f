package com.galvitor.easy.main.science

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.galvitor.easy.calculator.Expression
import com.galvitor.easy.calculator.engine.CalcEngine
import com.galvitor.easy.calculator.engine.CalcResult
import com.galvitor.easy.main.AbsFragment
import com.galvitor.easy.main.CalcKeyHandler
import com.galvitor.easy.main.keyboard.ScienceKeyBoardView
import com.galvitor.math.photo.easy.R

/**
 * The scientific calculator page: the input, a result line under it and the science keyboard.
 * The result line previews the input while it is typed and shows the answer, or an error, on =.
 */
class ScienceFragment : AbsFragment(), CalcEngine.ResultListener {

    private lateinit var inputField: EditText
    private lateinit var resultView: TextView
    private lateinit var engine: CalcEngine

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        beforeCreateView()
        val view = inflater.inflate(R.layout.science_layout, container, false)
        initViews(view)
        return view
    }

    override fun initViews(vg: View) {
        inputField = vg.findViewById(R.id.science_input)
        resultView = vg.findViewById(R.id.science_result)
        // The keys are the only input; the soft keyboard stays hidden.
        inputField.showSoftInputOnFocus = false
        val keyBoardView = vg.findViewById<ScienceKeyBoardView>(R.id.keyboard)
        setKeyBoard(keyBoardView)
        engine = CalcEngine(this)
        keyBoardView.setListener(CalcKeyHandler(inputField, engine, keyBoardView))
    }

    override fun getTitleResId(): Int {
        return R.string.science_title
    }

    override fun onDestroyView() {
        engine.clearPending()
        super.onDestroyView()
    }

    override fun onResult(expression: Expression, result: CalcResult) {
        if (expression.isPartial) {
            // A partial input that cannot be computed yet shows no preview.
            resultView.setTextColor(resources.getColor(R.color.science_preview))
            resultView.text = if (result.isError) "" else result.stringResult
        } else if (result.isError) {
            resultView.setTextColor(resources.getColor(R.color.science_error_text))
            resultView.text = getString(R.string.science_error)
        } else {
            resultView.setTextColor(resources.getColor(R.color.science_answer))
            resultView.text = result.stringResult
            // The back key turns into the clear key, which marks the answer as shown.
            getKeyBoard().clear()
        }
    }
}
