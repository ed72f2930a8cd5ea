package com.cytelio.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vending.billing.StandInBillingService;
import com.evrerel.flagship.features.sections.utils.AppPreferences;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app the way a user would under Robolectric: starts the manifest's launcher activity, runs the main
 * looper while background work (network, cache) finishes, taps views by their text, presses back, follows the
 * activities that the app starts, reads the texts on screen and saves the screen as a PNG.
 */
public final class AppDriver {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** What the app handed to other apps (the browser, the mail app) since the last look at the screen. */
    private final List<String> handedOn = new ArrayList<>();

    /**
     * Binds the store's billing stand-in (unpaid unless a test hands another binder) where the device would, and
     * marks the tutorial seen, as for a returning user (firstStart() starts as a new one).
     */
    public AppDriver() {
        this(new StandInBillingService());
    }

    /**
     * Checks, as a device does, that each activity the app starts is declared in the manifest; links that the app
     * hands to the browser (ACTION_VIEW) and text that it shares (ACTION_SEND, as text or as an e-mail) reach a stand-in
     * browser, as a device has a browser and a mail app; the mail app also takes mailto: addresses (ACTION_SENDTO),
     * and the system chooser (ACTION_CHOOSER) is there, as on every device.
     */
    public AppDriver(IBinder billingService) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addDataScheme("http");
        view.addDataScheme("https");
        standIn(browser, view);
        standIn(browser, IntentFilter.create(Intent.ACTION_SEND, "text/plain"));
        ComponentName mailApp = new ComponentName("com.android.email", "com.android.email.ComposeActivity");
        standIn(mailApp, IntentFilter.create(Intent.ACTION_SEND, "message/rfc822"));
        IntentFilter mailTo = new IntentFilter(Intent.ACTION_SENDTO);
        mailTo.addDataScheme("mailto");
        standIn(mailApp, mailTo);
        standIn(new ComponentName("android", "com.android.internal.app.ChooserActivity"), new IntentFilter(Intent.ACTION_CHOOSER));
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", billingService.getClass().getName()), billingService);
        AppPreferences.invoke(RuntimeEnvironment.getApplication()).editor.putBoolean(AppPreferences.Keys.TUTORIAL.name(), true).commit();
    }

    /** A device's app, in the test package manager only, taking what filter matches (as a default activity). */
    private static void standIn(ComponentName activity, IntentFilter filter) {
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    public Activity start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(launch);
    }

    /** Starts the app as at its first start, before the tutorial was seen. */
    public Activity firstStart() {
        AppPreferences.invoke(RuntimeEnvironment.getApplication()).editor.remove(AppPreferences.Keys.TUTORIAL.name()).commit();
        return start();
    }

    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            stack.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        settle(1500, () -> false);
        return current();
    }

    public Activity current() {
        return stack.peek().get();
    }

    /** Runs the main looper until done() holds or timeoutMs passed; opens activities the app started meanwhile. */
    public boolean settle(long timeoutMs, BooleanSupplier done) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                // the chooser offers its one app for the intent, and the user picks it
                Intent out = Intent.ACTION_CHOOSER.equals(next.getAction()) ? next.getParcelableExtra(Intent.EXTRA_INTENT) : next;
                ResolveInfo app = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(out, 0);
                handedOn.add("[" + (app == null ? "no app" : app.activityInfo.packageName) + " got] " + out.getAction() + " "
                        + (out.getData() != null ? out.getData() : out.getType()) + " " + out.getExtras());
            } else if (next != null && topTakes(next)) {
                stack.peek().newIntent(next);
            } else if (next != null) {
                open(next);
            }
            while (!stack.isEmpty() && current().isFinishing() && stack.size() > 1) {
                stack.pop().pause().stop().destroy();
                shadowOf(Looper.getMainLooper()).idle();
            }
            // one that finished as it started another (the tutorial's Go to settings) ends as on a device
            for (ActivityController<? extends Activity> below : new ArrayList<>(stack)) {
                if (below != stack.peek() && below.get().isFinishing()) {
                    stack.remove(below);
                    below.pause().stop().destroy();
                }
            }
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** As the system does, a singleTop activity on top gets an intent for itself as a new intent. */
    private boolean topTakes(Intent intent) {
        try {
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
            return info.name.equals(current().getClass().getName()) && (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                    || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean waitForText(String text, long timeoutMs) {
        return settle(timeoutMs, () -> find(root(), text) != null);
    }

    /**
     * Clicks the view showing text (or its nearest clickable parent, or its row in a list), scrolling down to it where
     * it lies further on; a text field, found also by its hint, takes the focus.
     */
    public void tap(String text) {
        View view = find(root(), text);
        // as a user scrolls a list or page down to what lies below its end on screen
        for (int i = 0; view == null && i < 20; i++) {
            View list = first(root(), v -> v.canScrollVertically(1));
            if (list == null) break;
            list.scrollBy(0, list.getHeight() / 2);
            settle(300, () -> false);
            view = find(root(), text);
        }
        if (view == null) throw new AssertionError("no view shows \"" + text + "\"; on screen: " + texts());
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View && !(target.getParent() instanceof AdapterView)) {
            target = (View) target.getParent();
        }
        if (target.getParent() instanceof AdapterView && !target.isClickable()) {
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
        } else {
            if (target instanceof EditText) target.requestFocus();
            (target.isClickable() ? target : view).performClick();
        }
        settle(1500, () -> false);
    }

    /** Types text into the focused text field, as the keyboard does. */
    public void type(String text) {
        EditText field = focusedField();
        field.getText().replace(Math.max(0, field.getSelectionStart()), Math.max(0, field.getSelectionEnd()), text);
        settle(1500, () -> false);
    }

    /** Presses the keyboard's action key (search, done, next...) on the focused text field. */
    public void enter() {
        EditText field = focusedField();
        int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
        field.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
        settle(1500, () -> false);
    }

    private EditText focusedField() {
        View focus = root().findFocus();
        if (!(focus instanceof EditText)) throw new AssertionError("no text field has the focus; on screen: " + texts());
        return (EditText) focus;
    }

    /** An intent delivered to the current activity, as the system does for a singleTop activity (e.g. ACTION_SEARCH). */
    public void newIntent(Intent intent) {
        stack.peek().newIntent(intent);
        settle(1500, () -> false);
    }

    /** The current activity recreated, as on a rotation. */
    public void rotate() {
        stack.peek().recreate();
        settle(1500, () -> false);
    }

    public void back() {
        current().onBackPressed();
        settle(1000, () -> false);
    }

    /**
     * The visible texts of the topmost window (a popup or dialog, when one shows), in layout order, then the latest
     * toast and what the app handed to other apps since the last call.
     */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(root(), out);
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) out.add("[toast] " + toast);
        out.addAll(handedOn);
        handedOn.clear();
        return out;
    }

    public File savePng(String name) throws IOException {
        View view = root();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File out = new File(dir, name);
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }

    public void close() {
        while (!stack.isEmpty()) {
            stack.pop().pause().stop().destroy();
        }
    }

    /** The topmost window that shows over the current activity: its own, or a dialog's or popup's opened from it. */
    public View root() {
        View top = current().getWindow().getDecorView();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window.isShown() && owner(window.getContext()) == current()) top = window;
        }
        return top;
    }

    private static Activity owner(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The text a view shows: a TextView's, or that of the app's own text views (headlines) through their getText(). */
    private static CharSequence textOf(View view) {
        if (view instanceof TextView) return ((TextView) view).getText();
        try {
            Object text = view.getClass().getMethod("getText").invoke(view);
            return text instanceof CharSequence ? (CharSequence) text : null;
        } catch (ReflectiveOperationException | RuntimeException notAText) {
            return null;
        }
    }

    private static View find(View root, String text) {
        return first(root, view -> text.contentEquals(String.valueOf(textOf(view)))
                || text.equals(String.valueOf(view.getContentDescription()))
                || view instanceof EditText && text.contentEquals(String.valueOf(((EditText) view).getHint())));
    }

    /** The first shown view, in layout order, that test holds for. */
    private static View first(View view, Predicate<View> test) {
        if (!view.isShown()) return null;
        if (test.test(view)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = first(group.getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) return;
        CharSequence text = textOf(view);
        if (text != null && text.length() > 0) {
            out.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
