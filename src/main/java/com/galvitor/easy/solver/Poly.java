/*
 * Represents a polynomial as a map from monomials (unknown to exponent) to coefficients, with no
 * unknown allowed in a denominator, under a root or in an exponent. The factories constant and
 * unknown build the leaves, add, multiply, pow, divide and root combine them, and coefficient,
 * degree and unknowns read the result back for solving. Each operation builds a new Poly and
 * leaves its operands unchanged. put merges like terms and drops exact zeros so that cancelled
 * terms disappear. divide, pow and root throw IllegalArgumentException unless the operand that
 * would put an unknown out of reach is constant.
 */
package com.galvitor.easy.solver;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * A polynomial in the unknowns: each monomial (unknown -> exponent) has a coefficient. Unknowns
 * may not appear in a denominator, under a root or in an exponent.
 */
final class Poly {

    /**
     * Caps the whole exponent of a non-constant base, which bounds the repeated multiplication in
     * pow; for example, (x+1)^21 throws.
     */
    private static final int MAX_POWER = 20;

    /**
     * The empty monomial is the constant term. Keys are never changed after insertion; multiply
     * builds fresh maps for them.
     */
    private final Map<TreeMap<String, Integer>, Num> terms = new HashMap<>();

    static Poly constant(Num value) {
        Poly poly = new Poly();
        poly.put(new TreeMap<>(), value);
        return poly;
    }

    static Poly unknown(String name) {
        Poly poly = new Poly();
        TreeMap<String, Integer> monomial = new TreeMap<>();
        monomial.put(name, 1);
        poly.put(monomial, Num.ONE);
        return poly;
    }

    private void put(TreeMap<String, Integer> monomial, Num coefficient) {
        // Adds to any existing coefficient. Only an exact zero removes the entry, so an inexact
        // leftover stays, and the readers below check isZero themselves.
        Num sum = terms.containsKey(monomial) ? terms.get(monomial).add(coefficient) : coefficient;
        if (sum.isExact() && sum.isZero()) {
            terms.remove(monomial);
        } else {
            terms.put(monomial, sum);
        }
    }

    boolean isConstant() {
        for (TreeMap<String, Integer> monomial : terms.keySet()) {
            // A monomial with unknowns but a zero coefficient still counts as constant, as does a
            // Poly with no terms.
            if (!monomial.isEmpty() && !terms.get(monomial).isZero()) {
                return false;
            }
        }
        return true;
    }

    Num constantValue() {
        return coefficient(new TreeMap<>());
    }

    Num coefficient(TreeMap<String, Integer> monomial) {
        Num c = terms.get(monomial);
        // An absent monomial reads as zero, so the constant value of a Poly with no terms is zero.
        return c == null ? Num.ZERO : c;
    }

    /** The coefficient of name^power, for a polynomial in that unknown only. */
    Num coefficient(String name, int power) {
        TreeMap<String, Integer> monomial = new TreeMap<>();
        // Power 0 maps to the empty monomial; for example, 3x+5 gives 5 for power 0 and 3 for
        // power 1.
        if (power > 0) {
            monomial.put(name, power);
        }
        return coefficient(monomial);
    }

    TreeSet<String> unknowns() {
        TreeSet<String> names = new TreeSet<>();
        for (TreeMap<String, Integer> monomial : terms.keySet()) {
            if (!terms.get(monomial).isZero()) {
                names.addAll(monomial.keySet());
            }
        }
        return names;
    }

    /** The highest total degree of a monomial with a coefficient that is not zero. */
    int degree() {
        // Starting at 0 makes a constant polynomial have degree 0; for example, x^2*y + x has
        // degree 3.
        int degree = 0;
        for (TreeMap<String, Integer> monomial : terms.keySet()) {
            if (!terms.get(monomial).isZero()) {
                int sum = 0;
                for (int e : monomial.values()) {
                    sum += e;
                }
                degree = Math.max(degree, sum);
            }
        }
        return degree;
    }

    Poly add(Poly o) {
        // Copying first keeps this unchanged, and put cancels terms, so (x+1)+(-x) leaves only the
        // constant 1.
        Poly result = copy();
        for (Map.Entry<TreeMap<String, Integer>, Num> term : o.terms.entrySet()) {
            result.put(term.getKey(), term.getValue());
        }
        return result;
    }

    Poly negate() {
        return multiply(constant(Num.ONE.negate()));
    }

    Poly subtract(Poly o) {
        return add(o.negate());
    }

    Poly multiply(Poly o) {
        Poly result = new Poly();
        for (Map.Entry<TreeMap<String, Integer>, Num> a : terms.entrySet()) {
            for (Map.Entry<TreeMap<String, Integer>, Num> b : o.terms.entrySet()) {
                // Exponents of the two factors are summed, so x·(x·y) gives {x:2, y:1}. put then
                // adds like terms from different pairs, so (x+1)(x+1) has 2x.
                TreeMap<String, Integer> monomial = new TreeMap<>(a.getKey());
                for (Map.Entry<String, Integer> factor : b.getKey().entrySet()) {
                    monomial.merge(factor.getKey(), factor.getValue(), Integer::sum);
                }
                result.put(monomial, a.getValue().multiply(b.getValue()));
            }
        }
        return result;
    }

    Poly divide(Poly o) {
        if (!o.isConstant()) {
            throw new IllegalArgumentException("Unknown in a denominator is not supported");
        }
        // Dividing by a constant is multiplying by its reciprocal.
        return multiply(constant(Num.ONE.divide(o.constantValue())));
    }

    Poly pow(Poly e) {
        if (!e.isConstant()) {
            throw new IllegalArgumentException("Unknown in an exponent is not supported");
        }
        Num exponent = e.constantValue();
        // A constant base takes any exponent through Num.pow; only a non-constant base is limited
        // to a whole exponent from 0 to MAX_POWER.
        if (isConstant()) {
            return constant(constantValue().pow(exponent));
        }
        if (!exponent.isInteger() || exponent.signum() < 0 || exponent.toDouble() > MAX_POWER) {
            throw new IllegalArgumentException("Unsupported power of an unknown");
        }
        Poly result = constant(Num.ONE);
        // An exponent of 0 skips the loop and gives the constant 1; for example, (x+1)^2
        // multiplies twice to reach x^2+2x+1.
        for (int i = 0; i < (int) exponent.toDouble(); i++) {
            result = result.multiply(this);
        }
        return result;
    }

    Poly root(Poly index) {
        if (!isConstant() || !index.isConstant()) {
            throw new IllegalArgumentException("Unknown under a root is not supported");
        }
        Num n = index.constantValue();
        // Only whole indexes from 1 to 1000 reach Num.root.
        if (!n.isInteger() || n.signum() <= 0 || n.toDouble() > 1000) {
            throw new IllegalArgumentException("Unsupported root");
        }
        return constant(constantValue().root((int) n.toDouble()));
    }

    private Poly copy() {
        Poly result = new Poly();
        // The copy shares its key and value objects, but put replaces map entries without changing
        // them, so this Poly is unaffected.
        result.terms.putAll(terms);
        return result;
    }
}
