/*
 * Gives one shared AppDataStore holding one AppSettings and one ChannelInfo, plus prefs, the
 * preference file those classes read and write. Nothing is cached in memory: each prefs call asks
 * the application context for the file again, and each getter reads through it.
 */
package com.galvitor.easy.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvitor.easy.MainApp;

/**
 * The app's own stored data: calculator settings and the install channel. Both are kept in
 * SharedPreferences, so they survive a restart.
 */
public class AppDataStore {
    private static final String PREFS_NAME = "app_data_store";

    /**
     * volatile lets the double-checked creation in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile AppDataStore instance;

    private final AppSettings settings;
    private final ChannelInfo channelInfo;

    private AppDataStore() {
        settings = new AppSettings();
        channelInfo = new ChannelInfo();
    }

    public static AppDataStore getInstance() {
        if (instance == null) {
            synchronized (AppDataStore.class) {
                if (instance == null) {
                    instance = new AppDataStore();
                }
            }
        }
        return instance;
    }

    public AppSettings getSettings() {
        return settings;
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    /**
     * Package-private, so only classes of this package reach the file directly.
     */
    static SharedPreferences prefs() {
        return MainApp.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
