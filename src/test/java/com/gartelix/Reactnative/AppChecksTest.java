/*
 * Checks the app-level helpers of ReactNativeManager: installing an APK, asking whether a package
 * is installed, opening another app, reading the channel, and the WeChat entry activity. Each test
 * sets up Robolectric's package manager or files, calls the manager, and then reads started
 * intents, requested permissions, or the values collected in answers.
 */
package com.gartelix.Reactnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.melvavex.gamebox.App;
import com.melvavex.gamebox.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AppChecksTest {
    private App app;
    private ShadowPackageManager packages;
    /**
     * Collects the first argument of every callback, in the order the callbacks ran.
     */
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() {
        app = new App(null);
        packages = shadowOf(app.activity.getPackageManager());
    }

    /**
     * Registers an activity named pkg + ".Main" with the given filter, so that intents matching
     * the filter resolve to that package.
     */
    private void addActivity(String pkg, IntentFilter filter) {
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        packages.addActivityIfNotPresent(component);
        packages.addIntentFilterForActivity(component, filter);
    }

    @Test
    public void installApkAsksForInstallPermissionAndStartsTheInstallerThroughTheFileProvider() throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("application/vnd.android.package-archive");
        // Without an activity that handles the APK view intent, there would be nothing for the
        // installer intent to resolve to.
        addActivity("com.android.packageinstaller", filter);
        File apk = new File(Environment.getExternalStorageDirectory(), "sdcard/gameBoxAPK/game.apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();

        app.manager.installApk(apk.getPath());

        ShadowActivity activity = shadowOf(app.activity);
        // installApk asks for the install-packages permission with request code 6666 before
        // starting the installer.
        assertEquals(6666, activity.getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.REQUEST_INSTALL_PACKAGES, activity.getLastRequestedPermission().requestedPermissions[0]);
        Intent intent = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The file is handed out through the file provider with the app's authority: the
        // "external" root stands for the external storage directory, followed by the file's path
        // relative to it.
        assertEquals("content://com.melvavex.gamebox/external/sdcard/gameBoxAPK/game.apk", intent.getData().toString());
        // The flags must be exactly a read grant on the content URI plus a new task, with no
        // others set.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
    }

    @Test
    public void installApkOfAMissingFileStartsNothing() {
        app.manager.installApk(new File(Environment.getExternalStorageDirectory(), "none.apk").getPath());
        // A path with no file behind it starts no activity.
        assertNull(shadowOf(app.activity).getNextStartedActivity());
    }

    @Test
    public void checkAppInstalledTellsAnInstalledPackageFromAnother() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        packages.installPackage(info);
        app.manager.checkAppInstalled("com.example.game", args -> answers.add(args[0]));
        app.manager.checkAppInstalled("com.example.other", args -> answers.add(args[0]));
        // Answers come back in call order: true for the installed package, then false for the
        // unknown one.
        assertEquals(List.of(Collections.singletonMap("checkAppInstalled", true),
                Collections.singletonMap("checkAppInstalled", false)), answers);
    }

    @Test
    public void intentPushOpensAnAppOrAnswersThatItCannot() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        addActivity("com.example.game", filter);

        // The launcher activity registered above makes this package openable, and a successful
        // open sends no answer.
        app.manager.IntentPush("com.example.game", args -> answers.add(args[0]));
        assertEquals("com.example.game", shadowOf(app.activity).getNextStartedActivity().getComponent().getPackageName());
        app.manager.IntentPush("com.example.other", args -> answers.add(args[0]));
        // Only the failed open answers, with checkAppIsOpen set to false; that is why answers
        // holds exactly one entry.
        assertEquals(List.of(Collections.singletonMap("checkAppIsOpen", false)), answers);
    }

    @Test
    public void getChannelIdReadsTheChannelOfTheInstalledApk() throws Exception {
        File apk = File.createTempFile("installed", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // The channel is read from the zip comment of the installed APK, so the comment set
            // here is the value expected back.
            zip.setComment("huawei");
        }
        // Points the application's sourceDir at the temporary zip, so that the manager reads this
        // file as the installed APK.
        app.context.getApplicationInfo().sourceDir = apk.getPath();
        app.manager.getChannelId(args -> answers.add(args[0]));
        assertEquals(List.of("huawei"), answers);
    }

    @Test
    public void wxEntryActivityHandsOverToTheShareSdkAndCloses() {
        // Passes if the activity is already finishing once it has been created, started and
        // resumed.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }
}
