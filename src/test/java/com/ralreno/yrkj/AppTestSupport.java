/*
 * Base class for Robolectric tests that drive the app against a local StubServer. startServer
 * points AppConfig.baseUrl at the stub and routes outside HTTP through it as a proxy. waitUntil
 * then pumps the main looper while network threads answer. signIn types into LoginActivity and
 * waits through nextStarted; newAccount and visitedBy call ApiService directly and wait on their
 * callbacks; startAsNew chains splash, sign-in and MainActivity; withServerReply temporarily moves
 * the proxy to another server.
 */
package com.ralreno.yrkj;

import static org.junit.Assert.assertEquals;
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
import com.ralreno.yrkj.util.PrefsHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared test host: one stub server per sandbox, the app pointed at it, and waits for its replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    /**
     * Static, so the same server and the accounts it holds outlive single tests; null only before
     * the first test runs.
     */
    protected static StubServer server;

    @Before
    public void startServer() throws IOException {
        if (server == null) {
            server = new StubServer();
            // Only the first test starts the stub. Port 0 lets the system pick a free port, and
            // start returns the base URL the app will call.
            AppConfig.baseUrl = server.start(0);
            // the local-city lookup's fixed outside host reaches the stub through the proxy setting
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "" + server.port());
        }
    }

    /** Runs the main looper (and its delayed messages, 50 ms at a time) until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        // The limit is 15 seconds of wall-clock time. Each pass advances the main looper by 50 ms
        // of virtual time so delayed posts fire, then sleeps 10 ms of real time so network threads
        // can deliver replies.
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
        // setup() runs the activity through create, start, resume and becoming visible before it
        // is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The next screen the activity starts, waiting for it. */
    protected static Intent nextStarted(Activity activity) {
        AtomicReference<Intent> next = new AtomicReference<>();
        waitUntil(() -> {
            // getNextStartedActivity removes the Intent it returns, so each call sees the next
            // start and never the same one twice.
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
        // Idling runs whatever the click posted to the main looper before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        // Returns the most recent toast, which may come from an earlier step if the last action
        // raised none.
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
        // Empty strings fill the other registration fields; a failure reply fails the test from
        // the callback.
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

    /** From the app's start: the splash applies the online params, a new account signs in and MainActivity connects the IM. */
    protected static LoginRsq.DataBean startAsNew(String sex) {
        Intent login = nextStarted(launch(StartActivity.class));
        // With no saved account the splash must go to the login screen; otherwise the rest of the
        // chain would start from the wrong place.
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginRsq.DataBean account = signInNew(sex);
        launch(MainActivity.class);
        // A non-empty IM token in prefs marks MainActivity's connection as done.
        waitUntil(() -> !PrefsHelper.getImToken(RuntimeEnvironment.getApplication()).isEmpty());
        return account;
    }

    /** A new account, signed in through the login screen. */
    protected static LoginRsq.DataBean signInNew(String sex) {
        LoginRsq.DataBean account = newAccount(sex);
        signIn(account.getUser().getUid(), account.getUser().getPassword());
        return account;
    }

    /** The "data" of the stub's reply to a form posted to path (key, value, key, value...). */
    protected static com.google.gson.JsonElement serverData(String path, String... form) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            // Pairs are joined as key=value with & between them, and only values are URL-encoded,
            // e.g. (token, a b) gives token=a+b. An odd number of arguments throws
            // ArrayIndexOutOfBoundsException.
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(java.net.URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        // NO_PROXY goes straight to the stub, bypassing the proxy port that withServerReply may
        // have moved elsewhere.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + server.port() + path).openConnection(java.net.Proxy.NO_PROXY);
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        String reply = new String(c.getInputStream().readAllBytes(), "UTF-8");
        return new com.google.gson.Gson().fromJson(reply, com.google.gson.JsonObject.class).get("data");
    }

    /** Runs body while every request is answered with reply (JSON) by another server, or finds no server when reply is null. */
    protected static void withServerReply(String reply, Runnable body) throws IOException {
        com.sun.net.httpserver.HttpServer other = null;
        int port;
        if (reply == null) {
            // Binding and then closing a socket leaves a port that was just free and now refuses
            // connections, so every request fails.
            try (java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
                port = closed.getLocalPort();
            }
        } else {
            other = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
            byte[] data = reply.getBytes("UTF-8");
            other.createContext("/", ex -> {
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                ex.sendResponseHeaders(200, data.length);
                ex.getResponseBody().write(data);
                ex.close();
            });
            other.start();
            port = other.getAddress().getPort();
        }
        // An empty nonProxyHosts makes even loopback requests use the proxy, so calls to the
        // stub's own address are redirected to port too.
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("http.proxyPort", "" + port);
        try {
            body.run();
        } finally {
            System.clearProperty("http.nonProxyHosts");
            System.setProperty("http.proxyPort", "" + server.port());
            if (other != null) other.stop(0);
        }
    }

    /** Runs the splash until it has applied the stub's online params to AppConfig. */
    protected static void splash() {
        // Clearing menuList first makes its return a sign that this splash, not an earlier one,
        // applied the params.
        AppConfig.menuList = null;
        launch(StartActivity.class);
        waitUntil(() -> AppConfig.menuList != null);
    }

    /** Signs a man's account in and opens the main screen with the Intent the login screen starts. */
    protected static MainActivity enterMain(LoginRsq.DataBean man) {
        return launch(MainActivity.class, signIn(man.getUser().getUid(), man.getUser().getPassword()));
    }

    /** What the stub holds for every user, in uid order (uids count up from the first seed). */
    protected static List<Map<String, Object>> stubUsers() {
        List<Map<String, Object>> users = new ArrayList<>();
        // Uids are tried upward until the stub rejects one with IllegalArgumentException, so the
        // list ends at the first missing uid.
        for (int uid = 581000; ; uid++) {
            try {
                users.add(server.user(uid));
            } catch (IllegalArgumentException end) {
                return users;
            }
        }
    }

    /** The text of view id in each row the list's adapter makes. */
    protected static List<String> rowTexts(android.widget.ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position.
            texts.add(text(list.getAdapter().getView(i, null, list), id));
        }
        return texts;
    }

    /** count new accounts open host's user page one after another (ApiService.getUserDetail); their uids in that order. */
    protected static List<Integer> visitedBy(int host, int count) {
        List<Integer> visitors = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            LoginRsq.DataBean visitor = newAccount("女");
            AtomicReference<Boolean> done = new AtomicReference<>(false);
            ApiService.getUserDetail(RuntimeEnvironment.getApplication(), visitor.getToken(), host, new Listeners.UserDetailRsqListener() {
                @Override
                public void onSuccess(com.ralreno.yrkj.rsq.UserDetailRsq rsq) {
                    done.set(true);
                }

                @Override
                public void onFailure(String errorMsg) {
                    fail(errorMsg);
                }
            });
            // Waiting before the next visitor keeps the visits, and the returned uids, in the same
            // order.
            waitUntil(done::get);
            visitors.add(visitor.getUser().getUid());
        }
        return visitors;
    }
}
