package com.galvitor.easy.solver.callback;

import com.galvitor.easy.solver.ResultList;

public class SolverCallbacks {

    /**
     * Receives the outcome of SolverManager.solve on the main thread.
     */
    public interface ResultListener {
        void onResult(ResultList result);

        void onError(String input, Exception e);
    }
}
