/*
 * Shows one equation of a solver result: an optional divider, the equation text, and below it the
 * solutions one per line followed by the statement for the equation's message. The solutions line
 * is hidden when there are neither solutions nor a message.
 */
package com.galvitor.easy.main.equation;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvitor.easy.solver.ResultList;
import com.galvitor.math.photo.easy.R;

/**
 * One equation of a result: the equation as text, then its solutions and/or a statement such as
 * "No solution".
 */
public class EquationItemView extends LinearLayout {

    public EquationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(ResultList.Equation equation, boolean showDivider, boolean showEquation) {
        findViewById(R.id.divider).setVisibility(showDivider ? View.VISIBLE : View.GONE);
        TextView text = findViewById(R.id.equation_text);
        text.setText(equation.getText());
        text.setVisibility(showEquation ? View.VISIBLE : View.GONE);

        TextView solutions = findViewById(R.id.equation_solutions);
        // With solutions "x = 1" and "x = 2" and no message, this gives two lines; with no
        // solutions and NO_SOLUTION, only the statement is shown, with no leading newline.
        String lines = TextUtils.join("\n", equation.getSolutions());
        if (equation.getMessage() != null) {
            lines += (lines.isEmpty() ? "" : "\n") + getContext().getString(messageResId(equation.getMessage()));
        }
        solutions.setText(lines);
        // Empty text hides the line so no blank gap is left under the equation.
        solutions.setVisibility(lines.length() > 0 ? View.VISIBLE : View.GONE);
    }

    private static int messageResId(ResultList.Message message) {
        switch (message) {
            case NO_SOLUTION:
                return R.string.equation_no_solution;
            case INFINITE_SOLUTIONS:
                return R.string.equation_infinite_solutions;
            case DOUBLE_ROOT:
                return R.string.equation_double_root;
            // Every message other than the three above maps to the no-real-root text.
            default:
                return R.string.equation_no_real_root;
        }
    }
}
