/*
 * Solves typed or LaTeX input in two ways. split cuts it into parts, and Parser parses each one.
 * If no part has a right-hand side, each part must reduce to a constant and becomes a
 * ResultList.Item. If every part is an equation, each becomes the Poly "left minus right". One
 * equation in one unknown goes to solveOne, and any other case goes to the elimination in
 * solveLinear. Roots or a message are written only into the last Equation entry. Mixed input, no
 * unknown, a degree over 2 or a non-linear system throws IllegalArgumentException.
 */
package com.galvitor.easy.solver;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Solves a linear or quadratic equation in one unknown, a system of linear equations, or gives
 * the value of an expression. Input it cannot handle throws.
 */
public class SolverHelper {

    public static ResultList solve(String text) {
        List<String> parts = split(text);
        if (parts.isEmpty()) {
            throw new IllegalArgumentException("Empty input");
        }
        List<Node[]> parsed = new ArrayList<>();
        // A null second side marks a bare expression.
        int equations = 0;
        for (String part : parts) {
            Node[] sides = Parser.parse(part);
            parsed.add(sides);
            if (sides[1] != null) {
                equations++;
            }
        }
        if (equations == 0) {
            List<ResultList.Item> items = new ArrayList<>();
            for (int i = 0; i < parts.size(); i++) {
                Poly value = parsed.get(i)[0].toPoly();
                if (!value.isConstant()) {
                    throw new IllegalArgumentException("An unknown needs an equation");
                }
                items.add(new ResultList.Item(parts.get(i), value.constantValue()));
            }
            return new ResultList(null, items);
        }
        // Any mix of expressions and equations is rejected.
        if (equations < parts.size()) {
            throw new IllegalArgumentException("Equations mixed with expressions");
        }
        List<Poly> polys = new ArrayList<>();
        TreeSet<String> unknowns = new TreeSet<>();
        List<ResultList.Equation> entries = new ArrayList<>();
        for (int i = 0; i < parts.size(); i++) {
            Poly left = parsed.get(i)[0].toPoly();
            Poly right = parsed.get(i)[1].toPoly();
            unknowns.addAll(left.unknowns());
            unknowns.addAll(right.unknowns());
            // Moves everything to one side, so "x+1 = 3" becomes x-2 = 0.
            polys.add(left.subtract(right));
            entries.add(new ResultList.Equation(parts.get(i)));
        }
        // An equation such as "2 = 2" has no unknown, so it throws here.
        if (unknowns.isEmpty()) {
            throw new IllegalArgumentException("No unknown to solve for");
        }
        ResultList.Equation last = entries.get(entries.size() - 1);
        // A single equation in two unknowns also takes the linear path; for example, x+y=3 alone
        // ends as INFINITE_SOLUTIONS.
        if (polys.size() == 1 && unknowns.size() == 1) {
            solveOne(polys.get(0), unknowns.first(), last);
        } else {
            solveLinear(polys, new ArrayList<>(unknowns), last);
        }
        return new ResultList(entries, null);
    }

    /**
     * Splits a system into single equations: LaTeX lines (\\, also inside cases, array or
     * aligned) or, as typed, ',' and ';'.
     */
    public static List<String> split(String text) {
        // Strips math delimiters, environment wrappers with an optional column spec such as {cc},
        // and alignment ampersands, so "\begin{cases}x+y=3\\x-y=1\end{cases}" becomes
        // "x+y=3\\x-y=1".
        String s = text.replace("$", "").replace("\\[", "").replace("\\]", "")
                .replaceAll("\\\\begin\\{(cases|aligned|array|gathered)\\}(\\{[^}]*\\})?", "")
                .replaceAll("\\\\end\\{(cases|aligned|array|gathered)\\}", "")
                .replace("&", "");
        if (s.contains("\\\\")) {
            // The brace that groups the lines of a system.
            s = s.replace("\\left\\{", "").replace("\\right.", "");
        }
        List<String> parts = new ArrayList<>();
        // The regex matches two literal backslashes, the LaTeX line break.
        for (String line : s.split("\\\\\\\\")) {
            // Spacing commands (\, \; ...) go before a typed ',' or ';' splits the line.
            for (String part : line.replaceAll("\\\\[,;:! ]", " ").split("[,;\\n]")) {
                if (!part.trim().isEmpty()) {
                    parts.add(part.trim());
                }
            }
        }
        return parts;
    }

    /** The equation or expression as readable text, or the input itself if it does not parse. */
    public static String toText(String latex) {
        // Falls back to the raw input, so an entry always has text to show.
        try {
            Node[] sides = Parser.parse(latex);
            return sides[1] == null ? sides[0].toString() : sides[0] + " = " + sides[1];
        } catch (RuntimeException e) {
            return latex;
        }
    }

