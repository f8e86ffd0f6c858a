/*
 * Runs the app end to end against a local stub server and prints what each screen shows, asserting
 * nothing. start launches the launcher activity, then drives the main looper until that activity
 * starts another one. It prints the current screen through print and collect, and builds the next
 * activity from the started intent. It stops after four screens, or when a screen starts nothing
 * within the wait.
 */
package com.ralreno.yrkj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralreno.yrkj.data.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.StubServer;

/**
 * The start example (README): plays the host. Starts the stub server, points the app at it, launches
 * StartActivity as the launcher would and follows each screen the app opens, printing its name and
 * visible texts. Not part of the test run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        // Port 0 lets the stub pick any free port, and the base URL it returns is where app
        // requests go.
        AppConfig.baseUrl = server.start(0);
        // These JVM proxy properties also route plain HTTP from clients that honour them through
        // the stub.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.port());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // Caps the walk at four screens, so a cycle of screens cannot run forever.
        for (int screens = 0; activity != null && screens < 4; screens++) {
            Intent next = null;
            // Each pass idles 50 ms of looper time and sleeps 10 ms of real time for background
            // threads, so 500 passes wait several seconds of real time for the next screen.
            for (int i = 0; i < 500 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
                next = shadowOf(activity).getNextStartedActivity();
            }
            print(activity);
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        server.stop();
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ":" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden view and its whole subtree are skipped, so only what a user would see is
        // printed.
        if (!view.isShown()) return;
        // Buttons and edit fields are TextViews too; empty ones are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
