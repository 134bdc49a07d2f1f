/*
 * Holds an expression tree built by Parser, in which a and b are the operands. b is null for
 * one-operand kinds and for a ROOT without an index. toPoly folds the tree bottom-up into a Poly,
 * one Poly operation per node. toString prints the tree back as text: precedence decides where
 * brackets go, and text chooses between a written sign and side-by-side multiplication.
 */
package com.galvitor.easy.solver;

/**
 * A parsed expression. It turns into a polynomial for solving and prints as readable text
 * ("2x + 3", "(x+1)/2", "x²", "√2").
 */
final class Node {

    /**
     * ROOT is the default branch of every switch below, so a new kind needs its own cases in
     * toPoly, precedence and toString.
     */
    enum Kind { NUMBER, UNKNOWN, PI, GROUP, ADD, SUBTRACT, MULTIPLY, DIVIDE, NEGATE, POWER, ROOT }

    private static final String SUPERSCRIPTS = "⁰¹²³⁴⁵⁶⁷⁸⁹";

    final Kind kind;
    /** The number or unknown as written, or the operator sign for MULTIPLY and DIVIDE. */
    final String text;
    final Node a;
    final Node b;

    Node(Kind kind, String text, Node a, Node b) {
        this.kind = kind;
        this.text = text;
        this.a = a;
        this.b = b;
    }

    Poly toPoly() {
        switch (kind) {
            case NUMBER:
                return Poly.constant(Num.parse(text));
            case UNKNOWN:
                return Poly.unknown(text);
            case PI:
                // π enters as a double, so any result that uses it is inexact.
                return Poly.constant(Num.approx(Math.PI));
            case GROUP:
                return a.toPoly();
            case ADD:
                return a.toPoly().add(b.toPoly());
            case SUBTRACT:
                return a.toPoly().subtract(b.toPoly());
            case MULTIPLY:
                return a.toPoly().multiply(b.toPoly());
            case DIVIDE:
                return a.toPoly().divide(b.toPoly());
            case NEGATE:
                return a.toPoly().negate();
            case POWER:
                return a.toPoly().pow(b.toPoly());
            default:
                // A ROOT without an index is a square root.
                return a.toPoly().root(b == null ? Poly.constant(Num.of(2)) : b.toPoly());
        }
    }

    /**
     * A higher number binds tighter: 1 for + and -, 2 for × and ÷, 3 for negation, 4 for powers,
     * and 5 for atoms, groups and roots.
     */
    private int precedence() {
        switch (kind) {
            case ADD:
            case SUBTRACT:
                return 1;
            case MULTIPLY:
            case DIVIDE:
                return 2;
            case NEGATE:
                return 3;
            case POWER:
                return 4;
            default:
                return 5;
        }
    }

    private static String wrap(Node node, boolean parens) {
        return parens ? "(" + node + ")" : node.toString();
    }

    @Override
    public String toString() {
        switch (kind) {
            case NUMBER:
            case UNKNOWN:
                return text;
            case PI:
                return "π";
            case GROUP:
                return "(" + a + ")";
            case ADD:
                return a + " + " + b;
            case SUBTRACT:
                // Only a sum or difference on the right is bracketed, so a - (b + c) keeps its
                // brackets while a - b·c needs none.
                return a + " - " + wrap(b, b.precedence() == 1);
            case MULTIPLY: {
                // A looser or dividing left operand is bracketed, and so is any right operand
                // looser than negation or a division. Example: 2(x+1) typed side by side has right
                // = "(x + 1)", which starts with a bracket, so it prints "2(x + 1)".
                String left = wrap(a, a.precedence() < 2 || a.kind == Kind.DIVIDE);
                String right = wrap(b, b.precedence() < 3 || b.kind == Kind.DIVIDE);
                if (text.isEmpty()) {
                    // Written side by side, as in 2x or 3(x+1); digits after digits or a root
                    // need a sign.
                    char first = right.charAt(0);
                    // Example: "3 4" would otherwise print as "34", so it gets "3·4". √2 times x
                    // prints "√2·x" so that x is not read as under the root.
                    boolean sign = Character.isDigit(first) || first == '.' || a.kind == Kind.ROOT;
                    return sign ? left + "·" + right : left + right;
                }
                return left + " " + text + " " + right;
            }
            case DIVIDE: {
                String left = wrap(a, a.precedence() < 2);
                // A right operand at precedence 2 or lower is bracketed, so a/(b·c) keeps its
                // brackets while a/x² needs none.
                String right = wrap(b, b.precedence() <= 2);
                // ÷ is printed as typed, while "/" and \frac both print as a slash.
                return "÷".equals(text) ? left + " ÷ " + right : left + "/" + right;
            }
            case NEGATE:
                return "-" + wrap(a, a.precedence() < 3);
            case POWER: {
                // A root base is bracketed so that (√2)² is not read as √(2²). Example: x^10
                // prints "x¹⁰", while x^(n+1) falls back to "^" with brackets.
                String base = wrap(a, a.precedence() < 5 || a.kind == Kind.ROOT);
                String exponent = superscript(b);
                return exponent != null ? base + exponent : base + "^" + wrap(b, b.precedence() < 5);
            }
            default: {
                String index = b == null ? "" : superscript(b);
                // Example: \sqrt[3]{x} prints "³√x". An index n that is not a small whole number
                // prints as "(x)^(1/n)".
                if (index == null) {
                    return wrap(a, true) + "^(1/" + wrap(b, b.precedence() < 5) + ")";
                }
                return index + "√" + wrap(a, a.precedence() < 5);
            }
        }
    }

    /** A whole number as superscript digits, or null for anything else. */
    private static String superscript(Node node) {
        // Java's \d matches ASCII digits only, so c - '0' always falls in 0 to 9. Decimals,
        // letters and numbers of four or more digits give null.
        if (node.kind != Kind.NUMBER || !node.text.matches("\\d{1,3}")) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : node.text.toCharArray()) {
            sb.append(SUPERSCRIPTS.charAt(c - '0'));
        }
        return sb.toString();
    }
}
