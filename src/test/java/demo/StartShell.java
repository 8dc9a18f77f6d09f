/*
 * Runs the shell as a single JUnit test so that RobolectricTestRunner builds the Android
 * environment around it: main hands the class to JUnitCore, and run drives everything from
 * standard input. Each line goes to call. call either walks the view tree of the topmost showing
 * window through topView, findView, findText and print, or reflects on a public static JSBridge
 * method and fills its argument through convert. After every line, settle drains the main looper,
 * then run reports started activities and any toasts not yet printed, keeping its count of printed
 * toasts across lines. The view helpers depend on JSBridge.mMainActivity already referring to the
 * started activity.
 */
package demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import com.valderia.ui.BaseUIProvider;

import standin.StandInServer;

/**
 * The start command (start.sh): Robolectric hosts the app, the stand-in server answers the SDK,
 * MainActivity starts, and each input line "method argument" is a call of the game's JavaScript
 * on JSBridge; "screen" prints what the top window shows, "click <view id or text>"
 * and "type <view id> <text>" play the player's taps. The main looper's clock moves on a second before each line, as a person's
 * pause, and the looper is idled after each call and after network answers; CallBackToJS, return values, started activities and
 * shown toasts go to standard output, the app's log to standard error.
 */
@RunWith(RobolectricTestRunner.class)
public class StartShell {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Failure traces go to standard error and the exit code is 0 only when run finished
        // without an exception, so standard output carries nothing but the shell's answer lines.
        Result result = JUnitCore.runClasses(StartShell.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Sending the app's log to standard error keeps it from mixing with the answer lines on
        // standard output.
        ShadowLog.stream = System.err;
        // Started before the activity so that any request the app makes while starting already has
        // a server to answer it.
        StandInServer server = new StandInServer(StandInServer.DEFAULT_PORT).start();
        // Android creates the manifest's providers as the app starts; Robolectric leaves it to the host.
        Robolectric.setupContentProvider(BaseUIProvider.class, "com.welbenia.test.BaseUIProvider");
        // Android installs the app signed; Robolectric's package has no signature, so the host signs it.
        Application app = RuntimeEnvironment.getApplication();
        // This must come before setup below, so that code reading the package signature while the
        // activity starts already finds one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("start shell host key".getBytes(StandardCharsets.UTF_8))};
        // setup drives MainActivity through create, start and resume before the first input line
        // is read.
        Robolectric.buildActivity(MainActivity.class).setup();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        int shownToasts = 0;
        // The loop ends only at the end of input, and only then is the server stopped.
        while ((line = in.readLine()) != null) {
            line = line.trim();
            // Skipped lines neither call anything nor move the clock.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // idleFor also runs every task that falls due within that second, such as delayed
            // posts from the previous line.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            int space = line.indexOf(' ');
            // The line is split at its first space, e.g. "type nick hero one" gives name "type"
            // and argument "nick hero one"; a line with no space gives a null argument.
            call(space < 0 ? line : line.substring(0, space), space < 0 ? null : line.substring(space + 1).trim());
            settle();
            // getNextStartedActivity removes each intent as it returns it, so every started
            // activity is printed once.
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                System.out.println("startActivity " + started.toUri(0));
            }
            // ShadowToast keeps each toast's text with no getter but the latest one's.
            List<Toast> toasts = shadowOf(app).getShownToasts();
            // getShownToasts keeps every toast since start, so the count carried between lines
            // prints only the new ones: with 2 printed and a list of 3, only index 2 is printed.
            for (; shownToasts < toasts.size(); shownToasts++) {
                System.out.println("toast " + ReflectionHelpers.getField(shadowOf(toasts.get(shownToasts)), "text"));
            }
        }
        server.stop();
    }

    /**
     * Checks the names "screen", "click" and "type" first, so a JSBridge method with one of those
     * names can never be reached from the shell.
     */
    private static void call(String name, String argument) throws Exception {
        if (name.equals("screen")) {
            print(topView());
            return;
        }
        if (name.equals("click") || name.equals("type")) {
            // The player's part: "click <view id>" taps a view, "type <view id> <text>" fills a field.
            String[] parts = argument == null ? new String[]{""}
                    : name.equals("click") ? new String[]{argument} : argument.split(" ", 2);
            View view = findView(parts[0]);
            if (view == null) {
                System.out.println("no view " + parts[0]);
            } else if (name.equals("click")) {
                view.performClick();
            } else {
                ((TextView) view).setText(parts.length > 1 ? parts[1] : "");
            }
            return;
        }
        // Picks among public static methods with at most one parameter: the first match is taken,
        // then replaced by any later one whose parameter count fits the argument's presence. So
        // with show() and show(String), "show x" picks show(String). If only foo(String) exists, a
        // bare "foo" still picks it.
        Method chosen = null;
        for (Method method : JSBridge.class.getMethods()) {
            if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() <= 1
                    && (chosen == null || method.getParameterCount() == (argument == null ? 0 : 1))) {
                chosen = method;
            }
        }
        if (chosen == null) {
            System.out.println("no method " + name);
            return;
        }
        Object[] values = new Object[chosen.getParameterCount()];
        if (values.length == 1) {
            Class<?> type = chosen.getParameterTypes()[0];
            // With no argument, a String parameter gets null and other types get convert of "",
            // e.g. false for a boolean.
            values[0] = argument == null && type == String.class ? null : convert(type, argument == null ? "" : argument);
        }
        try {
            Object result = chosen.invoke(null, values);
            if (chosen.getReturnType() != void.class) {
                System.out.println("return " + result);
            }
        } catch (InvocationTargetException e) {
            // Only exceptions thrown inside the bridge method land here, unwrapped to their cause,
            // and the shell goes on to the next line.
            System.out.println("error " + e.getCause());
        }
    }

    /** The newest shown dialog's view, else the activity's. */
    private static View topView() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Shown dialogs are kept oldest first, so the walk from the end finds the newest one still
        // showing; dismissed ones are passed over.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i).getWindow().getDecorView();
            }
        }
        return JSBridge.mMainActivity.getWindow().getDecorView();
    }

    /** Prints the shown texts and tappable views, each with its id name. */
    private static void print(View view) {
        // isShown is false when any ancestor is hidden too, so a hidden group's whole subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        // Views without an id have a negative id and print "-" in place of a name.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        // Every TextView is printed, buttons and fields included, but other clickable views only
        // with an id, since without one neither a name nor a text can reach them.
        if (view instanceof TextView || (view.isClickable() && !id.isEmpty())) {
            String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
            System.out.println("screen " + (id.isEmpty() ? "-" : id) + " " + view.getClass().getSimpleName() + " " + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The shown view with that id name: in the newest dialog that has it, else in the activity. */
    private static View findView(String idName) {
        Activity activity = JSBridge.mMainActivity;
        // getIdentifier gives 0 for an unknown id name, which routes the lookup to the text search
        // at the end.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View view = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
            if (view != null && view.isShown()) {
                return view;
            }
        }
        // An id found in no showing dialog is taken from the activity without checking isShown;
        // the text search looks only in the top window.
        return id == 0 ? findText(topView(), idName) : activity.findViewById(id);
    }

    /** A shown view whose text is that text, for views that have no id. */
    private static View findText(View view, String text) {
        // Depth first in child order, the first exact, case-sensitive match of the whole text
        // wins.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Only boolean, double and JSONArray are converted; any other parameter type is handed the raw
     * string. parseBoolean gives true only for "true" in any case, so "yes" gives false.
     */
    private static Object convert(Class<?> type, String argument) throws Exception {
        if (type == boolean.class) {
            return Boolean.parseBoolean(argument);
        } else if (type == double.class) {
            return Double.parseDouble(argument);
        } else if (type == JSONArray.class) {
            return new JSONArray(argument);
        }
        return argument;
    }

    /** Runs the main looper until no task has come for half a second (network answers included). */
    private static void settle() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // idle runs only what is due now without moving the clock, so delayed posts wait for the
        // next line's one-second step.
        looper.idle();
        long quietSince = System.currentTimeMillis();
        // A task posted by another thread, such as a network answer, makes the looper busy;
        // running it restarts the 500 ms window, so settle returns only after half a second with
        // nothing new and has no upper bound.
        while (System.currentTimeMillis() - quietSince < 500) {
            Thread.sleep(20);
            if (!looper.isIdle()) {
                looper.idle();
                quietSince = System.currentTimeMillis();
            }
        }
    }
}
