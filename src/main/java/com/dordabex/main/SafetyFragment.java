/*
 * Main-screen fragment that lays out the safety entries and sends each tap to the account router.
 * addViewAction binds the same listener to all five entries, and the listener chooses the router
 * call from the tapped view's id.
 */
package com.dordabex.main;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseFragment;
import com.app.controller.AccountController;
import com.app.controller.Controllers;
import com.app.toast.FastClickListener;
import com.module.main.R;

/**
 * The main screen's 安全 tab: one entry per safety tool, each opening that tool's screen.
 */
public class SafetyFragment extends BaseFragment {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the base onCreateContent runs, so that step already has this
        // layout.
        setContentView(R.layout.fragment_safety);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        setViewClickListener(R.id.tv_fake_call, clickListener);
        setViewClickListener(R.id.tv_call_police, clickListener);
        setViewClickListener(R.id.tv_check_list, clickListener);
        setViewClickListener(R.id.tv_camera_scan, clickListener);
        setViewClickListener(R.id.tv_compass, clickListener);
    }

    private FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
            // The router is looked up again on every tap.
            AccountController router = Controllers.app().getAccountRouter();
            int id = v.getId();
            // An id outside these five does nothing.
            if (id == R.id.tv_fake_call) {
                router.gotoFakeCallSetting();
            } else if (id == R.id.tv_call_police) {
                router.gotoCallPolice();
            } else if (id == R.id.tv_check_list) {
                router.gotoCheckList();
            } else if (id == R.id.tv_camera_scan) {
                router.gotoCameraScan();
            } else if (id == R.id.tv_compass) {
                router.gotoCompass();
            }
        }
    };
}
