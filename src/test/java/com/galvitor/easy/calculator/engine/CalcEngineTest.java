/*
 * Checks CalcEngine's arithmetic through Expression objects: precedence, functions, angle modes,
 * rejected input, rounding to the set precision, and which results become the last answer. Results
 * are compared as strings, and any error result is turned into "error".
 */
package com.galvitor.easy.calculator.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvitor.easy.calculator.Expression;
import com.galvitor.easy.solver.TrigMode;
import com.galvitor.easy.utils.InputUtilsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalcEngineTest {

    /**
     * The listener does nothing, because the tests read results from compute and getLastAnswer.
     */
    private final CalcEngine engine = new CalcEngine((expression, result) -> { });

    private CalcResult compute(String text, TrigMode mode, int precision) {
        Expression expression = new Expression(text);
        expression.setTrigMode(mode);
        expression.setPrecision(precision);
        return engine.compute(expression);
    }

    private void check(String expected, String text) {
        check(expected, text, TrigMode.RAD);
    }

    private void check(String expected, String text, TrigMode mode) {
        CalcResult result = compute(text, mode, 10);
        assertEquals(text, expected, result.isError() ? "error" : result.getStringResult());
    }

    @Test
    public void precedenceAndBrackets() {
        check("14", "2+3×4");
        check("20", "(2+3)×4");
        // An unclosed bracket is closed at the end.
        check("5", "(2+3");
        // The square binds before the leading minus, so -(2²) = -4, and powers group from the
        // right, so 2^(3^2) = 2^9 = 512.
        check("-4", "-2²");
        check("512", "2^3^2");
        check("0.5", "2^-1");
        check("12", "2(3+3)");
        check("6.2831853072", "2π");
        check("2", "8÷2÷2");
        check("1", "7-3-3");
    }

    @Test
    public void functions() {
        check("0.5", "50%");
        // A trailing percent adds 10 / 100 = 0.1, not ten percent of 200.
        check("200.1", "200+10%");
        check("2.7182818285", "e");
        check("8", "2³");
        check("0.25", "4⁻¹");
        check("4", "√(16)");
        check("3", "∛(27)");
        // A number before √ is the root's index, so 3√8 is the cube root of 8.
        check("2", "3√8");
        check("-2", "3√-8");
        check("1", "ln(e)");
        check("3", "lg(1000)");
        check("3", "log₂(8)");
    }

    @Test
    public void degreesAndRadians() {
        check("0.5", "sin(30)", TrigMode.DEG);
        // In radians sin(30) is about -0.988, so the mode changes the result.
        check("-0.9880316241", "sin(30)", TrigMode.RAD);
        check("0.5", "cos(60)", TrigMode.DEG);
        check("1", "tan(45)", TrigMode.DEG);
        check("0", "sin(180)", TrigMode.DEG);
        check("90", "asin(1)", TrigMode.DEG);
        check("1.5707963268", "asin(1)", TrigMode.RAD);
        check("60", "acos(0.5)", TrigMode.DEG);
        check("45", "atan(1)", TrigMode.DEG);
        check("error", "tan(90)", TrigMode.DEG);
    }

    @Test
    public void partialAndInvalidInputAreErrors() {
        // Besides unfinished input, the list holds undefined results, a function without brackets,
        // a zero root index and an overflow such as 10^400.
        for (String text : new String[]{"", "sin(", "2+", "2×", "1÷0", "0⁻¹", "ln(0)", "√(-1)",
                "asin(2)", "1..2", ".", "2)", "sin30", "0√8", "10^400"}) {
            check("error", text);
        }
    }

    @Test
    public void precisionAndAnswerReuse() {
        assertEquals("0.3333333333", compute("1÷3", TrigMode.RAD, 10).getStringResult());
        // Precision 2 rounds 0.666… up to 0.67.
        assertEquals("0.67", compute("2÷3", TrigMode.RAD, 2).getStringResult());
        check("0.3", "0.1+0.2");
        check("1E+20", "10^20");

        // formatForInput gives text the engine reads back as the same number.
        check("1E+20", InputUtilsKt.formatForInput("1E+20"));
        // Since -2² gives -4, the result 25 shows that the formatted -5 is squared as a whole.
        check("25", InputUtilsKt.formatForInput("-5") + "²");

        // Only a full result that is no error becomes the last answer.
        Expression full = new Expression("6×7");
        engine.evaluate(full);
        Expression partial = new Expression("1+1");
        partial.setPartial(true);
        engine.evaluate(partial);
        engine.evaluate(new Expression("1÷0"));
        // The 42 from 6×7 outlasts the later partial and failing evaluations.
        assertEquals("42", engine.getLastAnswer().getStringResult());
        assertTrue(engine.compute(new Expression("")).isError());
    }
}
