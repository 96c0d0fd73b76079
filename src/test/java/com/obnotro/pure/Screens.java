package com.obnotro.pure;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The activities a test has open, kept as Android's back stack keeps them: the top one resumed,
 * those under it paused; an activity that finishes is destroyed and the one under it resumes.
 * Activities the app starts are opened on top when the test asks for them ({@link #next}).
 */
public final class Screens {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /** Opens an activity on top of the stack. */
    public <T extends Activity> T open(Class<T> type, Intent intent) {
        closeFinished(false);
        if (!stack.isEmpty()) {
            top().pause();
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        stack.add(controller);
        return controller.get();
    }

    /** Waits until the app starts an activity of this type and opens it (other starts are passed over). */
    public <T extends Activity> T next(Class<T> type) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<Intent> started = new AtomicReference<>();
        ServerTest.waitFor(() -> {
            for (Intent intent; started.get() == null && (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                    started.set(intent);
                }
            }
            return started.get() != null;
        });
        return open(type, started.get());
    }

    /** The activity of this type the app started since the last look, or null; nothing is opened. */
    public static Intent started(Class<? extends Activity> type) {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Destroys the finished activities; the one left on top resumes. */
    public void closeFinished() {
        closeFinished(true);
    }

    private void closeFinished(boolean resumeTop) {
        boolean topClosed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                boolean isTop = i == stack.size() - 1;
                if (isTop) {
                    controller.pause();
                }
                controller.stop().destroy();
                stack.remove(i);
                topClosed |= isTop;
            }
        }
        if (resumeTop && topClosed && !stack.isEmpty()) {
            top().resume();
        }
    }

    /** Ends every open activity, top first (after each test, so that no timer of theirs runs on). */
    public void closeAll() {
        boolean isTop = true;
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> controller = stack.remove(stack.size() - 1);
            if (!controller.get().isFinishing()) {
                controller.get().finish();
            }
            if (isTop) {
                controller.pause();
            }
            controller.stop().destroy();
            isTop = false;
        }
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }
}
