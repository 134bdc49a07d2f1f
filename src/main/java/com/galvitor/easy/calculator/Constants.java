package com.galvitor.easy.calculator;

/**
 * The symbols of the calculator's expressions, as the keys type them.
 */
public final class Constants {

    public static final char PLUS = '+';
    public static final char MINUS = '-';
    public static final char MULTIPLY = '×';
    public static final char DIVIDE = '÷';
    /** x^y: x to the power y. */
    public static final char POWER = '^';
    /** Postfix: x% is x/100. */
    public static final char PERCENT = '%';
    public static final char SQUARE = '²';
    public static final char CUBE = '³';
    /** Postfix "⁻¹": the inverse 1/x. */
    public static final String INVERSE = "⁻¹";
    /** Prefix √x is the square root; infix y√x is the y-th root of x. */
    public static final char ROOT = '√';
    /** Prefix: the cube root. */
    public static final char CUBE_ROOT = '∛';
    public static final char PI = 'π';
    public static final char E = 'e';
    public static final char BRACKET_LEFT = '(';
    public static final char BRACKET_RIGHT = ')';

    public static final String SIN = "sin";
    public static final String COS = "cos";
    public static final String TAN = "tan";
    public static final String ASIN = "asin";
    public static final String ACOS = "acos";
    public static final String ATAN = "atan";
    /** Natural logarithm, base e. */
    public static final String LN = "ln";
    /** Common logarithm, base 10. */
    public static final String LG = "lg";
    /** Binary logarithm, base 2 (its key reads "log₂"). */
    public static final String LOG = "log₂";

    /** Longest first, so "asin" is not read as "a" followed by "sin". */
    public static final String[] FUNCTIONS = {ASIN, ACOS, ATAN, SIN, COS, TAN, LOG, LN, LG};

    /** Chars a hardware keyboard may type into the input; "*" and "/" are read as × and ÷. */
    public static final char[] ACCEPTED_CHARS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.',
            PLUS, MINUS, MULTIPLY, DIVIDE, '*', '/', POWER, PERCENT, BRACKET_LEFT, BRACKET_RIGHT,
            PI, E, 'a', 'c', 'g', 'i', 'l', 'n', 'o', 's', 't'
    };

    private Constants() {
    }
}