    private static void solveOne(Poly poly, String x, ResultList.Equation out) {
        // Only x is present, so the total degree is the highest power of x.
        int degree = poly.degree();
        if (degree > 2) {
            throw new IllegalArgumentException("Only equations up to degree 2 are supported");
        }
        Num a = poly.coefficient(x, 2);
        Num b = poly.coefficient(x, 1);
        Num c = poly.coefficient(x, 0);
        if (degree == 2) {
            // For x²-5x+6 the discriminant is 25-24=1, which gives the roots (5∓1)/2, that is 2
            // and 3.
            Num discriminant = b.multiply(b).subtract(Num.of(4).multiply(a).multiply(c));
            Num twoA = Num.of(2).multiply(a);
            // For x²-2x+1 this gives the single line "x = 1" together with DOUBLE_ROOT.
            if (discriminant.isZero()) {
                out.getSolutions().add(line(x, b.negate().divide(twoA)));
                out.setMessage(ResultList.Message.DOUBLE_ROOT);
            } else if (discriminant.signum() < 0) {
                out.setMessage(ResultList.Message.NO_REAL_ROOT);
            } else {
                Num root = discriminant.root(2);
                Num x1 = b.negate().subtract(root).divide(twoA);
                Num x2 = b.negate().add(root).divide(twoA);
                // Comparing as doubles lists the roots in ascending order, even when a negative a
                // reverses x1 and x2.
                boolean ascending = x1.toDouble() < x2.toDouble();
                out.getSolutions().add(line(x, ascending ? x1 : x2));
                out.getSolutions().add(line(x, ascending ? x2 : x1));
            }
        } else if (degree == 1) {
            // For example, 2x+4 gives x = -2.
            out.getSolutions().add(line(x, c.negate().divide(b)));
        } else {
            // With degree 0 the equation reads c = 0; x = x+1 leaves -1, which gives NO_SOLUTION.
            out.setMessage(c.isZero() ? ResultList.Message.INFINITE_SOLUTIONS : ResultList.Message.NO_SOLUTION);
        }
    }

    /** Gauss-Jordan elimination over the unknowns in alphabetical order. */
    private static void solveLinear(List<Poly> polys, List<String> unknowns, ResultList.Equation out) {
        int n = unknowns.size();
        // Builds an augmented matrix with one row per equation; column n holds the constant moved
        // to the right-hand side.
        Num[][] rows = new Num[polys.size()][n + 1];
        for (int i = 0; i < polys.size(); i++) {
            Poly poly = polys.get(i);
            // Degree 2 also catches products such as x*y, not only squares.
            if (poly.degree() > 1) {
                throw new IllegalArgumentException("Only linear systems are supported");
            }
            for (int j = 0; j < n; j++) {
                rows[i][j] = poly.coefficient(unknowns.get(j), 1);
            }
            rows[i][n] = poly.constantValue().negate();
        }
        int rank = 0;
        // rank counts the pivots found so far and is also the row where the next pivot goes.
        for (int col = 0; col < n && rank < rows.length; col++) {
            int pivot = -1;
            for (int r = rank; r < rows.length; r++) {
                // Among the non-zero entries at or below rank, picks the one with the largest
                // absolute value as a double.
                if (!rows[r][col].isZero() && (pivot < 0
                        || Math.abs(rows[r][col].toDouble()) > Math.abs(rows[pivot][col].toDouble()))) {
                    pivot = r;
                }
            }
            // A column with no usable entry has no pivot, and rank stays where it is.
            if (pivot < 0) {
                continue;
            }
            Num[] row = rows[pivot];
            rows[pivot] = rows[rank];
            rows[rank] = row;
            // The lead is read before the loop, because the loop overwrites row[col].
            Num lead = row[col];
            for (int j = 0; j <= n; j++) {
                row[j] = row[j].divide(lead);
            }
            // Clears the column in the rows above as well as below, which leaves reduced row
            // echelon form.
            for (int r = 0; r < rows.length; r++) {
                if (r != rank && !rows[r][col].isZero()) {
                    Num factor = rows[r][col];
                    for (int j = 0; j <= n; j++) {
                        rows[r][j] = rows[r][j].subtract(factor.multiply(row[j]));
                    }
                }
            }
            rank++;
        }
        // Rows from rank onward have zero coefficients, so a non-zero right-hand side reads 0 = k;
        // for example, x+y=1 with x+y=2.
        for (int r = rank; r < rows.length; r++) {
            if (!rows[r][n].isZero()) {
                out.setMessage(ResultList.Message.NO_SOLUTION);
                return;
            }
        }
        if (rank < n) {
            out.setMessage(ResultList.Message.INFINITE_SOLUTIONS);
            return;
        }
        // When rank equals n no column was skipped, so row i has its pivot in column i and holds
        // that unknown's value.
        for (int i = 0; i < n; i++) {
            out.getSolutions().add(line(unknowns.get(i), rows[i][n]));
        }
    }

    private static String line(String name, Num value) {
        // Uses "≈" for values that are not exact.
        return name + (value.isExact() ? " = " : " ≈ ") + value;
    }
}
