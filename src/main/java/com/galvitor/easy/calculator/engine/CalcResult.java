package com.galvitor.easy.calculator.engine;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * The outcome of one evaluation: a value rounded to the asked decimal places, or an error.
 */
public class CalcResult {

    /** From here on a result is written with an exponent, as in 1.5E+20. */
    private static final double EXPONENT_FROM = 1e15;

    private final String stringResult;
    private final String error;

    private CalcResult(String stringResult, String error) {
        this.stringResult = stringResult;
        this.error = error;
    }

    static CalcResult of(double value, int precision) {
        BigDecimal decimal = new BigDecimal(value);
        if (Math.abs(value) >= EXPONENT_FROM) {
            decimal = decimal.round(new MathContext(precision + 1, RoundingMode.HALF_UP));
            return new CalcResult(decimal.stripTrailingZeros().toString(), null);
        }
        decimal = decimal.setScale(precision, RoundingMode.HALF_UP).stripTrailingZeros();
        return new CalcResult(decimal.signum() == 0 ? "0" : decimal.toPlainString(), null);
    }

    static CalcResult error(String error) {
        return new CalcResult(null, error);
    }

    public boolean isError() {
        return error != null;
    }

    /**
     * The value as text, or null for an error.
     */
    public String getStringResult() {
        return stringResult;
    }
}
