/*
 * A recursive-descent parser that computes while it reads. Each parse method handles one
 * precedence level and calls the next tighter one, and all of them share the cursor pos into the
 * space-stripped text. eat advances pos only on a match, so each level can try its operators in
 * turn without backtracking. evaluate starts at parseSum and then requires pos to be at the end,
 * so input that no level accepts is an error.
 */
package com.galvitor.easy.calculator.engine;

import com.galvitor.easy.calculator.Constants;
import com.galvitor.easy.solver.TrigMode;

/**
 * Reads and computes an expression in one pass, by precedence from loosest to tightest:
 * + and -, then × and ÷ (and a product written without ×, as in 2π or 3(4)), then a sign, then
 * ^ and the y-th root y√x (right to left), then the postfix ² ³ ⁻¹ %, then numbers, π, e,
 * brackets, functions and the prefix roots. Brackets left open at the end are closed there.
 * Any fault, and any result that is not a finite number, throws ArithmeticException.
 */
final class ExpressionParser {

    private final String text;
    private final TrigMode trigMode;
    /**
     * Index of the next unread char; each parse method leaves it just past what it consumed.
     */
    private int pos;

    private ExpressionParser(String text, TrigMode trigMode) {
        this.text = text;
        this.trigMode = trigMode;
    }

    static double evaluate(String text, TrigMode trigMode) {
        // Spaces are dropped before parsing, so "2 3" becomes the number 23, not 2×3.
        ExpressionParser parser = new ExpressionParser(text.replace(" ", ""), trigMode);
        double value = parser.parseSum();
        // A stray right bracket stops here: "2)" parses 2 and halts at ")".
        if (parser.pos < parser.text.length()) {
            throw new ArithmeticException("unexpected '" + parser.text.charAt(parser.pos) + "'");
        }
        return value;
    }

    private double parseSum() {
        double value = parseProduct();
        while (true) {
            if (eat(Constants.PLUS)) {
                value = check(value + parseProduct());
            } else if (eat(Constants.MINUS)) {
                value = check(value - parseProduct());
            } else {
                return value;
            }
        }
    }

    private double parseProduct() {
        double value = parseUnary();
        while (true) {
            // '*' and '/' from a hardware keyboard are read like × and ÷.
            if (eat(Constants.MULTIPLY) || eat('*')) {
                value = check(value * parseUnary());
            } else if (eat(Constants.DIVIDE) || eat('/')) {
                double divisor = parseUnary();
                if (divisor == 0) {
                    throw new ArithmeticException("division by zero");
                }
                value = check(value / divisor);
            } else if (startsOperand()) {
                value = check(value * parseUnary());
            } else {
                return value;
            }
        }
    }

    private double parseUnary() {
        if (eat(Constants.MINUS)) {
            // The sign binds looser than ^, so "-2^2" is -(2^2) = -4.
            return -parseUnary();
        }
        if (eat(Constants.PLUS)) {
            return parseUnary();
        }
        return parsePower();
    }

    private double parsePower() {
        double base = parsePostfix();
        if (eat(Constants.POWER)) {
            // The exponent is read by parseUnary, which recurses back into parsePower. So ^ groups
            // right to left: "2^3^2" is 2^9 = 512, and "2^-1" is accepted.
            return check(Math.pow(base, parseUnary()));
        }
        if (eat(Constants.ROOT)) {
            // In the infix root the left operand is the degree: "3√8" is root(3, 8) = 2, and "2√9"
            // is 3, not 2·√9.
            return root(base, parseUnary());
        }
        return base;
    }

    private double parsePostfix() {
        double value = parsePrimary();
        while (true) {
            if (eat(Constants.SQUARE)) {
                // Postfix operators repeat and apply left to right: "2²³" is (2²)³ = 64.
                value = check(value * value);
            } else if (eat(Constants.CUBE)) {
                value = check(value * value * value);
            } else if (eat(Constants.INVERSE)) {
                if (value == 0) {
                    throw new ArithmeticException("division by zero");
                }
                value = 1 / value;
            } else if (eat(Constants.PERCENT)) {
                value = value / 100;
            } else {
                return value;
            }
        }
    }

