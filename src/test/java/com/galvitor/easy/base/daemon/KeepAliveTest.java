/*
 * Checks which service each keep-alive entry point starts. App start and MainReceiver start
 * MainService, and DaemonReceiver starts DaemonService. MainService asks to be restarted after it
 * is killed.
 */
package com.galvitor.easy.base.daemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.galvitor.easy.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    private static String nextStarted(ShadowApplication app) {
        // The shadow queues started services and each call takes the oldest, so the checks below
        // must follow the order of the starts.
        Intent started = app.getNextStartedService();
        assertNotNull(started);
        return started.getComponent().getClassName();
    }

    @Test
    public void appStartAndReceiversStartTheirProcessService() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        // MainApp's DaemonConfig names MainService for the main process; attach started it.
        assertEquals(MainService.class.getName(), nextStarted(shadowApp));

        new MainReceiver().onReceive(app, new Intent());
        assertEquals(MainService.class.getName(), nextStarted(shadowApp));
        new DaemonReceiver().onReceive(app, new Intent());
        assertEquals(DaemonService.class.getName(), nextStarted(shadowApp));

        MainService service = Robolectric.buildService(MainService.class).create().get();
        // Both calls pass a null intent, as Android does when it restarts a sticky service, and
        // return START_STICKY for start ids 1 and 2.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 2));
    }
}
