/*
 * Fills one result row from a ResultList.Item: an optional divider and expression, then the value
 * with "=" when it is exact or "≈" when it is not, plus a decimal approximation on a second line
 * when the item has one.
 */
package com.galvitor.easy.main.equation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvitor.easy.solver.ResultList;
import com.galvitor.math.photo.easy.R;

/**
 * One expression and its value: "= 7/6" with "≈ 1.166666667" below, or "≈ 1.414213562" where
 * the value is not exact.
 */
public class CalculateItemView extends LinearLayout {

    public CalculateItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called on an inflated view whose layout holds the divider, calculate_text and
     * calculate_result ids.
     */
    public void setData(ResultList.Item item, boolean showDivider, boolean showExpression) {
        findViewById(R.id.divider).setVisibility(showDivider ? View.VISIBLE : View.GONE);
        TextView text = findViewById(R.id.calculate_text);
        text.setText(item.getText());
        text.setVisibility(showExpression ? View.VISIBLE : View.GONE);

        String result = (item.isExact() ? "= " : "≈ ") + item.getValue();
        if (item.getDecimal() != null) {
            result += "\n≈ " + item.getDecimal();
        }
        ((TextView) findViewById(R.id.calculate_result)).setText(result);
    }
}
