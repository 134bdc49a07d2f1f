/*
 * Holds an immutable number in one of two modes. In the exact mode it is a fraction p/q, reduced
 * by the factory of. In the other mode it is a double kept in d, with p and q null. Arithmetic
 * stays exact while both operands are exact and switches to doubles as soon as either one is not.
 * It also switches when a numerator or denominator would grow past 4096 bits. Division by zero,
 * even roots of negatives and NaN or infinite results are thrown as ArithmeticException.
 */
package com.galvitor.easy.solver;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;

/**
 * A number kept exact as a reduced fraction while the input is rational; roots that do not come
 * out even and π make it a double.
 */
final class Num {

    /**
     * These constants are built without of, since 0/1 and 1/1 are already in reduced form.
     */
    static final Num ZERO = new Num(BigInteger.ZERO, BigInteger.ONE);
    static final Num ONE = new Num(BigInteger.ONE, BigInteger.ONE);

    /**
     * A double within this distance of zero counts as zero in isZero, signum, divide and format.
     */
    private static final double EPSILON = 1e-10;
    /**
     * Bit-length cap on the numerator and denominator; past it of and pow switch to doubles.
     */
    private static final int MAX_EXACT_BITS = 4096;

    /** Numerator and denominator (q > 0, gcd 1); both null for a double. */
    private final BigInteger p;
    private final BigInteger q;
    private final double d;

    /**
     * Callers must pass a reduced pair with q > 0. negate keeps that form, and of produces it.
     */
    private Num(BigInteger p, BigInteger q) {
        this.p = p;
        this.q = q;
        this.d = 0;
    }

    private Num(double d) {
        this.p = null;
        this.q = null;
        this.d = d;
    }

    static Num of(long value) {
        return new Num(BigInteger.valueOf(value), BigInteger.ONE);
    }

    /**
     * Moves the sign to the numerator and divides out the gcd. Example: of(6, -4) becomes -6/4 and
     * then -3/2. Example: of(0, 5) has gcd 5, so every zero ends up as 0/1.
     */
    static Num of(BigInteger p, BigInteger q) {
        if (q.signum() == 0) {
            throw new ArithmeticException("Division by zero");
        }
        if (q.signum() < 0) {
            p = p.negate();
            q = q.negate();
        }
        BigInteger g = p.gcd(q);
        if (g.signum() != 0 && !g.equals(BigInteger.ONE)) {
            p = p.divide(g);
            q = q.divide(g);
        }
        if (p.bitLength() > MAX_EXACT_BITS || q.bitLength() > MAX_EXACT_BITS) {
            // An oversized value is divided to 16 significant digits and kept as a double.
            return approx(new BigDecimal(p).divide(new BigDecimal(q), MathContext.DECIMAL64).doubleValue());
        }
        return new Num(p, q);
    }

