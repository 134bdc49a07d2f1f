package com.galvitor.easy.bmi

import android.os.Bundle
import android.support.v4.app.FragmentActivity

/**
 * The BMI screen: hosts the [BmiCalculatorFragment] as its whole content.
 */
class BmiActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(android.R.id.content, BmiCalculatorFragment())
                    .commit()
        }
    }
}
