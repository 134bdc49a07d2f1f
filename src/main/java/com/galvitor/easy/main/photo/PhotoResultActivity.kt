/*
 * Shows the solution for a formula recognized from a photo. The LaTeX comes from
 * ShowResultHelper.getMe(), on which RecognizeCallback stores recognized text with setLatex. It is
 * wrapped in a LatexSet, drawn in the MathView, then solved: each piece is first checked with
 * SolverHelper, and only if none throws is the combined input sent to SolverManager.
 * ResultCallback then fills the list with equation or classification rows and updates the title.
 * The helper is recycled in onDestroy.
 */
package com.galvitor.easy.main.photo

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.galvitor.easy.main.equation.CalculateItemView
import com.galvitor.easy.main.equation.EquationItemView
import com.galvitor.easy.rate.GpRateManager
import com.galvitor.easy.solver.ResultList
import com.galvitor.easy.solver.SolverHelper
import com.galvitor.easy.solver.SolverManager
import com.galvitor.easy.solver.callback.SolverCallbacks
import com.galvitor.easy.typeface.AppFont
import com.galvitor.easy.typeface.TypefaceUtil
import com.galvitor.math.photo.easy.R
import com.galvitor.skin.manager.base.SkinFragmentActivity
import com.snail.utilsdk.ActivityUtils
import com.snail.utilsdk.ContextUtils
import com.snail.utilsdk.ImmersiveUtils
import com.snail.utilsdk.LogUtils

import katex.hourglass.`in`.mathlib.MathView

class PhotoResultActivity : SkinFragmentActivity(), View.OnClickListener {

    private lateinit var linearLayout: LinearLayout
    private lateinit var back: ImageView
    private lateinit var titleLy: ViewGroup
    private lateinit var title: TextView
    private lateinit var photoLatexMathView: MathView
    private var latexs: LatexSet? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With the same value as flag and mask, setFlags turns on only FLAG_ALT_FOCUSABLE_IM and
        // leaves the other window flags as they are.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
        )
        setContentView(R.layout.photo_result_activity)
        initViews()
        // initViews must run first, because handleIntent writes to photoLatexMathView and title,
        // which are lateinit and throw if read before they are bound.
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A reused instance reads the helper's current latex again and recalculates, replacing the
        // shown result.
        handleIntent(intent)
    }

    private fun initViews() {
        ContextUtils.init(this)
        ImmersiveUtils.setImmersive(this, true)
        window.decorView.setOnSystemUiVisibilityChangeListener(ActivityUiVisibilityListener(this))
        TypefaceUtil.apply(AppFont.RU, findViewById<ViewGroup>(R.id.content_view))
        ActivityUtils.setup(this)
        linearLayout = findViewById(R.id.ly)
        back = findViewById(R.id.back)
        photoLatexMathView = findViewById(R.id.latex_mathview)
        titleLy = findViewById(R.id.title_ly)
        // The title view is looked up by androidx.core's R.id.title, not this app's R, so the
        // layout must use that id.
        title = findViewById(androidx.core.R.id.title)
        back.setOnClickListener(this)
        applySkin()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val animation = AnimationUtils.loadAnimation(this, R.anim.left2right_alpha)
            val controller = LayoutAnimationController(animation)
            // Each child of ly starts 0.4 of the animation's duration after the one before it, in
            // child order, so result rows slide in one after another.
            controller.delay = 0.4f
            controller.order = LayoutAnimationController.ORDER_NORMAL
            linearLayout.layoutAnimation = controller
        }
    }

    private fun handleIntent(intent: Intent?) {
        if (intent == null) {
            return
        }
        val waitHelper = ShowResultHelper.getMe()
        val latex = waitHelper.getLatex()
        latexs = LatexSet(latex)
        photoLatexMathView.setTextColor(resources.getColor(R.color.photo_result_text_color1))
        photoLatexMathView.setTextSize(24)
        photoLatexMathView.setClickable(true)
        photoLatexMathView.setDisplayText(latexs!!.getMath())
        calculate()
    }

    override fun onClick(v: View?) {
        if (v === back) {
            finish()
            overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in)
        }
    }

    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Recycles the shared ShowResultHelper, which both this activity and PhotoResultLayout
        // read from.
        ShowResultHelper.getMe().recycle()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        ImmersiveUtils.setImmersive(this, hasFocus)
    }

    private fun calculate() {
        if (latexs == null) {
            title.setText(R.string.photo_can_not_calculate)
            return
        }
        title.setText(R.string.photo_in_calculation)
        // This is only a gate: the value SolverHelper returns is discarded, and the first
        // exception sets the failure title and skips the combined solve.
        for (latex in latexs!!.getLatexList()) {
            try {
                SolverHelper.solve(latex)
            } catch (e: Exception) {
                title.setText(R.string.photo_can_not_calculate)
                e.printStackTrace()
                return
            }
        }
        // The outcome comes back through ResultCallback.onResult or onError, and each of them sets
        // the title.
        SolverManager.getInstance().solve(latexs!!.getSolverInput().getText(), ResultCallback(this, latexs!!))
    }

    private fun showResult(result: ResultList) {
        LogUtils.log("PhotoResultActivity", "showResult")
        // Equation results keep the recognized formula and the title visible above the rows, while
        // classification results hide both. If neither flag is set, visibility stays as it was.
        if (result.isEquations) {
            photoLatexMathView.setVisibility(View.VISIBLE)
            titleLy.setVisibility(View.VISIBLE)
        } else if (result.isClassification) {
            photoLatexMathView.setVisibility(View.GONE)
            titleLy.setVisibility(View.GONE)
        }
        renderResult(result)
        // Calls GpRateManager.scheduleRate with the "enter" event each time a result is shown.
        GpRateManager.scheduleRate(this, "enter")
    }

    fun renderResult(result: ResultList) {
        // Clears earlier rows, so a second result (for example after onNewIntent) replaces the old
        // one instead of being appended.
        linearLayout.removeAllViews()
        val inflater = LayoutInflater.from(this)
        if (result.isEquations) {
            val size = result.getCount()
            for (i in 0..<size) {
                val itemView = inflater.inflate(R.layout.equation_result_item_view, null) as EquationItemView
                itemView.setData(result.getEquation(i), false, true)
                linearLayout.addView(itemView)
            }
        } else if (result.isClassification) {
            val solutions = result.getItems()
            val size = solutions.size
            for (i in 0..<size) {
                val itemView = inflater.inflate(R.layout.equation_result_item_cla_view, null) as CalculateItemView
                itemView.setData(solutions[i], false, true)
                linearLayout.addView(itemView)
            }
        }
    }

    /**
     * Carries solver output back to the activity and keeps the LatexSet, so the result can be
     * given the original equations.
     */
    class ResultCallback(activity: PhotoResultActivity, private val latexs: LatexSet) :
        SolverCallbacks.ResultListener {
        private val activity: PhotoResultActivity = activity

        override fun onResult(result: ResultList) {
            result.setLatexes(latexs.getEquations())
            activity.showResult(result)
            activity.title.setText(R.string.solutions)
        }

        override fun onError(input: String, e: Exception) {
            // A solver failure only changes the title and leaves any rows already shown as they
            // are.
            activity.title.setText(R.string.photo_can_not_calculate)
        }
    }
}
