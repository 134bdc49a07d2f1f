package com.galvitor.easy.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvitor.easy.MainApp;

/**
 * Holds the small per-feature stores (rate prompt, BMI, equation help), all kept in one
 * SharedPreferences file of the application.
 */
public class DataManager {
    static final String PREFS_NAME = "data_manager";

    private static DataManager instance;

    private final GpRateDataManager gpRateDataManager;
    private final BmiConfig bmiConfig;
    private final EquationConfig equationConfig;

    private DataManager() {
        gpRateDataManager = new GpRateDataManager();
        bmiConfig = new BmiConfig();
        equationConfig = new EquationConfig();
    }

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /**
     * Looked up on each use, so the stores always write to the current application's file.
     */
    static SharedPreferences prefs() {
        return MainApp.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public GpRateDataManager getGpRateDataManager() {
        return gpRateDataManager;
    }

    public BmiConfig getBmiConfig() {
        return bmiConfig;
    }

    public EquationConfig getEquationConfig() {
        return equationConfig;
    }
}
