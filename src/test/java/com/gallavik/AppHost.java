package com.gallavik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The host's part under Robolectric: starts the app's activities, answers permission requests and runs the main looper. */
public class AppHost {

    /** Each test runs in a fresh sandbox, as a fresh process of the app: its static state starts anew. */
    public static class FreshProcess extends RobolectricTestRunner {
        /**
         * Each test method gets its own sandbox: no two methods share a class loader, so statics
         * such as login flags and timers start at their initial values.
         */
        public FreshProcess(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // The excluded name joins the test class and method, so every method's configuration
            // differs and Robolectric never reuses a sandbox built for another method.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquireClass("process." + method.getDeclaringClass().getName() + "." + method.getName())
                    .build();
        }
    }

    /**
     * The action of the intent that requestPermissions starts. system() answers it in place and
     * never starts it as an activity.
     */
    private static final String ACTION_REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    /**
     * The task's back stack, bottom first, with the last entry on top. Only start() adds to it,
     * and only system() removes from it, once an activity is finishing.
     */
    private static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /** What the player answers to a permission request. */
    public static boolean grantPermissions = true;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's launcher activity, as the launcher does. */
    public static Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        // Throws if the manifest declares no launcher activity. If it declares several, the first
        // one is taken.
        ResolveInfo launcher = app().getPackageManager().queryIntentActivities(main, 0).get(0);
        // The intent needs an explicit component, because start() loads the activity class from
        // that class name.
        start(main.setClassName(app(), launcher.activityInfo.name));
        return top();
    }

    /** The game screen as the launch starts it: the launcher, the privacy dialog agreed to, the splash's 2 s, and the login. */
    public static Activity startGame() {
        launch();
        // Shows the privacy dialog. If privacy was already agreed, dialog() is null and the next
        // line throws, so use launch() in that case.
        run(0);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // 3 s covers the splash's 2 s after the agreement, plus the login.
        run(3000);
        return top();
    }

    /** The activity on top of the task, or null. */
    public static Activity top() {
        // May return an activity that is finishing, until the next system() pass destroys it.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /** Runs the main looper through the given time of its clock, doing the system's part on the way. */
    public static void run(long millis) {
        // The system's part runs between 100 ms slices, so a start or finish is handled within 100
        // ms of looper time.
        long step = 100;
        for (long passed = 0; ; passed += step) {
            // Runs once more after the last slice, so run(0) only drains what is due now and does
            // the system's part.
            system();
            if (passed >= millis) {
                return;
            }
            // The last slice is shortened. For example, run(250) idles 100, 100, then 50 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(step, millis - passed)));
        }
    }

    private static void system() {
        // Repeats until a pass finds nothing to do, since starting or destroying an activity can
        // post work that starts or finishes another.
        for (boolean again = true; again; ) {
            shadowOf(Looper.getMainLooper()).idle();
            again = false;
            Activity top = top();
            // Only the top activity's started intents are looked at. Each pass takes one of them.
            ShadowActivity.IntentForResult next = top == null ? null : shadowOf(top).getNextStartedActivityForResult();
            if (next != null) {
                again = true;
                if (ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
                    answerPermissions(top, next.intent);
                } else {
                    start(next.intent);
                }
            }
            // Iterates over a copy because finished controllers are removed inside the loop.
            for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
                Activity activity = controller.get();
                if (activity.isFinishing() && !activity.isDestroyed()) {
                    again = true;
                    controller.pause().stop().destroy();
                    activities.remove(controller);
                }
            }
        }
    }

    private static void start(Intent intent) {
        try {
            // An intent without a component throws NullPointerException here. A class that cannot
            // be found becomes an IllegalStateException.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity previous = top();
            // Follows Android's order: the old top pauses before the new activity is created and
            // resumed, and stops only after that. A finishing old top is left for system() to tear
            // down.
            if (previous != null && !previous.isFinishing()) {
                activities.get(activities.size() - 1).pause();
            }
            activities.add(Robolectric.buildActivity(type, intent).setup());
            if (previous != null && !previous.isFinishing()) {
                // The new activity is now last, so the previous top sits at size - 2.
                activities.get(activities.size() - 2).stop();
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answerPermissions(Activity requester, Intent request) {
        // A request without names throws here. Every name gets the same answer, taken from
        // grantPermissions.
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            results[i] = grantPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grantPermissions) {
            // Granting in the shadow application makes later checkSelfPermission calls answer
            // granted. A denial leaves earlier grants as they are.
            shadowOf(app()).grantPermissions(names);
        }
        // The result goes back with the original request intent so Robolectric can match it to the
        // request code it was started with.
        shadowOf(requester).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** The app's log lines. */
    public static List<String> log() {
        List<String> lines = new ArrayList<>();
        // Only messages logged under this tag are returned.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Xlab")) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** Runs the main looper until the condition holds, for at most 5 s of real time: for the app's background timers. */
    public static boolean runUntil(BooleanSupplier condition) throws InterruptedException {
        // Uses real time, not the looper clock, because the background timers do not advance with
        // it. Polls every 20 ms and returns false after 5 s.
        for (long end = System.nanoTime() + 5_000_000_000L; System.nanoTime() < end; Thread.sleep(20)) {
            run(0);
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** The view under the activity's window that shows exactly the text, or null. */
    public static View view(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any text containing the given one, ignoring case, so the loop
        // below keeps only exact matches.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(text)) {
                return view;
            }
        }
        return null;
    }

    /** Whether the activity's screen shows the text. */
    public static boolean shows(Activity activity, String text) {
        return view(activity, text) != null;
    }

    /** The latest dialog if it is showing, else null. */
    public static AlertDialog dialog() {
        // Only the most recent dialog is seen. An older dialog still showing beneath it reads as
        // none.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** What a player sees: the top activity, its texts, and any open dialog. */
    public static String screen() {
        StringBuilder out = new StringBuilder("screen: " + (top() == null ? "none" : top().getClass().getName()));
        if (top() != null) {
            texts(top().getWindow().getDecorView(), out);
        }
        AlertDialog dialog = dialog();
        if (dialog != null) {
            ShadowAlertDialog shadow = shadowOf(dialog);
            out.append("\ndialog: ").append(shadow.getTitle()).append(" | ").append(shadow.getMessage());
            for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                // Hidden buttons are left out, for example the skip button of a dialog that offers
                // no skip.
                if (dialog.getButton(button) != null && dialog.getButton(button).getVisibility() == View.VISIBLE) {
                    out.append(" [").append(dialog.getButton(button).getText()).append("]");
                }
            }
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // Empty texts are skipped. The walk is depth first, in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
