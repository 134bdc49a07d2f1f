package com.galvitor.easy.calculator.engine;

import android.os.Handler;
import android.os.Looper;

import com.galvitor.easy.calculator.Expression;

/**
 * Evaluates expressions and hands each result to the listener in a later main-thread message;
 * clearPending drops results not handed over yet. A full (not partial) result that is no error
 * becomes the last answer.
 */
public class CalcEngine {

    public interface ResultListener {
        void onResult(Expression expression, CalcResult result);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ResultListener listener;
    private CalcResult lastAnswer = CalcResult.of(0, 0);

    public CalcEngine(ResultListener listener) {
        this.listener = listener;
    }

    public void clearPending() {
        handler.removeCallbacksAndMessages(null);
    }

    public void evaluate(final Expression expression) {
        final CalcResult result = compute(expression);
        if (!expression.isPartial() && !result.isError()) {
            lastAnswer = result;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(expression, result);
            }
        });
    }

    public CalcResult compute(Expression expression) {
        if (expression.getText().trim().isEmpty()) {
            return CalcResult.error("empty");
        }
        try {
            return CalcResult.of(ExpressionParser.evaluate(expression.getText(), expression.getTrigMode()),
                    expression.getPrecision());
        } catch (ArithmeticException | NumberFormatException e) {
            return CalcResult.error(e.getMessage());
        }
    }

    public CalcResult getLastAnswer() {
        return lastAnswer;
    }
}
