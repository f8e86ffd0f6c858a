/*
 * Checks that each ApiService call, run against the stub server, hands its parsed reply to the
 * matching Listeners callback. A reflective proxy stands in for any listener interface. It puts
 * the onSuccess argument, or the FAILED marker, into one shared reference that await polls and
 * clears, so calls must be made and awaited one at a time. The tests also check that getSysParam
 * answers later calls from a cached copy, and that failed calls leave nothing cached.
 */
package com.ralreno.yrkj.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.ralreno.yrkj.AppTestSupport;
import com.ralreno.yrkj.rsq.BaseRsq;
import com.ralreno.yrkj.rsq.CityLocalRsq;
import com.ralreno.yrkj.rsq.CityRsq;
import com.ralreno.yrkj.rsq.FateRsq;
import com.ralreno.yrkj.rsq.RankRsq;
import com.ralreno.yrkj.rsq.RongTokenRsq;
import com.ralreno.yrkj.rsq.SysParamRsq;
import com.ralreno.yrkj.util.PrefsHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

public class ApiCallsTest extends AppTestSupport {

    private static final String FAILED = "failed";
    /**
     * Null means no answer yet; await resets it, so the next call starts clean.
     */
    private final AtomicReference<Object> reply = new AtomicReference<>();
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** A listener of the given type that keeps what onSuccess gets, or FAILED on onFailure. */
    @SuppressWarnings("unchecked")
    private <L> L listener(Class<L> type) {
        // Only onSuccess and onFailure carry data. hashCode and equals get identity answers so the
        // code under test can store or compare the proxy, and every other method returns null.
        return (L) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("onSuccess")) reply.set(args[0]);
            else if (method.getName().equals("onFailure")) reply.set(FAILED);
            else if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
            else if (method.getName().equals("equals")) return proxy == args[0];
            return null;
        });
    }

    private Object await() {
        waitUntil(() -> reply.get() != null);
        return reply.getAndSet(null);
    }

    @Test
    public void eachCallAnswersThroughItsListener() {
        String token = newAccount("男").getToken();
        ApiService.getHotRank(ctx, 1, token, listener(Listeners.FateRsqListener.class));
        // Each list reply is checked against the stub's own user record for the same uid, so the
        // nick must have come from the server through parsing.
        FateRsq.DataBean.ListBean fate = ((FateRsq) await()).getData().getList().get(0);
        assertEquals(server.user(fate.getUser().getUid()).get("nick"), fate.getUser().getNick());
        ApiService.getCharmRank(ctx, 1, token, listener(Listeners.RankRsqListener.class));
        RankRsq.DataBean.ListBean rank = ((RankRsq) await()).getData().getList().get(0);
        assertEquals(server.user(rank.getUser().getUid()).get("nick"), rank.getUser().getNick());
        ApiService.getCityList(ctx, 1, token, listener(Listeners.CityRsqListener.class));
        CityRsq.DataBean.ListBean near = ((CityRsq) await()).getData().getList().get(0);
        assertEquals(server.user(near.getUid()).get("nick"), near.getNick());
        ApiService.getRongToken(ctx, token, listener(Listeners.RongTokenRsqListener.class));
        assertFalse(((RongTokenRsq) await()).getData().isEmpty());
        ApiService.checkSign(ctx, token, "device-1", listener(Listeners.CheckSignRsqListener.class));
        assertEquals("success", ((BaseRsq) await()).getStatus());
        ApiService.getSignScore(ctx, token, listener(Listeners.SignScoreListener.class));
        assertEquals("success", ((BaseRsq) await()).getStatus());
        ApiService.sendMessage(ctx, token, "581001", "你好", listener(Listeners.SendMessageListener.class));
        assertEquals("success", ((BaseRsq) await()).getStatus());
        ApiService.getLocalCity(ctx, listener(Listeners.CityLocalRsqListener.class));
        assertFalse(((CityLocalRsq) await()).getCity().isEmpty());

        ApiService.getSysParam(ctx, token, listener(Listeners.SysParamRsqListener.class));
        SysParamRsq fromStub = (SysParamRsq) await();
        assertFalse(fromStub.getData().isEmpty());
        // The stub refuses this token (see the next test), so a success here can only come from
        // the cache. There is no await, so the cached answer must reach the listener before
        // getSysParam returns.
        ApiService.getSysParam(ctx, "no-such-token", listener(Listeners.SysParamRsqListener.class));
        SysParamRsq cached = (SysParamRsq) reply.getAndSet(null);
        assertEquals(fromStub.getData().get(0).getCategory(), cached.getData().get(0).getCategory());
    }

    @Test
    public void failuresReachOnFailureAndAreNotCached() throws Exception {
        ApiService.getSysParam(ctx, "no-such-token", listener(Listeners.SysParamRsqListener.class));
        assertEquals(FAILED, await());
        // An empty parameter string shows the failed call stored nothing.
        assertEquals("", PrefsHelper.getParam(ctx));
        // This body carries a province and a city, yet getLocalCity must still report it through
        // onFailure.
        withServerReply("{\"ret\":0,\"province\":\"浙江\",\"city\":\"杭州\"}", () -> {
            ApiService.getLocalCity(ctx, listener(Listeners.CityLocalRsqListener.class));
            assertEquals(FAILED, await());
        });
    }
}
