/*
 * Sets up MultiDex and a two-process daemon when the base context is attached. Then, in the main
 * process only, it prepares consent and skinning and posts start-up work; when that work finishes,
 * ready is set and InitCallback fires. The instance is kept statically so other code can reach the
 * context.
 */
package com.galvitor.easy;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;

import com.galvitor.calculator.Va;
import com.galvitor.easy.base.daemon.DaemonReceiver;
import com.galvitor.easy.base.daemon.DaemonService;
import com.galvitor.easy.base.daemon.MainReceiver;
import com.galvitor.easy.core.ConsentManager;
import com.galvitor.skin.manager.core.SkinManager;
import com.greensoft.daemon.DaemonConfig;
import com.greensoft.daemon.DaemonManager;
import com.snail.utilsdk.ProcessUtils;

public class MainApp extends Application {
    private static MainApp instance;

    boolean ready;

    public boolean isReady() {
        return ready;
    }

    InitCallback initCallback;

    public void setInitCallback(InitCallback initCallback) {
        this.initCallback = initCallback;
    }

    public static MainApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public MainApp() {
        // Set in the constructor so the static accessors work as soon as the Application object
        // exists.
        instance = this;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed before DaemonManager is touched, so classes outside the primary
        // dex can load.
        MultiDex.install(this);
        DaemonManager.getInstance()
                .setConfig(buildDaemonConfig());
        DaemonManager.getInstance()
                .attach(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Consent, skin and init work run only in the main process, while Va.init below runs in
        // every process, including the daemon one.
        if (ProcessUtils.isMainProcess(this)) {
            ConsentManager.prepare();
            SkinManager.getInstance().init(getApplicationContext());
            InitHandler initHandler = new InitHandler(this);
            initHandler.post(new InitTask(initHandler));
        }
        Va.init(this);
    }

    @Override
    public void startActivity(Intent intent) {
        L.d("call startActivity");
        if (intent != null) {
            // NEW_TASK is added because Android rejects starting an activity from an Application
            // context without it; any failure is only printed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            super.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs the main process, which hosts MainService and MainReceiver, with a ":daemonprocess"
     * process that hosts DaemonService and DaemonReceiver.
     */
    private DaemonConfig buildDaemonConfig() {
//Process 1
        DaemonConfig.ProcessConfig process1 = new DaemonConfig.ProcessConfig(
                getPackageName(),
                MainService.class.getCanonicalName(),
                MainReceiver.class.getCanonicalName());
//Process 2
        DaemonConfig.ProcessConfig process2 = new DaemonConfig.ProcessConfig(
                getPackageName()
                        + ":daemonprocess",
                DaemonService.class.getCanonicalName(),
                DaemonReceiver.class.getCanonicalName());
        return new DaemonConfig(
                process1,
                process2);
    }

    /**
     * InitTask calls this after setting ready, so isReady() already returns true inside onInit.
     */
    public interface InitCallback {
        void onInit();
    }
}
