/*
 * Checks SolverHelper.solve, which turns LaTeX or plain text into a ResultList that is either a
 * list of equations or a classification of an expression with value items. For equations each
 * entry carries solution lines and a Message; the two helpers read the last entry, because in a
 * system the earlier entries keep no solutions. The tests also cover toText rendering, LatexSet
 * splitting a cases block, inputs that must throw, and SolverManager reporting an error on the
 * main thread.
 */
package com.galvitor.easy.solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvitor.easy.main.photo.LatexSet;
import com.galvitor.easy.solver.callback.SolverCallbacks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SolverHelperTest {

    /** The solution lines of the last equation, where a system keeps them. */
    private static List<String> solutions(String input) {
        // The isEquations check fails fast when an input yields a classification, so getEquation
        // is never reached on the wrong kind of result.
        ResultList result = SolverHelper.solve(input);
        assertTrue(result.isEquations());
        // For "x+y=3, x-y=1" the count is 2 and the answers sit at index 1, while index 0 has an
        // empty list.
        return result.getEquation(result.getCount() - 1).getSolutions();
    }

    /**
     * Unlike solutions, there is no isEquations check here; it reads the Message of the last
     * entry, such as DOUBLE_ROOT for x^2-4x+4=0.
     */
    private static ResultList.Message message(String input) {
        ResultList result = SolverHelper.solve(input);
        return result.getEquation(result.getCount() - 1).getMessage();
    }

    @Test
    public void quadraticCases() {
        assertEquals(Arrays.asList("x = 2", "x = 3"), solutions("x^2-5x+6=0"));
        // -3x²=2x becomes x(-3x-2)=0, so the roots are 0 and -2/3; they are listed in ascending
        // order as exact fractions.
        assertEquals(Arrays.asList("x = -2/3", "x = 0"), solutions("-3x^{2}=2x"));
        // A double root is listed once, and the case is flagged by its Message on the next line.
        assertEquals(Arrays.asList("x = 2"), solutions("x^2-4x+4=0"));
        assertEquals(ResultList.Message.DOUBLE_ROOT, message("x^2-4x+4=0"));
        assertEquals(ResultList.Message.NO_REAL_ROOT, message("x^2+1=0"));
        assertTrue(solutions("x^2+1=0").isEmpty());
        // Irrational roots use ≈ with nine decimals, and the input's own variable name t is kept.
        assertEquals(Arrays.asList("t ≈ -1.414213562", "t ≈ 1.414213562"), solutions("t^2-2=0"));
        // x² cancels out: a linear equation remains.
        assertEquals(Arrays.asList("x = 1"), solutions("x^2+x=x^2+1"));
    }

    @Test
    public void linearSystems() {
        // The cases block is split at each \\ into one equation per row.
        LatexSet set = new LatexSet("\\begin{cases} x+y=3 \\\\ x-y=1 \\end{cases}");
        assertEquals(Arrays.asList("x+y=3", "x-y=1"), set.getLatexList());
        ResultList result = SolverHelper.solve(set.getSolverInput().getText());
        assertEquals(2, result.getCount());
        assertTrue(result.getEquation(0).getSolutions().isEmpty());
        assertEquals(Arrays.asList("x = 2", "y = 1"), result.getEquation(1).getSolutions());
        // setLatexes replaces only the displayed text: \frac{2x}{2} is shown as 2x/2, not
        // simplified, with spaces around the minus sign.
        result.setLatexes(Arrays.asList("x+y=3", "\\frac{2x}{2}-y=1"));
        assertEquals("2x/2 - y = 1", result.getEquation(1).getText());

        // A \left\{ array block is accepted as a system just like a cases block.
        assertEquals(Arrays.asList("x = 2", "y = 1"),
                solutions("\\left\\{\\begin{array}{l}2x+y=5\\\\x-y=1\\end{array}\\right."));
        // Commas and semicolons both separate equations. x-y=0 gives y=x, so 2x+z=6; 2z-x=3 gives
        // z=(3+x)/2, hence x=9/5 and z=12/5.
        assertEquals(Arrays.asList("x = 9/5", "y = 9/5", "z = 12/5"), solutions("x+y+z=6, x-y=0; 2z-x=3"));
    }

    @Test
    public void noOrInfiniteSolutions() {
        // Parallel lines give no solution; proportional ones, or a single equation with two
        // unknowns, give infinitely many.
        assertEquals(ResultList.Message.NO_SOLUTION, message("x+y=3, x+y=4"));
        assertEquals(ResultList.Message.INFINITE_SOLUTIONS, message("x+y=3, 2x+2y=6"));
        assertEquals(ResultList.Message.INFINITE_SOLUTIONS, message("x+y=3"));
        // x+1=x reduces to 1=0, and 2(x+1)=2x+2 reduces to an identity once it is expanded.
        assertEquals(ResultList.Message.NO_SOLUTION, message("x+1=x"));
        assertEquals(ResultList.Message.INFINITE_SOLUTIONS, message("2(x+1)=2x+2"));
    }

    @Test
    public void fractionsAndRootsInLatex() {
        // x/2=1-1/3=2/3, so x=4/3.
        assertEquals(Arrays.asList("x = 4/3"), solutions("\\frac{x}{2}+\\frac{1}{3}=1"));
        // The roots are evaluated first: 4x=3 gives 3/4.
        assertEquals(Arrays.asList("x = 3/4"), solutions("\\sqrt{16}x=\\sqrt[3]{27}"));
        assertEquals(Arrays.asList("x = -5"), solutions("3\\left(x+1\\right)=2(x-1)"));
        // Decimals are turned into fractions: 3y=1.5 gives y=1/2.
        assertEquals(Arrays.asList("y = 1/2"), solutions("2y \\cdot 1.5=1.5"));
        // toText writes fractions as a/b with spaced operators, square and cube roots as √ and ³√,
        // and implicit multiplication as ·.
        assertEquals("x/2 + 1/3 = 1", SolverHelper.toText("\\frac{x}{2}+\\frac{1}{3}=1"));
        assertEquals("√16·x = ³√27", SolverHelper.toText("\\sqrt{16}x=\\sqrt[3]{27}"));
    }

    @Test
    public void expressionValue() {
        // Input without an unknown is classified rather than solved; an exact value also carries a
        // nine-decimal form.
        ResultList result = SolverHelper.solve("\\frac{1}{2}+\\frac{2}{3}");
        assertTrue(result.isClassification());
        assertFalse(result.isEquations());
        ResultList.Item item = result.getItems().get(0);
        assertEquals("7/6", item.getValue());
        assertTrue(item.isExact());
        assertEquals("1.166666667", item.getDecimal());

        // √2·3 has no exact form, so only the rounded value is given and the decimal is null.
        ResultList.Item root = SolverHelper.solve("\\sqrt{2}\\times3").getItems().get(0);
        assertFalse(root.isExact());
        assertEquals("4.242640687", root.getValue());
        assertNull(root.getDecimal());

        assertEquals("1/4", SolverHelper.solve("2^{-2}").getItems().get(0).getValue());
        // The power binds tighter than unary minus: -(3²)=-9.
        assertEquals("-9", SolverHelper.solve("-3^2").getItems().get(0).getValue());
        // × and ÷ are accepted and a trailing = is ignored: 6/4=3/2.
        assertEquals("3/2", SolverHelper.solve("2×3÷4=").getItems().get(0).getValue());
        assertEquals("2", SolverHelper.solve("8^{1/3}").getItems().get(0).getValue());
    }

    @Test
    public void unsolvableInputThrowsAndReachesOnError() throws Exception {
        // Each of these inputs must raise a RuntimeException: division by zero, a cubic, a Greek
        // letter, an unbalanced bracket, an equation with no unknown, an expression with an
        // unknown, a bare number in a system, empty input and an unknown in a denominator.
        for (String input : new String[]{"1\\div0", "x^3=8", "\\alpha=1", "(1+2", "2+2=4", "2x", "x=1, 3", "", "\\frac{1}{x}=2"}) {
            try {
                SolverHelper.solve(input);
                // Reached only if solve returned without throwing; the input becomes the failure
                // message.
                fail(input);
            } catch (RuntimeException expected) {
                // the input cannot be handled
            }
        }

        // Kept so the callback can tell whether it runs on the test's main thread.
        final Thread main = Thread.currentThread();
        // A one-element array lets the anonymous listener hand its outcome back to the test.
        final String[] error = new String[1];
        SolverManager.getInstance().solve("x^3=8", new SolverCallbacks.ResultListener() {
            @Override
            public void onResult(ResultList result) {
                error[0] = "result";
            }

            @Override
            public void onError(String input, Exception e) {
                // The input is stored only when the call arrives on the main thread, so the
                // assertion below also checks which thread was used.
                error[0] = Thread.currentThread() == main ? input : "off main thread";
            }
        });
        // Polls for up to 5 s, idling the main looper every 10 ms so that a callback posted there
        // gets to run.
        long end = System.currentTimeMillis() + 5000;
        while (error[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("x^3=8", error[0]);
    }
}
