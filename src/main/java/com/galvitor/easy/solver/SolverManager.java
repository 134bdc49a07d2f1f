/*
 * Runs SolverHelper.solve off the main thread. getInstance lazily creates one shared manager, and
 * its single daemon thread runs the calls one at a time in the order they were submitted. The
 * result, or any Exception, is posted to a Handler on the main Looper for the listener.
 */
package com.galvitor.easy.solver;

import android.os.Handler;
import android.os.Looper;

import com.galvitor.easy.solver.callback.SolverCallbacks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Solves off the main thread, one input at a time, and delivers the result or the error on the
 * main thread.
 */
public class SolverManager {

    private static SolverManager instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "solver");
        thread.setDaemon(true);
        return thread;
    });

    public static synchronized SolverManager getInstance() {
        if (instance == null) {
            instance = new SolverManager();
        }
        return instance;
    }

    public void solve(final String input, final SolverCallbacks.ResultListener listener) {
        // The Handler is bound to the main Looper, so delivery happens there whatever thread calls
        // solve.
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            try {
                final ResultList result = SolverHelper.solve(input);
                handler.post(() -> listener.onResult(result));
            } catch (final Exception e) {
                handler.post(() -> listener.onError(input, e));
            }
        });
    }
}
