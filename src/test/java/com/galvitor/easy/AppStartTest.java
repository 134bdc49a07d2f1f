/*
 * Boots the app in Robolectric from the package manager's launch intent and follows it from the
 * splash screen to the main screen. A fake Play store package is installed first. The splash gets
 * its delay on the main looper, and the activity it starts is built and checked for its three
 * pager pages. Each screen reached is drawn into a PNG by writeScreen.
 */
package com.galvitor.easy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galvitor.easy.main.MainActivity;
import com.galvitor.math.photo.easy.R;
import com.galvitor.pcadapter.SplashActivity;
import com.galvitor.pcadapter.Vb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android does, from its launcher activity, and writes a PNG of each screen it
 * reaches to target/screens/. It is also the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherOpensMainScreenWithItsPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApp);
        // A device with the Play store gets the photo page too.
        PackageInfo store = new PackageInfo();
        // Installing a package under Vb.GOOGLE_PLAY_PKGNAME makes the package manager report the
        // store as present.
        store.packageName = Vb.GOOGLE_PLAY_PKGNAME;
        shadowOf(app.getPackageManager()).installPackage(store);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        writeScreen(splash, "splash");

        // Advancing the main looper by 2.6 seconds runs the splash's delayed work, which finishes
        // it and starts the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertTrue(splash.isFinishing());
        // The shadow records started activities instead of launching them, so the main screen has
        // to be built by hand from this intent.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertNotNull(pager.getAdapter().getPageTitle(0));
        assertNotNull(pager.getAdapter().getPageTitle(1));
        writeScreen(main, "main");
    }

    private static void writeScreen(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so a view that was never measured
        // still yields a 1 by 1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
