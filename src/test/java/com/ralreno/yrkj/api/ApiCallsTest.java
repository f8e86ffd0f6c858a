package com.ralreno.yrkj.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class ApiCallsTest extends AppTestSupport {

    private static final String FAILED = "failed";
    private final AtomicReference<Object> reply = new AtomicReference<>();
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** A listener of the given type that keeps what onSuccess gets, or FAILED on onFailure. */
    @SuppressWarnings("unchecked")
    private <L> L listener(Class<L> type) {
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
    public void fateRankAndNearbyPagesComeFromStub() {
        String token = newAccount("男").getToken();
        ApiService.getFatePage(ctx, 1, token, listener(Listeners.FateRsqListener.class));
        List<FateRsq.DataBean.ListBean> fate = ((FateRsq) await()).getData().getList();
        assertTrue(fate.size() > 1);
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < fate.size(); i++) {
            assertEquals("女", server.user(fate.get(i).getUser().getUid()).get("sex"));
            assertTrue(seen.add(fate.get(i).getUser().getUid()));
            if (i > 0) assertTrue(fate.get(i).getVideo().getClicks() <= fate.get(i - 1).getVideo().getClicks());
        }
        ApiService.getFatePage(ctx, 2, token, listener(Listeners.FateRsqListener.class));
        assertTrue(((FateRsq) await()).getData().getList().isEmpty());

        ApiService.getRank(ctx, 1, token, listener(Listeners.RankRsqListener.class));
        List<RankRsq.DataBean.ListBean> first = ((RankRsq) await()).getData().getList();
        ApiService.getRank(ctx, 2, token, listener(Listeners.RankRsqListener.class));
        List<RankRsq.DataBean.ListBean> ranks = ((RankRsq) await()).getData().getList();
        assertEquals(10, first.size());
        assertFalse(ranks.isEmpty());
        ranks.addAll(0, first);
        seen.clear();
        for (int i = 0; i < ranks.size(); i++) {
            assertEquals(server.user(ranks.get(i).getUser().getUid()).get("charms"), ranks.get(i).getScore());
            assertTrue(seen.add(ranks.get(i).getUser().getUid()));
            if (i > 0) assertTrue(ranks.get(i).getScore() <= ranks.get(i - 1).getScore());
        }

        ApiService.getCityList(ctx, 1, token, listener(Listeners.CityRsqListener.class));
        List<CityRsq.DataBean.ListBean> nearby = ((CityRsq) await()).getData().getList();
        assertTrue(nearby.size() > 1);
        for (int i = 0; i < nearby.size(); i++) {
            assertEquals("女", server.user(nearby.get(i).getUid()).get("sex"));
            if (i > 0) assertTrue(nearby.get(i).getDistance() >= nearby.get(i - 1).getDistance());
        }
    }

    @Test
    public void tokenSignCheckAndScoreAnswerOnlyAValidToken() {
        String token = newAccount("男").getToken();
        ApiService.getRongToken(ctx, token, listener(Listeners.RongTokenRsqListener.class));
        String im = ((RongTokenRsq) await()).getData();
        assertFalse(im.isEmpty());
        ApiService.getRongToken(ctx, token, listener(Listeners.RongTokenRsqListener.class));
        assertEquals(im, ((RongTokenRsq) await()).getData());
        ApiService.getRongToken(ctx, newAccount("男").getToken(), listener(Listeners.RongTokenRsqListener.class));
        assertNotEquals(im, ((RongTokenRsq) await()).getData());

        ApiService.checkSign(ctx, token, "device-1", listener(Listeners.CheckSignRsqListener.class));
        assertEquals("success", ((BaseRsq) await()).getStatus());
        ApiService.getBaseInfo(ctx, token, listener(Listeners.BaseRsqListener11.class));
        assertEquals("success", ((BaseRsq) await()).getStatus());
        for (String bad : new String[]{"", "no-such-token"}) {
            ApiService.getRongToken(ctx, bad, listener(Listeners.RongTokenRsqListener.class));
            assertEquals(FAILED, await());
            ApiService.checkSign(ctx, bad, "device-1", listener(Listeners.CheckSignRsqListener.class));
            assertEquals(FAILED, await());
            ApiService.getBaseInfo(ctx, bad, listener(Listeners.BaseRsqListener11.class));
            assertEquals(FAILED, await());
        }
    }

    @Test
    public void sysParamIsCachedOnlyAfterASuccess() {
        ApiService.getSysParam(ctx, "no-such-token", listener(Listeners.SysParamRsqListener.class));
        assertEquals(FAILED, await());
        assertEquals("", PrefsHelper.getParam(ctx));

        ApiService.getSysParam(ctx, newAccount("男").getToken(), listener(Listeners.SysParamRsqListener.class));
        assertNull(reply.get());
        SysParamRsq fromStub = (SysParamRsq) await();
        assertFalse(fromStub.getData().isEmpty());
        assertFalse(PrefsHelper.getParam(ctx).isEmpty());

        ApiService.getSysParam(ctx, "no-such-token", listener(Listeners.SysParamRsqListener.class));
        SysParamRsq cached = (SysParamRsq) reply.getAndSet(null);
        assertEquals(fromStub.getData().size(), cached.getData().size());
        for (int i = 0; i < cached.getData().size(); i++) {
            assertEquals(fromStub.getData().get(i).getCategory(), cached.getData().get(i).getCategory());
            assertEquals(fromStub.getData().get(i).getParams().size(), cached.getData().get(i).getParams().size());
        }
    }

    @Test
    public void localCitySucceedsOnlyOnRetOne() throws Exception {
        ApiService.getLocalCity(ctx, listener(Listeners.CityLocalRsqListener.class));
        CityLocalRsq here = (CityLocalRsq) await();
        assertFalse(here.getProvince().isEmpty());
        assertFalse(here.getCity().isEmpty());

        withServerReply("{\"ret\":1,\"province\":\"浙江\",\"city\":\"杭州\"}", () -> {
            ApiService.getLocalCity(ctx, listener(Listeners.CityLocalRsqListener.class));
            CityLocalRsq there = (CityLocalRsq) await();
            assertEquals("浙江", there.getProvince());
            assertEquals("杭州", there.getCity());
        });
        for (String reply : new String[]{"{\"ret\":-1,\"province\":\"浙江\",\"city\":\"杭州\"}", "{\"ret\":0}", null}) {
            withServerReply(reply, () -> {
                ApiService.getLocalCity(ctx, listener(Listeners.CityLocalRsqListener.class));
                assertEquals(FAILED, await());
            });
        }
    }
}
