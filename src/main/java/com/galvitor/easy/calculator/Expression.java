package com.galvitor.easy.calculator;

import com.galvitor.easy.solver.TrigMode;

/**
 * Input text to evaluate and how: partial while it is still being typed (a failure then gives no
 * preview instead of an error), the angle unit, and the decimal places of the result.
 */
public class Expression {

    private final String text;
    private boolean partial;
    private TrigMode trigMode = TrigMode.RAD;
    private int precision = 10;

    public Expression(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public boolean isPartial() {
        return partial;
    }

    public void setPartial(boolean partial) {
        this.partial = partial;
    }

    public TrigMode getTrigMode() {
        return trigMode;
    }

    public void setTrigMode(TrigMode trigMode) {
        this.trigMode = trigMode;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }
}
