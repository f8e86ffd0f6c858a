/*
 * Checks how ApiService turns stub replies into listener calls. Only a status of exactly "success"
 * reaches onSuccess, and a failure carries either the server's message or a fixed text, depending
 * on the call. call wraps a request in a proxy listener, waits until one callback has fired, and
 * returns OK or the failure text.
 */
package com.ralreno.yrkj.api;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ralreno.yrkj.AppTestSupport;
import com.ralreno.yrkj.rsq.LoginRsq;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

public class ApiServiceTest extends AppTestSupport {
    /**
     * The fixed failure text that some calls report instead of the server's message.
     */
    private static final String FIXED = "\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef";
    private static final String OK = "onSuccess";

    @Test
    public void onlySuccessStatusSucceedsAndFailuresCarryServerOrFixedText() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        LoginRsq.DataBean.UserBean me = newAccount("男").getUser();
        assertEquals(OK, call(Listeners.LoginRsqListener.class, l -> ApiService.login(app, "" + me.getUid(), me.getPassword(), l)));

        // The nano time makes the message unique, so a match can only come from this reply.
        String message = "refused " + System.nanoTime();
        withServerReply("{\"status\":\"fail\",\"message\":\"" + message + "\"}", () -> {
            // register and sayHi pass the server's message through, while login, modifyPassword
            // and getOnlineParam below replace it with the fixed text.
            assertEquals(message, call(Listeners.LoginRsqListener.class, l -> ApiService.register(app, "", "", "男", "test", "", l)));
            assertEquals(message, call(Listeners.SayHiRsqListener.class, l -> ApiService.sayHi(app, "t", me.getUid(), l)));
            assertEquals(FIXED, call(Listeners.LoginRsqListener.class, l -> ApiService.login(app, "" + me.getUid(), me.getPassword(), l)));
            assertEquals(FIXED, call(Listeners.PasswordModifyRsqListener.class, l -> ApiService.modifyPassword(app, "t", "a", "b", l)));
            assertEquals(FIXED, call(Listeners.OnlineParamRsqListener.class, l -> ApiService.getOnlineParam(app, l)));
        });
        // The status is compared case-sensitively: "Success" still fails, and its message is
        // passed on.
        withServerReply("{\"status\":\"Success\",\"message\":\"" + message + "\"}", () ->
                assertEquals(message, call(Listeners.LoginRsqListener.class, l -> ApiService.register(app, "", "", "男", "test", "", l))));
        // With null given to withServerReply, even the calls that forward messages fall back to
        // the fixed text.
        withServerReply(null, () -> {
            assertEquals(FIXED, call(Listeners.LoginRsqListener.class, l -> ApiService.register(app, "", "", "男", "test", "", l)));
            assertEquals(FIXED, call(Listeners.SayHiRsqListener.class, l -> ApiService.sayHi(app, "t", me.getUid(), l)));
        });
    }

    /** What reached the listener: OK for onSuccess, else the onFailure text. */
    private static <T> String call(Class<T> type, Consumer<T> request) {
        AtomicReference<String> result = new AtomicReference<>();
        T listener = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("onSuccess")) result.set(OK);
            if (method.getName().equals("onFailure")) result.set((String) args[0]);
            // The two ifs above are not exclusive, so a callback records its result and then
            // reaches this return; a constant hashCode keeps the proxy usable in hashed
            // collections.
            return method.getName().equals("hashCode") ? 0 : method.getName().equals("equals") ? proxy == args[0] : null;
        }));
        request.accept(listener);
        waitUntil(() -> result.get() != null);
        return result.get();
    }
}
