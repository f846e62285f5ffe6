/*
 * Launching with an app_param shows the splash dialog and stores the parameter in
 * MainActivity.fuli. Calling applyFuli twice emits a single GETFULI event carrying that parameter.
 */
package com.melvavex.gamebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchShowsSplashKeepsParameterAndApplyFuliEmitsItOnce() {
        App app = new App("gift-42");
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        assertEquals("gift-42", MainActivity.fuli);

        app.manager.applyFuli();
        app.manager.applyFuli();
        // Exactly one event is expected, so the second applyFuli call must emit nothing.
        assertEquals(Collections.singletonList(Collections.singletonMap("app_param", "gift-42")), app.events("GETFULI"));
    }
}