    private double parsePrimary() {
        if (pos >= text.length()) {
            // Reached when an operator lacks its right operand, as in "5+".
            throw new ArithmeticException("incomplete");
        }
        char c = text.charAt(pos);
        if (Character.isDigit(c) || c == '.') {
            return parseNumber();
        }
        if (eat(Constants.BRACKET_LEFT)) {
            double value = parseSum();
            // closeBracket also accepts the end of text, which is how "(2+3" evaluates to 5.
            closeBracket();
            return value;
        }
        if (eat(Constants.PI)) {
            return Math.PI;
        }
        if (eat(Constants.E)) {
            return Math.E;
        }
        if (eat(Constants.ROOT)) {
            return check(Math.sqrt(parseUnary()));
        }
        if (eat(Constants.CUBE_ROOT)) {
            return Math.cbrt(parseUnary());
        }
        // A known function name must be followed by "("; a letter that starts no name falls
        // through to the error below.
        for (String name : Constants.FUNCTIONS) {
            if (text.startsWith(name, pos)) {
                pos += name.length();
                if (!eat(Constants.BRACKET_LEFT)) {
                    throw new ArithmeticException(name + " needs a bracket");
                }
                double argument = parseSum();
                closeBracket();
                return check(apply(name, argument));
            }
        }
        throw new ArithmeticException("unexpected '" + c + "'");
    }

    private double parseNumber() {
        int start = pos;
        boolean point = false;
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (c == '.') {
                // A second point throws rather than ending the number, so "1.2.3" is an error, not
                // 1.2 times 0.3.
                if (point) {
                    throw new ArithmeticException("two points in a number");
                }
                point = true;
            } else if (!Character.isDigit(c)) {
                break;
            }
            pos++;
        }
        String number = text.substring(start, pos);
        // A lone point cannot be parsed as a number, while "5." and ".5" parse as 5 and 0.5.
        if (number.equals(".")) {
            throw new ArithmeticException("a point is no number");
        }
        return Double.parseDouble(number);
    }

    private double apply(String name, double x) {
        boolean deg = trigMode == TrigMode.DEG;
        switch (name) {
            case Constants.SIN:
                return Math.sin(deg ? Math.toRadians(x) : x);
            case Constants.COS:
                return Math.cos(deg ? Math.toRadians(x) : x);
            case Constants.TAN:
                // Odd multiples of 90 are refused before converting, because tan of the converted
                // radians is large but finite, not infinite. For example, 270 % 180 is 90, and -90
                // % 180 is -90, whose absolute value is 90.
                if (deg && Math.abs(x % 180) == 90) {
                    throw new ArithmeticException("tan of an odd multiple of 90°");
                }
                return Math.tan(deg ? Math.toRadians(x) : x);
            case Constants.ASIN:
                // asin and acos of a value outside -1..1 give NaN, which check at the call
                // rejects.
                return deg ? Math.toDegrees(Math.asin(x)) : Math.asin(x);
            case Constants.ACOS:
                return deg ? Math.toDegrees(Math.acos(x)) : Math.acos(x);
            case Constants.ATAN:
                return deg ? Math.toDegrees(Math.atan(x)) : Math.atan(x);
            // ln, lg and log₂ give negative infinity at 0 and NaN below it, both rejected by check
            // at the call.
            case Constants.LN:
                return Math.log(x);
            case Constants.LG:
                return Math.log10(x);
            case Constants.LOG:
                // Change of base: log₂ 8 = ln 8 / ln 2 = 3.
                return Math.log(x) / Math.log(2);
            default:
                throw new ArithmeticException("unknown function " + name);
        }
    }

    /**
     * The y-th root of x; an odd root of a negative number is negative.
     */
    private static double root(double y, double x) {
        if (y == 0) {
            throw new ArithmeticException("zeroth root");
        }
        // Only an odd whole degree takes this branch: "3√-8" gives -(8^(1/3)) = -2, while "2√-4"
        // goes to pow, gets NaN and fails check.
        if (x < 0 && y % 2 != 0 && y == Math.rint(y)) {
            return -Math.pow(-x, 1 / y);
        }
        return check(Math.pow(x, 1 / y));
    }

    private void closeBracket() {
        // The end of text counts as a closing bracket, so brackets still open are closed there;
        // any other char in the place of ")" throws.
        if (!eat(Constants.BRACKET_RIGHT) && pos < text.length()) {
            throw new ArithmeticException("unexpected '" + text.charAt(pos) + "'");
        }
    }

    /**
     * True where an operand starts right after another one, which multiplies the two.
     */
    private boolean startsOperand() {
        if (pos >= text.length()) {
            return false;
        }
        char c = text.charAt(pos);
        // Letters let a function follow a number, as in "2sin(0)". The prefix √ is not listed, so
        // after an operand √ is read as the infix root.
        return Character.isDigit(c) || c == '.' || c == Constants.BRACKET_LEFT || c == Constants.PI
                || c == Constants.E || c == Constants.CUBE_ROOT || Character.isLetter(c);
    }

    private boolean eat(char c) {
        if (pos < text.length() && text.charAt(pos) == c) {
            pos++;
            return true;
        }
        return false;
    }

    private boolean eat(String s) {
        if (text.startsWith(s, pos)) {
            pos += s.length();
            return true;
        }
        return false;
    }

    private static double check(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            throw new ArithmeticException("not a finite number");
        }
        return value;
    }
}
