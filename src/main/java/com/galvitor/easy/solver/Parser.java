/*
 * Reads the text in two passes. tokenize turns it into a flat token list and maps LaTeX commands
 * and Unicode signs onto a single spelling each. A recursive-descent parser then walks that list
 * with the cursor pos. The grammar levels are expression (+ -), term (× · / ÷ and side-by-side),
 * unary (signs), power (^) and primary, and each level calls the next one for its operands. parse
 * is the only entry point, and malformed input is thrown as IllegalArgumentException.
 */
package com.galvitor.easy.solver;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads one equation or expression, in LaTeX as a recognition service returns it or as typed:
 * numbers, + - × · ÷ /, brackets, ^, \frac, \sqrt (with an index), π, letters as unknowns and
 * implicit multiplication.
 */
final class Parser {

    /**
     * These internal tokens start with a backslash, and tokenize never emits a backslash for a
     * typed symbol or letter, so nothing else can match them.
     */
    private static final String FRAC = "\\frac";
    private static final String SQRT = "\\sqrt";

    private final List<String> tokens;
    /**
     * The index of the next unread token; it only moves forward.
     */
    private int pos;

    private Parser(String text) {
        tokens = tokenize(text);
    }

    /** Returns the left side and the right side, which is null when there is no "=". */
    static Node[] parse(String text) {
        Parser parser = new Parser(text);
        // Whitespace-only input also ends here, since it yields no tokens.
        if (parser.tokens.isEmpty()) {
            throw new IllegalArgumentException("Empty input");
        }
        Node left = parser.expression();
        Node right = null;
        // Only one "=" is read. In "a=b=c" the second one is left over and rejected below.
        if (parser.accept("=")) {
            // "1+2=" asks for the value of 1+2.
            if (parser.pos < parser.tokens.size()) {
                right = parser.expression();
            }
        }
        // Leftover tokens, such as an unmatched ")", are rejected instead of being ignored.
        if (parser.pos < parser.tokens.size()) {
            throw new IllegalArgumentException("Unexpected " + parser.tokens.get(parser.pos));
        }
        return new Node[]{left, right};
    }

