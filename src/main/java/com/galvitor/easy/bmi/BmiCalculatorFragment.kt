/*
 * Hosts the BMI calculator screen. It inflates the layout and hands its keyboard view to the base
 * class, then routes that keyboard's input to the BMI head view.
 */
package com.galvitor.easy.bmi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galvitor.easy.main.AbsFragment
import com.galvitor.easy.main.keyboard.BMIkeyboardView
import com.galvitor.math.photo.easy.R

class BmiCalculatorFragment : AbsFragment() {

    private lateinit var bmiHead: BMIHeadView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        beforeCreateView()
        val view = inflater.inflate(R.layout.bmi_calculator_layout, container,
                false)
        initViews(view)
        return view
    }

    override fun initViews(vg: View) {
        val keyboardView = vg.findViewById<BMIkeyboardView>(R.id.keyboard)
        this.setKeyBoard(keyboardView)
        this.bmiHead = vg.findViewById(R.id.bmi_head)
        // Must run after setKeyBoard, so that getKeyBoard returns the keyboard just found. The
        // head view becomes that keyboard's listener.
        getKeyBoard().setListener(this.bmiHead)
    }

    override fun getTitleResId(): Int {
        return R.string.bmi_calculator
    }

    override fun onVisibilityChanged(visible: Boolean) {

    }
}