    static Num approx(double value) {
        // NaN and infinity are never stored, so every double Num is finite.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            throw new ArithmeticException("Result out of range");
        }
        return new Num(value);
    }

    /** A decimal as written, e.g. "2.5" -> 5/2. */
    static Num parse(String text) {
        // Example: "2.5" has scale 1 and unscaled value 25, giving 25/10, which reduces to 5/2.
        // "300" has scale 0 and stays whole.
        BigDecimal decimal = new BigDecimal(text);
        if (decimal.scale() <= 0) {
            return of(decimal.toBigIntegerExact(), BigInteger.ONE);
        }
        return of(decimal.unscaledValue(), BigInteger.TEN.pow(decimal.scale()));
    }

    boolean isExact() {
        return p != null;
    }

    boolean isInteger() {
        return p != null && q.equals(BigInteger.ONE);
    }

    double toDouble() {
        if (p == null) {
            return d;
        }
        return new BigDecimal(p).divide(new BigDecimal(q), MathContext.DECIMAL64).doubleValue();
    }

    boolean isZero() {
        // An exact value is zero only when p is 0. A double is zero within EPSILON, so a leftover
        // like 1e-12 reads as zero.
        return p != null ? p.signum() == 0 : Math.abs(d) < EPSILON;
    }

    int signum() {
        return isZero() ? 0 : (p != null ? p.signum() : (d > 0 ? 1 : -1));
    }

    Num add(Num o) {
        // Computes a/b + c/d = (ad + cb)/bd, reduced by of. Example: 1/2 + 2/3 = (3 + 4)/6 = 7/6.
        if (p != null && o.p != null) {
            return of(p.multiply(o.q).add(o.p.multiply(q)), q.multiply(o.q));
        }
        return approx(toDouble() + o.toDouble());
    }

    Num negate() {
        // Negating a reduced fraction keeps it reduced, so of is skipped.
        return p != null ? new Num(p.negate(), q) : new Num(-d);
    }

    Num subtract(Num o) {
        return add(o.negate());
    }

    Num multiply(Num o) {
        if (p != null && o.p != null) {
            return of(p.multiply(o.p), q.multiply(o.q));
        }
        return approx(toDouble() * o.toDouble());
    }

    Num divide(Num o) {
        // The check comes first, so an exact zero or a near-zero double divisor throws here
        // instead of reaching q = 0 or an infinite double.
        if (o.isZero()) {
            throw new ArithmeticException("Division by zero");
        }
        if (p != null && o.p != null) {
            return of(p.multiply(o.q), q.multiply(o.p));
        }
        return approx(toDouble() / o.toDouble());
    }

    Num pow(Num e) {
        // Zero raised to a negative power is a division by zero.
        if (isZero() && e.signum() < 0) {
            throw new ArithmeticException("Division by zero");
        }
        if (p != null && e.isExact()) {
            // A small rational exponent a/b of an exact base is the b-th root raised to a.
            if (e.q.bitLength() < 16 && e.p.abs().bitLength() < 14) {
                Num base = e.q.equals(BigInteger.ONE) ? this : root(e.q.intValue());
                int n = e.p.abs().intValue();
                // When the root did not come out even, base is a double and the rest is done in
                // doubles with the signed numerator. Example: 2^(1/2) gives 1.414… raised to 1.
                if (base.p == null) {
                    return approx(Math.pow(base.d, e.p.intValue()));
                }
                // The result has about bits × n bits, so when that estimate passes the cap the
                // code falls through to Math.pow.
                if ((long) Math.max(base.p.bitLength(), base.q.bitLength()) * n <= MAX_EXACT_BITS) {
                    Num result = of(base.p.pow(n), base.q.pow(n));
                    // A negative exponent takes the reciprocal of the positive power, so 2^-3
                    // gives 1/8.
                    return e.p.signum() < 0 ? ONE.divide(result) : result;
                }
            }
        }
        // The remaining cases, such as double operands or large exponents, use Math.pow. A NaN
        // result, for example from a negative base with a fractional double exponent, throws in
        // approx.
        return approx(Math.pow(toDouble(), e.toDouble()));
    }

    /** The real n-th root; exact when numerator and denominator are perfect n-th powers. */
    Num root(int n) {
        if (n <= 0) {
            throw new ArithmeticException("Invalid root");
        }
        // Even roots of negatives throw, while odd roots keep the sign. Example: the cube root of
        // -27/8 is -3/2.
        if (signum() < 0 && n % 2 == 0) {
            throw new ArithmeticException("Root of a negative number");
        }
        if (p != null) {
            BigInteger a = exactRoot(p.abs(), n);
            BigInteger b = exactRoot(q, n);
            if (a != null && b != null) {
                return of(p.signum() < 0 ? a.negate() : a, b);
            }
        }
        // Takes the root of the absolute value and restores the sign, since Math.pow of a negative
        // base with a fractional exponent gives NaN.
        double v = Math.pow(Math.abs(toDouble()), 1.0 / n);
        return approx(signum() < 0 ? -v : v);
    }

    /**
     * Uses binary search for an integer m with m^n = a and returns null when none exists. hi =
     * 2^(bitLength/n + 1) lies above any root. Example: a = 27, n = 3 gives bitLength 5 and hi =
     * 4, and the search tries 2, then 3, and returns 3.
     */
    private static BigInteger exactRoot(BigInteger a, int n) {
        if (a.signum() == 0 || n == 1) {
            return a;
        }
        BigInteger lo = BigInteger.ONE;
        BigInteger hi = BigInteger.ONE.shiftLeft(a.bitLength() / n + 1);
        while (lo.compareTo(hi) <= 0) {
            BigInteger mid = lo.add(hi).shiftRight(1);
            int c = mid.pow(n).compareTo(a);
            if (c == 0) {
                return mid;
            } else if (c < 0) {
                lo = mid.add(BigInteger.ONE);
            } else {
                hi = mid.subtract(BigInteger.ONE);
            }
        }
        return null;
    }

    /** Exact values print as "7/6", doubles with up to 10 significant digits. */
    @Override
    public String toString() {
        if (p != null) {
            return q.equals(BigInteger.ONE) ? p.toString() : p + "/" + q;
        }
        return format(d);
    }

    /**
     * Rounds to 10 significant digits and drops trailing zeros. Plain notation is used unless the
     * decimal exponent is below -6 or above 15. Example: the double 1/3 prints "0.3333333333".
     */
    static String format(double value) {
        if (Math.abs(value) < EPSILON) {
            return "0";
        }
        BigDecimal rounded = new BigDecimal(value).round(new MathContext(10)).stripTrailingZeros();
        // This is the power of ten of the leading digit. Example: 1234.5 has precision 5 and scale
        // 1, giving 3.
        int exponent = rounded.precision() - rounded.scale() - 1;
        return exponent < -6 || exponent > 15 ? rounded.toString() : rounded.toPlainString();
    }
}
