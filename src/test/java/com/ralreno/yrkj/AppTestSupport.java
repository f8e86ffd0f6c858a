package com.ralreno.yrkj;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralreno.yrkj.api.ApiService;
import com.ralreno.yrkj.api.Listeners;
import com.ralreno.yrkj.data.AppConfig;
import com.ralreno.yrkj.rsq.LoginRsq;
import com.ralreno.yrkj.ui.LoginActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared test host: one stub server per sandbox, the app pointed at it, and waits for its replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected static StubServer server;

    @Before
    public void startServer() throws IOException {
        if (server == null) {
            server = new StubServer();
            AppConfig.baseUrl = server.start(0);
            // the local-city lookup's fixed outside host reaches the stub through the proxy setting
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "" + server.port());
        }
    }

    /** Runs the main looper (and its delayed messages, 50 ms at a time) until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The next screen the activity starts, waiting for it. */
    protected static Intent nextStarted(Activity activity) {
        AtomicReference<Intent> next = new AtomicReference<>();
        waitUntil(() -> {
            next.set(shadowOf(activity).getNextStartedActivity());
            return next.get() != null;
        });
        return next.get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in through the login screen, as a user would; UserSession is filled by the app. */
    protected static Intent signIn(int uid, String password) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.id_edit, "" + uid);
        type(login, R.id.password_edit, password);
        click(login.getWindow().getDecorView(), R.id.login_btn);
        return nextStarted(login);
    }

    /** A new account of the given sex, made on the stub through ApiService.register. */
    protected static LoginRsq.DataBean newAccount(String sex) {
        AtomicReference<LoginRsq.DataBean> account = new AtomicReference<>();
        ApiService.register(RuntimeEnvironment.getApplication(), "", "", sex, "test", "", new Listeners.LoginRsqListener() {
            @Override
            public void onSuccess(LoginRsq rsq) {
                account.set(rsq.getData());
            }

            @Override
            public void onFailure(String errorMsg) {
                fail(errorMsg);
            }
        });
        waitUntil(() -> account.get() != null);
        return account.get();
    }

    /** A new account, signed in through the login screen. */
    protected static LoginRsq.DataBean signInNew(String sex) {
        LoginRsq.DataBean account = newAccount(sex);
        signIn(account.getUser().getUid(), account.getUser().getPassword());
        return account;
    }
}
