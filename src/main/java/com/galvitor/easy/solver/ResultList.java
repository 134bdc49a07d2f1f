package com.galvitor.easy.solver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What SolverHelper found: either one entry per equation with the solutions (isEquations), or
 * one item per expression with its value (isClassification).
 */
public class ResultList {

    /** Outcomes that are a statement rather than values, or that go with the one value. */
    public enum Message { NO_SOLUTION, INFINITE_SOLUTIONS, NO_REAL_ROOT, DOUBLE_ROOT }

    /** One equation or expression of the input, shown as readable text. */
    public static class Entry {
        private String latex;

        Entry(String latex) {
            this.latex = latex;
        }

        public String getText() {
            return SolverHelper.toText(latex);
        }
    }

    /**
     * An equation. In a system the solutions belong to the last equation, so the list reads as
     * the equations followed by the solution.
     */
    public static class Equation extends Entry {
        private final List<String> solutions = new ArrayList<>();
        private Message message;

        Equation(String latex) {
            super(latex);
        }

        /** Lines like "x = 2", one per root. */
        public List<String> getSolutions() {
            return solutions;
        }

        public Message getMessage() {
            return message;
        }

        void setMessage(Message message) {
            this.message = message;
        }
    }

    /** An expression and its value. */
    public static class Item extends Entry {
        private final Num value;

        Item(String latex, Num value) {
            super(latex);
            this.value = value;
        }

        /** The exact value ("7/6") where the input is rational, else a rounded decimal. */
        public String getValue() {
            return value.toString();
        }

        public boolean isExact() {
            return value.isExact();
        }

        /** The decimal of an exact value that is not a whole number, else null. */
        public String getDecimal() {
            return value.isExact() && !value.isInteger() ? Num.format(value.toDouble()) : null;
        }
    }

    private final List<Equation> equations;
    private final List<Item> items;

    ResultList(List<Equation> equations, List<Item> items) {
        this.equations = equations;
        this.items = items;
    }

    public boolean isEquations() {
        return equations != null;
    }

    public boolean isClassification() {
        return items != null;
    }

    public int getCount() {
        return equations == null ? 0 : equations.size();
    }

    public Equation getEquation(int index) {
        return equations.get(index);
    }

    public List<Item> getItems() {
        return items == null ? Collections.<Item>emptyList() : items;
    }

    /** Shows the given LaTeX, in input order, in place of the text the solver was handed. */
    public void setLatexes(List<String> latexes) {
        List<? extends Entry> entries = equations != null ? equations : getItems();
        for (int i = 0; i < Math.min(entries.size(), latexes.size()); i++) {
            Entry entry = entries.get(i);
            entry.latex = latexes.get(i);
        }
    }
}
