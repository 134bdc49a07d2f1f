/*
 * Runs the equation page. The trimmed input goes to SolverManager with a callback, and the
 * callback fills the results list with one EquationItemView per equation or one CalculateItemView
 * per item, depending on the kind of result that came back. A status line shows that the input was
 * empty, that solving is in progress, or why solving failed, and it is hidden once results are
 * shown. The help dialog is offered each time the page becomes selected.
 */
package com.galvitor.easy.main.equation;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvitor.easy.dialog.EquationHelpDialog;
import com.galvitor.easy.main.AbsFragment;
import com.galvitor.easy.solver.ResultList;
import com.galvitor.easy.solver.SolverManager;
import com.galvitor.easy.solver.callback.SolverCallbacks;
import com.galvitor.math.photo.easy.R;

/**
 * Page 1: the user types an equation, a system or an expression and the results are listed with
 * the same item views as the photo result screen.
 */
public class EquationFragment extends AbsFragment implements View.OnClickListener, TextView.OnEditorActionListener {

    private EditText input;
    private TextView status;
    private LinearLayout results;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs the AbsFragment hooks in their order: beforeCreateView before inflating, then
        // initViews on the inflated view.
        beforeCreateView();
        View view = inflater.inflate(R.layout.equation_fragment_layout, container, false);
        initViews(view);
        return view;
    }

    @Override
    protected void initViews(View view) {
        input = view.findViewById(R.id.equation_input);
        status = view.findViewById(R.id.equation_status);
        results = view.findViewById(R.id.equation_results);
        view.findViewById(R.id.equation_solve).setOnClickListener(this);
        // Done on the soft keyboard triggers the same solve as the button.
        input.setOnEditorActionListener(this);
    }

    @Override
    protected int getTitleResId() {
        return R.string.equation_title;
    }

    /**
     * The help shows the first time the page comes on screen; EquationHelpDialog remembers it.
     */
    @Override
    public void onFragmentShow(boolean show) {
        if (show && getActivity() != null) {
            EquationHelpDialog.Launcher.showIfNeeded(getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        solve();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            solve();
            // Returning true consumes the Done action so the keyboard does not handle it as well;
            // other actions fall through.
            return true;
        }
        return false;
    }

    private void solve() {
        // Trimmed so that input of only spaces counts as empty and is never sent to the solver.
        String text = input.getText().toString().trim();
        status.setVisibility(View.VISIBLE);
        if (text.isEmpty()) {
            status.setText(R.string.equation_empty);
            return;
        }
        status.setText(R.string.equation_in_calculation);
        // The status keeps the in-calculation text until the callback replaces it with results or
        // an error.
        SolverManager.getInstance().solve(text, new ResultCallback(this));
    }

    private void showResult(ResultList result) {
        status.setVisibility(View.GONE);
        // Old results are removed first, so each solve shows only its own rows.
        results.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // A result that is neither equations nor a classification leaves the list empty and the
        // status hidden.
        if (result.isEquations()) {
            for (int i = 0; i < result.getCount(); i++) {
                EquationItemView itemView = (EquationItemView) inflater.inflate(
                        R.layout.equation_result_item_view, results, false);
                itemView.setData(result.getEquation(i), false, true);
                results.addView(itemView);
            }
        } else if (result.isClassification()) {
            for (int i = 0; i < result.getItems().size(); i++) {
                CalculateItemView itemView = (CalculateItemView) inflater.inflate(
                        R.layout.equation_result_item_cla_view, results, false);
                // The divider goes between items, so the first has none: with three items, only
                // items 1 and 2 get one.
                itemView.setData(result.getItems().get(i), i > 0, true);
                results.addView(itemView);
            }
        }
    }

    private void showError(Exception e) {
        results.removeAllViews();
        status.setVisibility(View.VISIBLE);
        String reason = e.getMessage();
        // A non-null message is added after a colon, so the reason "x" gives the can-not-solve
        // text followed by ": x"; a null message adds nothing.
        status.setText(getString(R.string.equation_can_not_solve) + (reason == null ? "" : ": " + reason));
    }

    /**
     * A result that arrives after the page lost its view is dropped.
     */
    private static class ResultCallback implements SolverCallbacks.ResultListener {
        private final EquationFragment fragment;

        ResultCallback(EquationFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onResult(ResultList result) {
            if (fragment.getView() != null) {
                fragment.showResult(result);
            }
        }

        @Override
        public void onError(String input, Exception e) {
            if (fragment.getView() != null) {
                fragment.showError(e);
            }
        }
    }
}