    private static List<String> tokenize(String s) {
        List<String> out = new ArrayList<>();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (Character.isDigit(c) || (c == '.' && i + 1 < s.length() && Character.isDigit(s.charAt(i + 1)))) {
                int start = i;
                boolean dot = false;
                // A number holds at most one dot. Example: "1.2.3" splits into "1.2" and ".3",
                // which term then joins as 1.2 times .3.
                while (i < s.length() && (Character.isDigit(s.charAt(i)) || (s.charAt(i) == '.' && !dot))) {
                    dot |= s.charAt(i) == '.';
                    i++;
                }
                out.add(s.substring(start, i));
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                out.add(String.valueOf(c));
                i++;
            } else if (c == '\\') {
                // The command name is the run of letters after the backslash. When no letter
                // follows, the next single character is the name, as in \{ or \,.
                int start = ++i;
                while (i < s.length() && Character.isLetter(s.charAt(i))) {
                    i++;
                }
                if (i == start && i < s.length()) {
                    i++;
                }
                i = command(s.substring(start, i), s, i, out);
            } else {
                out.add(symbol(c));
                // ² and ³ become two tokens, "^" and then the digit, so x² reads as x^2.
                if (c == '²' || c == '³') {
                    out.add(c == '²' ? "2" : "3");
                }
                i++;
            }
        }
        return out;
    }

    /** Adds the token of a LaTeX command and returns the position after it. */
    private static int command(String name, String s, int i, List<String> out) {
        switch (name) {
            case "times":
            case "ast":
                out.add("×");
                break;
            case "cdot":
                out.add("·");
                break;
            case "div":
                out.add("÷");
                break;
            case "pi":
                out.add("π");
                break;
            case "frac":
            case "dfrac":
            case "tfrac":
                out.add(FRAC);
                break;
            case "sqrt":
                out.add(SQRT);
                break;
            case "{":
                out.add("(");
                break;
            case "}":
                out.add(")");
                break;
            // The sizing words are dropped, and the bracket after them is tokenized as usual, so
            // \left( … \right) becomes plain ( … ).
            case "left":
            case "right":
                // \left. and \right. are empty delimiters.
                return i < s.length() && s.charAt(i) == '.' ? i + 1 : i;
            // Spacing commands add no token.
            case ",":
            case ";":
            case ":":
            case "!":
            case " ":
            case "quad":
            case "qquad":
                break;
            default:
                // Any other command, such as \sin, stops the whole parse.
                throw new IllegalArgumentException("Unsupported \\" + name);
        }
        return i;
    }

    private static String symbol(char c) {
        switch (c) {
            case '*':
            case '×':
                return "×";
            case '·':
                return "·";
            case '÷':
                return "÷";
            // The Unicode minus and the en dash both read as a hyphen-minus.
            case '−':
            case '–':
                return "-";
            case 'π':
                return "π";
            case '√':
                return SQRT;
            case '²':
            case '³':
                return "^";
            case '+':
            case '-':
            case '/':
            case '^':
            case '=':
            case '(':
            case ')':
            case '[':
            case ']':
            // Bare braces pass through unchanged, and primary treats them as grouping that adds no
            // node.
            case '{':
            case '}':
                return String.valueOf(c);
            default:
                throw new IllegalArgumentException("Unsupported " + c);
        }
    }

    private String peek() {
        // At the end of the tokens this gives an empty string, which no accept call and no
        // startsPrimary test matches.
        return pos < tokens.size() ? tokens.get(pos) : "";
    }

    private boolean accept(String token) {
        if (peek().equals(token)) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(String token) {
        if (!accept(token)) {
            throw new IllegalArgumentException("Missing " + token);
        }
    }

    /**
     * Builds the tree left-associative, so 1 - 2 - 3 becomes (1 - 2) - 3.
     */
    private Node expression() {
        Node node = term();
        while (true) {
            if (accept("+")) {
                node = new Node(Node.Kind.ADD, null, node, term());
            } else if (accept("-")) {
                node = new Node(Node.Kind.SUBTRACT, null, node, term());
            } else {
                return node;
            }
        }
    }

    private Node term() {
        Node node = unary();
        while (true) {
            String token = peek();
            if (token.equals("×") || token.equals("·")) {
                pos++;
                node = new Node(Node.Kind.MULTIPLY, token, node, unary());
            } else if (token.equals("/") || token.equals("÷")) {
                pos++;
                node = new Node(Node.Kind.DIVIDE, token, node, unary());
            } else if (startsPrimary(token)) {
                // A token that can open an operand, with no sign before it, means multiplication.
                // The operand is read by power, so no leading sign is taken.
                node = new Node(Node.Kind.MULTIPLY, "", node, power());
            } else {
                return node;
            }
        }
    }

    /**
     * Signs nest, so "--x" gives two NEGATE nodes, and a leading plus is dropped. Because power is
     * read first, -x^2 means -(x^2).
     */
    private Node unary() {
        if (accept("-")) {
            return new Node(Node.Kind.NEGATE, null, unary(), null);
        }
        accept("+");
        return power();
    }

    private Node power() {
        Node base = primary();
        if (accept("^")) {
            // The exponent is read by unary, so 2^-1 works and 2^3^2 groups to the right as
            // 2^(3^2).
            return new Node(Node.Kind.POWER, null, base, unary());
        }
        return base;
    }

    private static boolean startsPrimary(String token) {
        if (token.isEmpty()) {
            return false;
        }
        char c = token.charAt(0);
        // The backslash tokens need their own test, since their first character is not a letter or
        // digit.
        return Character.isLetterOrDigit(c) || c == '.' || c == 'π' || c == '(' || c == '[' || c == '{'
                || token.equals(FRAC) || token.equals(SQRT);
    }

    private Node primary() {
        String token = peek();
        if (token.isEmpty()) {
            throw new IllegalArgumentException("Unexpected end");
        }
        pos++;
        char c = token.charAt(0);
        if (Character.isDigit(c) || c == '.') {
            return new Node(Node.Kind.NUMBER, token, null, null);
        } else if (Character.isLetter(c) && token.length() == 1 && c != 'π') {
            return new Node(Node.Kind.UNKNOWN, token, null, null);
        } else if (c == 'π') {
            return new Node(Node.Kind.PI, null, null, null);
        } else if (c == '(' || c == '[') {
            // Round and square brackets make a GROUP node, which prints its brackets back; square
            // brackets print as round ones.
            Node inner = expression();
            expect(c == '(' ? ")" : "]");
            return new Node(Node.Kind.GROUP, null, inner, null);
        } else if (c == '{') {
            Node inner = expression();
            expect("}");
            return inner;
        } else if (token.equals(FRAC)) {
            Node numerator = argument();
            // The numerator is read first. \frac becomes a DIVIDE with "/", so it prints as a
            // slash.
            return new Node(Node.Kind.DIVIDE, "/", numerator, argument());
        } else if (token.equals(SQRT)) {
            Node index = null;
            // An optional [index] may follow \sqrt directly. Without one the index stays null,
            // which means a square root.
            if (accept("[")) {
                index = expression();
                expect("]");
            }
            return new Node(Node.Kind.ROOT, null, argument(), index);
        }
        throw new IllegalArgumentException("Unexpected " + token);
    }

    /** A {group}, or a single item as in \frac12 or √2. */
    private Node argument() {
        if (accept("{")) {
            Node inner = expression();
            expect("}");
            return inner;
        }
        // Without braces the argument is one primary with an optional power. Example: √x^2 is the
        // root of x², while √2x reads as √2 times x.
        return power();
    }
}
