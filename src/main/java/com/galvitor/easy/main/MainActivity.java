/*
 * Builds the main screen: a pager of calculator pages from MainPagerAdapter, a BMI button, and the
 * consent dialog once the application has finished its setup. Pager events flow back into the
 * adapter: scrolling highlights the neighbouring pages, and selecting a page marks it as the
 * selected tab once the adapter reports it ready. A back press goes to the current page first,
 * then to Va.exitApp, and the activity finishes only if neither handled it.
 */
package com.galvitor.easy.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galvitor.calculator.Va;
import com.galvitor.easy.MainApp;
import com.galvitor.easy.bmi.BmiActivity;
import com.galvitor.easy.core.ConsentManager;
import com.galvitor.easy.dialog.GdprDialog;
import com.galvitor.math.photo.easy.R;
import com.galvitor.pcadapter.PrefUtil;
import com.galvitor.pcadapter.Vb;

/**
 * The entry activity: the calculator pages in a pager, the BMI entry and the consent dialog.
 */
public class MainActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, MainApp.InitCallback {

    private ViewPager viewPager;
    private MainPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new FullscreenVisibilityListener(this));

        // The photo page needs the Play store services, so it is only added where they are installed.
        boolean googleServiceReady = PrefUtil.isAppInstalled(this, Vb.GOOGLE_PLAY_PKGNAME);
        adapter = new MainPagerAdapter(getSupportFragmentManager(), this, googleServiceReady);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        // The page-change listener is not told about the page shown first, so that page is
        // selected by hand. Posting waits until the pager has laid out its pages, which
        // adapter.isReady depends on.
        viewPager.post(() -> onPageSelected(viewPager.getCurrentItem()));

        findViewById(R.id.bmi_entry).setOnClickListener(v -> startActivity(new Intent(this, BmiActivity.class)));

        MainApp app = MainApp.getInstance();
        // If the application finished its setup before this activity started, onInit runs now;
        // otherwise the application calls it later through the registered callback.
        if (app.isReady()) {
            onInit();
        } else {
            app.setInitCallback(this);
        }
    }

    /**
     * The consent dialog comes up until a choice has been saved.
     */
    @Override
    public void onInit() {
        if (!ConsentManager.getInstance().isConsentSaved()) {
            new GdprDialog(this).show();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        adapter.highlightAdjacent(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        // A page that is not ready yet is not selected here; the posted call in onCreate covers
        // the first page.
        if (adapter.isReady(position)) {
            adapter.setSelectedTab(position, true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onBackPressed() {
        // A true from the current page means the page used the press itself, and the activity
        // stays.
        if (adapter.getFragment(viewPager.getCurrentItem()).onBackPressed()) {
            return;
        }
        // When Va.exitApp returns false, the activity finishes and reports it through Va.call.
        if (!Va.exitApp(this, "main_exit")) {
            finish();
            Va.call(this, "main_activity_finish");
        }
    }
}
