package com.galvitor.easy.main.photo;

import android.text.TextUtils;

import com.galvitor.easy.solver.SolverHelper;

import java.util.List;

/**
 * The recognized LaTeX split into single equations (or expressions): each is checked on its own,
 * all of them go to the solver together and several are shown as one system.
 */
public class LatexSet {

    private final List<String> latexList;

    public LatexSet(String latex) {
        latexList = SolverHelper.split(latex == null ? "" : latex);
    }

    public List<String> getLatexList() {
        return latexList;
    }

    public List<String> getEquations() {
        return latexList;
    }

    /** A system is shown with its brace, a single line as it is. */
    public String getMath() {
        if (latexList.size() == 1) {
            return latexList.get(0);
        }
        return "\\begin{cases}" + TextUtils.join(" \\\\ ", latexList) + "\\end{cases}";
    }

    public SolverInput getSolverInput() {
        return new SolverInput(TextUtils.join(" \\\\ ", latexList));
    }

    /** The text handed to SolverManager: the lines joined as LaTeX lines. */
    public static class SolverInput {
        private final String text;

        SolverInput(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
