package com.obnotro.pure;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.obnotro.pure.im.IMClient;
import com.obnotro.pure.widgets.dialog.DialogCenter;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServers;

/**
 * Base of the tests that run the app against the stand-in servers: starts them once, on ephemeral
 * loopback ports that the setting pure.server hands to the app, and gives each test a fresh
 * EventBus (each test's App registers on it), no IM connection left open and no dialog counted
 * as shown. Starting an activity that neither the manifest nor the system declares fails, as on a
 * device.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        if (servers == null) servers = StubServers.start(0);
        // A test class of another sandbox (another graphics mode) has servers of its own: back to these
        System.setProperty("pure.server", "127.0.0.1:" + servers.getApiPort());
    }

    @Before
    public void checkDeclaredActivities() {
        checkActivities(RuntimeEnvironment.getApplication());
    }

    /** No dialog of an earlier test's screens is still counted as shown, as in a new process. */
    @Before
    public void forgetShownDialogs() {
        DialogCenter.getInstance().onDestroy();
    }

    /**
     * From now on an activity starts only if declared, by the manifest or, as on a device, by the
     * system: its permission prompt and its document picker.
     */
    static void checkActivities(Application app) {
        shadowOf(app).checkActivities(true);
        PackageManager pm = app.getPackageManager();
        for (Intent system : new Intent[] {pm.buildRequestPermissionsIntent(new String[] {Manifest.permission.CAMERA}),
                new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)}) {
            ResolveInfo info = new ResolveInfo();
            info.isDefault = true;
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "android";
            info.activityInfo.name = system.getAction();
            shadowOf(pm).addResolveInfoForIntent(system, info);
        }
    }

    @After
    public void resetEventBus() throws Exception {
        IMClient.getInstance().logout();
        Field field = EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        if (!condition.getAsBoolean()) throw new AssertionError("condition not met in time");
    }
}
