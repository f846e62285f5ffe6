package com.melvavex.gamebox;

import android.app.Dialog;

import org.devio.rn.splashscreen.SplashScreenModule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start (not a test: run it with -Dtest=Start). Opens MainActivity with the app_param given as a system property,
 * as Android's launcher would, then plays the JavaScript side: applyFuli, then hide the splash. Events are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        App app = new App(System.getProperty("app_param"));
        Dialog splash = ShadowDialog.getLatestDialog();
        System.out.println("main component " + app.activity.getMainComponentName() + ", splash showing " + splash.isShowing());
        app.manager.applyFuli();
        app.context.getNativeModule(SplashScreenModule.class).hide();
        ShadowLooper.idleMainLooper();
        System.out.println("splash showing " + splash.isShowing());
    }
}
