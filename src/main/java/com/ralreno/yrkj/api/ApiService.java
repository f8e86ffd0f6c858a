/*
 * Sends each server call of the app as one Volley POST and reports the outcome to a typed listener
 * from Listeners. Each static method creates a RequestQueue from the given Context and builds a
 * GsonRequest (a StringRequest in getSysParam) whose anonymous getParams() fills the form body
 * from captured final arguments. It then sets the retry policy and enqueues the request, so
 * control returns to the caller at once and comes back later through onResponse or
 * onErrorResponse. The only state kept across calls is getSysParam's reply saved through
 * PrefsHelper. Four methods also send a timestamp with a CryptoUtil value that must be computed
 * together, before the request is built.
 */
package com.ralreno.yrkj.api;

import android.content.Context;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralreno.yrkj.data.SearchFilter;
import com.ralreno.yrkj.rsq.AccountRsq;
import com.ralreno.yrkj.rsq.BaseRsq;
import com.ralreno.yrkj.rsq.BottleRsq;
import com.ralreno.yrkj.rsq.CheckSignRsq;
import com.ralreno.yrkj.rsq.CityLocalRsq;
import com.ralreno.yrkj.rsq.CityRsq;
import com.ralreno.yrkj.rsq.CommentListRsq;
import com.ralreno.yrkj.rsq.FateRsq;
import com.ralreno.yrkj.rsq.GifListRsq;
import com.ralreno.yrkj.rsq.GifRsq;
import com.ralreno.yrkj.rsq.LoginRsq;
import com.ralreno.yrkj.rsq.ModelRsq;
import com.ralreno.yrkj.rsq.MyDetailRsq;
import com.ralreno.yrkj.rsq.MyFollowRsq;
import com.ralreno.yrkj.rsq.OnlineParamRsq;
import com.ralreno.yrkj.rsq.PasswordModifyRsq;
import com.ralreno.yrkj.rsq.PhotoListRsq;
import com.ralreno.yrkj.rsq.RadarRsq;
import com.ralreno.yrkj.rsq.RankRsq;
import com.ralreno.yrkj.rsq.RongTokenRsq;
import com.ralreno.yrkj.rsq.SayHiRsq;
import com.ralreno.yrkj.rsq.SendGifRsq;
import com.ralreno.yrkj.rsq.StartLogoRsq;
import com.ralreno.yrkj.rsq.SysParamRsq;
import com.ralreno.yrkj.rsq.UserDetailRsq;
import com.ralreno.yrkj.rsq.VideoDetailRsq;
import com.ralreno.yrkj.rsq.VisitCountRsq;
import com.ralreno.yrkj.rsq.WhoSeeMeRsq;
import com.ralreno.yrkj.util.Analytics;
import com.ralreno.yrkj.util.CommonUtils;
import com.ralreno.yrkj.util.CryptoUtil;
import com.ralreno.yrkj.util.DebugLog;
import com.ralreno.yrkj.util.PrefsHelper;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers, one per server call. Each builds a single request, reports back only through the
 * given listener, and for any delivered reply runs exactly one of onSuccess or onFailure. Every
 * GsonRequest here gets the same DefaultRetryPolicy(30000, 0, 1.0F) settings; getSysParam, which uses StringRequest
 * instead, gets none. Most bodies end with version and channelId. getOnlineParam and getLocalCity
 * send no body at all.
 */
public class ApiService {


    /**
     * Creates an account from the caller's province, city, sex, device id and channel id, and
     * sends no token. Unlike login and the token calls, channelId here is the argument, not
     * Analytics.getChannel(context), so whatever the caller passes is what the server receives.
     */
    public static void register(final Context context, final String province, final String city, final String sex, final String channelId, final String deviceId, final Listeners.LoginRsqListener listener) {
        // Each method builds its own RequestQueue from the context and shares nothing with other
        // calls, so callers must not rely on replies from separate calls arriving in the order the
        // calls were made.
        RequestQueue queue = Volley.newRequestQueue(context);
        // Posts to ApiUrls.registerUrl and hands the reply to the listener as a LoginRsq, the same
        // type login delivers.
        GsonRequest<LoginRsq> gsonRequest = new GsonRequest<LoginRsq>(Request.Method.POST, ApiUrls.registerUrl, LoginRsq.class, new Response.Listener<LoginRsq>() {
            // Volley's default delivery runs this callback on the main thread, so listeners may
            // touch views directly but should not block.
            @Override
            public void onResponse(LoginRsq loginRsq) {
                // Only an exact, case-sensitive "success" counts. Any other value, for example
                // "fail" or "Success", takes the failure branch.
                if (loginRsq.getStatus().equals("success")) {
                    listener.onSuccess(loginRsq);
                } else {
                    // register and sayHi are the only methods here that forward the server's
                    // getMessage() on a non-success status. Every other method replaces it with
                    // the fixed failure text.
                    listener.onFailure(loginRsq.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The VolleyError argument is dropped, so errors reported through this callback never carry
                // detail. The listener gets the same fixed text used throughout this class.
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // A fresh map is built on every getParams() call. Most values come from captured
                // finals, but version is looked up each time the body is built, not when register
                // was called.
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("province", province);
                mParams.put("city", city);
                mParams.put("sex", sex);
                mParams.put("deviceId", deviceId);
                mParams.put("channelId", channelId);
                mParams.put("version", CommonUtils.getVersion(context));
                return mParams;
            }
        };
        // Timeout of 30000 ms for the single attempt. With a retry count of 0 Volley does not
        // resend after a timeout, so the 1.0F backoff multiplier never comes into play, and a
        // reply slower than 30 s reaches onErrorResponse.
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        // Set the retry policy before add, so the dispatcher uses it from the first attempt. The
        // method returns right after queuing, before any listener call.
        queue.add(gsonRequest);
    }

    /**
     * Posts username and password with the channel from Analytics.getChannel. A refused login
     * reports the fixed text rather than the server's message, unlike register.
     */
    public static void login(final Context context, final String username, final String password, final Listeners.LoginRsqListener listener) {
        RequestQueue queue = Volley.newRequestQueue(context);
        GsonRequest<LoginRsq> gsonRequest = new GsonRequest<LoginRsq>(Request.Method.POST, ApiUrls.loginUrl, LoginRsq.class, new Response.Listener<LoginRsq>() {
            @Override
            public void onResponse(LoginRsq loginRsq) {
                // The reply object is the parsed LoginRsq. Its status string alone decides between
                // onSuccess and onFailure.
                if (loginRsq.getStatus().equals("success")) {
                    listener.onSuccess(loginRsq);
                } else {
                    // Because the server's message is dropped here, a rejected credential and any
                    // other non-success reply reach the listener as the same text.
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                // Both credentials are placed in the body exactly as the caller passed them;
                // Volley form-encodes the body later.
                mParams.put("username", username);
                mParams.put("password", password);
                mParams.put("channelId", Analytics.getChannel(context));
                mParams.put("version", CommonUtils.getVersion(context));
                return mParams;
            }
        };
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * Takes only the token and posts it to ApiUrls.squareRankingUrl. With no page parameter, the
     * body depends only on the token, so repeated calls send identical requests.
     */
    public static void getFate(final Context context, final String token, final Listeners.FateRsqListener listener) {
        RequestQueue queue = Volley.newRequestQueue(context);
        GsonRequest<FateRsq> gsonRequest = new GsonRequest<FateRsq>(Request.Method.POST, ApiUrls.squareRankingUrl, FateRsq.class, new Response.Listener<FateRsq>() {
            @Override
            public void onResponse(FateRsq fateRsq) {
                // A FateRsq with any status other than "success" is not passed on; the listener
                // only ever receives successful FateRsq objects.
                if (fateRsq.getStatus().equals("success")) {
                    listener.onSuccess(fateRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * Paged variant returning the same FateRsq type and listener as getFate, but against
     * ApiUrls.hotRankingUrl with a pageId.
     */
    public static void getHotRank(final Context context, final int pageId, final String token, final Listeners.FateRsqListener listener) {
        RequestQueue queue = Volley.newRequestQueue(context);
        GsonRequest<FateRsq> gsonRequest = new GsonRequest<FateRsq>(Request.Method.POST, ApiUrls.hotRankingUrl, FateRsq.class, new Response.Listener<FateRsq>() {
            @Override
            public void onResponse(FateRsq fateRsq) {
                if (fateRsq.getStatus().equals("success")) {
                    listener.onSuccess(fateRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                // pageId + "" gives the decimal text, so 2 becomes "2" and -1 becomes "-1". No
                // range check is made here, so whether pages start at 0 or 1 is settled between
                // the caller and the server.
                mParams.put("pageId", pageId + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * Charm ranking page parsed as RankRsq from ApiUrls.charmRankingUrl. The body is token,
     * pageId, version and channelId.
     */
    public static void getCharmRank(final Context context, final int pageId, final String token, final Listeners.RankRsqListener listener) {
        RequestQueue queue = Volley.newRequestQueue(context);
        GsonRequest<RankRsq> gsonRequest = new GsonRequest<RankRsq>(Request.Method.POST, ApiUrls.charmRankingUrl, RankRsq.class, new Response.Listener<RankRsq>() {
            @Override
            public void onResponse(RankRsq rankRsq) {
                if (rankRsq.getStatus().equals("success")) {
                    listener.onSuccess(rankRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                // The page number is sent the same way in every paged call in this class, as the
                // int converted to decimal text.
                mParams.put("pageId", pageId + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * Same body and result type as getCharmRank; only the endpoint differs (ApiUrls.regalRankingUrl).
     * No type value is sent.
     */
    public static void getRegalRank(final Context context, final int pageId, final String token, final Listeners.RankRsqListener listener) {
        // Rankings differ only by URL, so adding another ranking means copying this method with a
        // new ApiUrls field; the RankRsqListener contract stays the same.
        RequestQueue queue = Volley.newRequestQueue(context);
        GsonRequest<RankRsq> gsonRequest = new GsonRequest<RankRsq>(Request.Method.POST, ApiUrls.regalRankingUrl, RankRsq.class, new Response.Listener<RankRsq>() {
            @Override
            public void onResponse(RankRsq rankRsq) {
                if (rankRsq.getStatus().equals("success")) {
                    listener.onSuccess(rankRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("pageId", pageId + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * Posts to ApiUrls.nearbyRankingUrl and returns a CityRsq. searchUsers returns the same type,
     * so one CityRsqListener can serve both lists.
     */
    public static void getCityList(final Context context, final int pageId, final String token, final Listeners.CityRsqListener listener) {
        RequestQueue queue = Volley.newRequestQueue(context);
        GsonRequest<CityRsq> gsonRequest = new GsonRequest<CityRsq>(Request.Method.POST, ApiUrls.nearbyRankingUrl, CityRsq.class, new Response.Listener<CityRsq>() {
            @Override
            public void onResponse(CityRsq cityRsq) {
                if (cityRsq.getStatus().equals("success")) {
                    listener.onSuccess(cityRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("pageId", pageId + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * Sends a greeting to user recuid. Like register, a non-success reply forwards getMessage() to
     * onFailure instead of the fixed text.
     */
    public static void sayHi(final Context context, final String token, final int recuid, final Listeners.SayHiRsqListener listener) {
        RequestQueue queue = Volley.newRequestQueue(context);
        GsonRequest<SayHiRsq> gsonRequest = new GsonRequest<SayHiRsq>(Request.Method.POST, ApiUrls.sayHiSendUrl, SayHiRsq.class, new Response.Listener<SayHiRsq>() {
            @Override
            public void onResponse(SayHiRsq sayHiRsq) {
                if (sayHiRsq.getStatus().equals("success")) {
                    listener.onSuccess(sayHiRsq);
                } else {
                    // Any text the server put in the message field reaches the listener unchanged.
                    listener.onFailure(sayHiRsq.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                // recuid is an int in the signature and goes out as its decimal text, e.g. 42
                // becomes "42".
                mParams.put("recuid", recuid + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * Fetches a user's page by uid from ApiUrls.homePageUrl. It is one of the four calls that add
     * an sTime/encryptstr pair to the body.
     */
    public static void getUserDetail(final Context context, final String token, final int uid, final Listeners.UserDetailRsqListener listener) {
        // sTime 必须与 encryptstr 中拼接的时间一致
        final long sTime = System.currentTimeMillis();
        // Both values are computed once, before the request exists, and captured as finals. So getParams()
        // sends this exact pair however often the body is built. Reading the clock again inside
        // getParams() would break the match described above.
        final String encryptStr = CryptoUtil.encrypt("REQUEST_KEY_PLACEHOLDER" + sTime);

        // The queue is created after the pair is fixed, so the timestamp marks when getUserDetail
        // was called, not when the request leaves the queue.
        RequestQueue queue = Volley.newRequestQueue(context);
        GsonRequest<UserDetailRsq> gsonRequest = new GsonRequest<UserDetailRsq>(Request.Method.POST, ApiUrls.homePageUrl, UserDetailRsq.class, new Response.Listener<UserDetailRsq>() {
            @Override
            public void onResponse(UserDetailRsq userDetailRsq) {
                // The listener receives the parsed UserDetailRsq only when its status is exactly
                // "success".
                if (userDetailRsq.getStatus().equals("success")) {
                    listener.onSuccess(userDetailRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("uid", uid + "");
                // encryptStr is the CryptoUtil output for the fixed prefix followed by sTime's
                // digits. Changing either sent value alone would make the pair disagree.
                mParams.put("encryptstr", encryptStr);
                // sTime + "" uses the same long-to-decimal conversion as the concatenation above,
                // so the digits sent here are exactly the digits that went into the encrypted
                // input.
                mParams.put("sTime", sTime + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * Paged photo list for user uid from ApiUrls.photoListUrl, carrying the same timestamp pair as
     * getUserDetail.
     */
    public static void getPhotoList(final Context context, final String token, final int uid, final int pageId, final Listeners.PhotoListRsqListener listener) {
        // sTime 必须与 encryptstr 中拼接的时间一致
        final long sTime = System.currentTimeMillis();
        // Taken before the request is built, so the pair stays matched in getParams().
        final String encryptStr = CryptoUtil.encrypt("REQUEST_KEY_PLACEHOLDER" + sTime);
        // Built after the pair, as in getUserDetail; a long wait in the queue does not refresh the
        // timestamp.
        RequestQueue queue = Volley.newRequestQueue(context);
        GsonRequest<PhotoListRsq> gsonRequest = new GsonRequest<PhotoListRsq>(Request.Method.POST, ApiUrls.photoListUrl, PhotoListRsq.class, new Response.Listener<PhotoListRsq>() {
            @Override
            public void onResponse(PhotoListRsq photoListRsq) {
                if (photoListRsq.getStatus().equals("success")) {
                    listener.onSuccess(photoListRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("uid", uid + "");
                // The body holds both uid and pageId, so the listing is addressed by user and page
                // together.
                mParams.put("pageId", pageId + "");
                mParams.put("encryptstr", encryptStr);
                mParams.put("sTime", sTime + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * Posts the token to ApiUrls.rongTokenUrl and delivers a RongTokenRsq. The body is just token,
     * version and channelId.
     */
    public static void getRongToken(final Context context, final String token, final Listeners.RongTokenRsqListener listener) {
        RequestQueue queue = Volley.newRequestQueue(context);
        GsonRequest<RongTokenRsq> gsonRequest = new GsonRequest<RongTokenRsq>(Request.Method.POST, ApiUrls.rongTokenUrl, RongTokenRsq.class, new Response.Listener<RongTokenRsq>() {
            @Override
            public void onResponse(RongTokenRsq rongTokenRsq) {
                // Only a "success" status reaches onSuccess, so callers can read the returned
                // object without checking its status again.
                if (rongTokenRsq.getStatus().equals("success")) {
                    listener.onSuccess(rongTokenRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * Comment list for videoId from ApiUrls.commentListUrl. There is no pageId, so this call
     * cannot ask for anything past the first batch of the requested size.
     */
    public static void getCommentList(final Context context, final String token, final int videoId,  final Listeners.CommentListRsqListener listener) {
        RequestQueue queue = Volley.newRequestQueue(context);
        GsonRequest<CommentListRsq> gsonRequest = new GsonRequest<CommentListRsq>(Request.Method.POST, ApiUrls.commentListUrl, CommentListRsq.class, new Response.Listener<CommentListRsq>() {
            @Override
            public void onResponse(CommentListRsq commentListRsq) {
                if (commentListRsq.getStatus().equals("success")) {
                    listener.onSuccess(commentListRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("videoId", videoId + "");
                // 100 + "" is the literal "100". Every comment-list request asks for this size,
                // whatever the caller wants.
                mParams.put("size", 100 + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * Posts a comment with content on videoId, addressed to recuid, to ApiUrls.commentAddUrl. The
     * reply is a bare BaseRsq.
     */
    public static void sendComment(final Context context, final String token, final int videoId, final String content, final int recuid, final Listeners.SendCommentListener listener) {
        RequestQueue queue = Volley.newRequestQueue(context);
        GsonRequest<BaseRsq> gsonRequest = new GsonRequest<BaseRsq>(Request.Method.POST, ApiUrls.commentAddUrl, BaseRsq.class, new Response.Listener<BaseRsq>() {
            @Override
            public void onResponse(BaseRsq baseRsq) {
                if (baseRsq.getStatus().equals("success")) {
                    listener.onSuccess(baseRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("videoId", videoId + "");
                // content is put in as given. Volley form-encodes the body with the request's
                // parameter encoding, so spaces and non-ASCII text are escaped at that step, not
                // here.
                mParams.put("content", content);
                // recuid travels alongside videoId, so the server receives both the video and the
                // user the comment is addressed to.
                mParams.put("recuid", recuid + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * Paged visitor list from ApiUrls.visitListUrl, delivered as WhoSeeMeRsq.
     */
    public static void getWhoSeeMe(final Context context, final int pageId, final String token, final Listeners.WhoSeeMeRsqListener listener) {
        RequestQueue queue = Volley.newRequestQueue(context);
        GsonRequest<WhoSeeMeRsq> gsonRequest = new GsonRequest<WhoSeeMeRsq>(Request.Method.POST, ApiUrls.visitListUrl, WhoSeeMeRsq.class, new Response.Listener<WhoSeeMeRsq>() {
            @Override
            public void onResponse(WhoSeeMeRsq whoSeeMeRsq) {
                // A non-success WhoSeeMeRsq is discarded and only the fixed failure text is
                // reported.
                if (whoSeeMeRsq.getStatus().equals("success")) {
                    listener.onSuccess(whoSeeMeRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("pageId", pageId + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * Deletes photoId through ApiUrls.photoDeleteUrl. The parameter order (photoId before token)
     * differs from most methods here, which take token first, so positional callers must not swap
     * them.
     */
    public static void deletePhoto(final Context context, final int photoId, final String token, final Listeners.DeletePhotoListener listener) {
        RequestQueue queue = Volley.newRequestQueue(context);
        GsonRequest<BaseRsq> gsonRequest = new GsonRequest<BaseRsq>(Request.Method.POST, ApiUrls.photoDeleteUrl, BaseRsq.class, new Response.Listener<BaseRsq>() {
            @Override
            public void onResponse(BaseRsq baseRsq) {
                if (baseRsq.getStatus().equals("success")) {
                    listener.onSuccess(baseRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                // The int photoId goes out as its decimal text under the key photoId.
                mParams.put("photoId", photoId + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * Reads a user record by uid from ApiUrls.userDetailUrl as MyDetailRsq. Unlike getUserDetail,
     * it sends no sTime/encryptstr pair.
     */
    public static void getMyDetail(final Context context, final String token, final int uid, final Listeners.MyDetailRsqListener listener) {
        RequestQueue queue = Volley.newRequestQueue(context);
        GsonRequest<MyDetailRsq> gsonRequest = new GsonRequest<MyDetailRsq>(Request.Method.POST, ApiUrls.userDetailUrl, MyDetailRsq.class, new Response.Listener<MyDetailRsq>() {
            @Override
            public void onResponse(MyDetailRsq myDetailRsq) {
                if (myDetailRsq.getStatus().equals("success")) {
                    listener.onSuccess(myDetailRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("uid", uid + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * One-field update. item names the field, and value goes out under the key itemValue, not
     * value.
     */
    public static void updateMyItem(final Context context, final String token, final String item, final String value, final Listeners.UpdateItemListener listener) {
        RequestQueue queue = Volley.newRequestQueue(context);
        GsonRequest<BaseRsq> gsonRequest = new GsonRequest<BaseRsq>(Request.Method.POST, ApiUrls.updateSingleUrl, BaseRsq.class, new Response.Listener<BaseRsq>() {
            @Override
            public void onResponse(BaseRsq baseRsq) {
                if (baseRsq.getStatus().equals("success")) {
                    listener.onSuccess(baseRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                // Whatever string the caller passes as item is sent unchanged. No list of allowed
                // field names is kept here, so a misspelt item fails only on the server side.
                mParams.put("item", item);
                mParams.put("itemValue", value);
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * Posts the token to ApiUrls.accountUrl and returns an AccountRsq.
     */
    public static void getAccount(final Context context, final String token, final Listeners.AccountRsqListener listener) {
        RequestQueue queue = Volley.newRequestQueue(context);
        GsonRequest<AccountRsq> gsonRequest = new GsonRequest<AccountRsq>(Request.Method.POST, ApiUrls.accountUrl, AccountRsq.class, new Response.Listener<AccountRsq>() {
            @Override
            public void onResponse(AccountRsq accountRsq) {
                // The account object reaches the listener only when the status is "success".
                if (accountRsq.getStatus().equals("success")) {
                    listener.onSuccess(accountRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * Sends the token with a caller-supplied deviceId to ApiUrls.signCheckUrl and returns a
     * CheckSignRsq.
     */
    public static void checkSign(final Context context, final String token, final String deviceId, final Listeners.CheckSignRsqListener listener) {
        RequestQueue queue = Volley.newRequestQueue(context);
        GsonRequest<CheckSignRsq> gsonRequest = new GsonRequest<CheckSignRsq>(Request.Method.POST, ApiUrls.signCheckUrl, CheckSignRsq.class, new Response.Listener<CheckSignRsq>() {
            @Override
            public void onResponse(CheckSignRsq checkSignRsq) {
                if (checkSignRsq.getStatus().equals("success")) {
                    listener.onSuccess(checkSignRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                // deviceId comes from the argument, as in register, not from anything looked up
                // inside this class.
                mParams.put("deviceId", deviceId);
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * Posts the token to ApiUrls.signScoreUrl and returns a bare BaseRsq.
     */
    public static void getSignScore(final Context context, final String token, final Listeners.SignScoreListener listener) {
        // A fresh queue and a body of only token, version and channelId, like getAccount, but the
        // listener receives a plain BaseRsq with no typed payload.
        RequestQueue queue = Volley.newRequestQueue(context);
        GsonRequest<BaseRsq> gsonRequest = new GsonRequest<BaseRsq>(Request.Method.POST, ApiUrls.signScoreUrl, BaseRsq.class, new Response.Listener<BaseRsq>() {
            @Override
            public void onResponse(BaseRsq baseRsq) {
                if (baseRsq.getStatus().equals("success")) {
                    listener.onSuccess(baseRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * Logs the token out on the server only. Nothing local is cleared here; the PrefsHelper copy
     * that getSysParam reads survives a logout.
     */
    public static void logout(final Context context, final String token, final Listeners.LogoutListener listener) {
        RequestQueue queue = Volley.newRequestQueue(context);
        GsonRequest<BaseRsq> gsonRequest = new GsonRequest<BaseRsq>(Request.Method.POST, ApiUrls.logoutUrl, BaseRsq.class, new Response.Listener<BaseRsq>() {
            @Override
            public void onResponse(BaseRsq baseRsq) {
                // The listener learns of a completed logout only on "success". Any local cleanup
                // for other outcomes is left to the caller.
                if (baseRsq.getStatus().equals("success")) {
                    listener.onSuccess(baseRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * Sends the old and new passwords under oldPwd and newPwd. A refused old password and a
     * network failure both reach onFailure with the same fixed text.
     */
    public static void modifyPassword(final Context context, final String token, final String oldPassword, final String newPassword, final Listeners.PasswordModifyRsqListener listener) {
        RequestQueue queue = Volley.newRequestQueue(context);
        GsonRequest<PasswordModifyRsq> gsonRequest = new GsonRequest<PasswordModifyRsq>(Request.Method.POST, ApiUrls.updatePwdUrl, PasswordModifyRsq.class, new Response.Listener<PasswordModifyRsq>() {
            @Override
            public void onResponse(PasswordModifyRsq passwordModifyRsq) {
                if (passwordModifyRsq.getStatus().equals("success")) {
                    listener.onSuccess(passwordModifyRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                // Both passwords are sent exactly as passed; any rule about matching or strength
                // is outside this method.
                mParams.put("oldPwd", oldPassword);
                mParams.put("newPwd", newPassword);
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * Video detail for videoId as seen by uid, from ApiUrls.videoGetUrl, with the same timestamp
     * pair as the other encrypted calls.
     */
    public static void getVideoDetail(final Context context, final String token, final int videoId, final int uid, final Listeners.VideoDetailRsqListener listener) {
        // sTime 必须与 encryptstr 中拼接的时间一致
        final long sTime = System.currentTimeMillis();
        // Captured before construction so getParams() sends a matching pair.
        final String encryptStr = CryptoUtil.encrypt("REQUEST_KEY_PLACEHOLDER" + sTime);
        RequestQueue queue = Volley.newRequestQueue(context);
        GsonRequest<VideoDetailRsq> gsonRequest = new GsonRequest<VideoDetailRsq>(Request.Method.POST, ApiUrls.videoGetUrl, VideoDetailRsq.class, new Response.Listener<VideoDetailRsq>() {
            @Override
            public void onResponse(VideoDetailRsq videoDetailRsq) {
                // The parsed VideoDetailRsq is delivered only when the status is "success".
                if (videoDetailRsq.getStatus().equals("success")) {
                    listener.onSuccess(videoDetailRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("videoId", videoId + "");
                mParams.put("uid", uid + "");
                mParams.put("encryptstr", encryptStr);
                mParams.put("sTime", sTime + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * Cache-first. If PrefsHelper holds a non-empty saved reply, it is parsed and returned without
     * a network call; otherwise the endpoint is posted and a successful raw reply is stored for
     * later.
     */
    public static void getSysParam(final Context context, final String token, final Listeners.SysParamRsqListener listener) {
        // param is the raw JSON text saved by an earlier successful network call on this same
        // path.
        String param = PrefsHelper.getParam(context);
        // CommonUtils.isEmpty picks the branch. Once a reply is stored, every later call takes the
        // local branch, and nothing in this class clears or refreshes the stored copy.
        if (!CommonUtils.isEmpty(param)) {
            // The two DebugLog lines are the only sign of which branch served a given call.
            DebugLog.print("get sys param from local");
            Gson gson = new Gson();
            // On this branch the token argument is not used, and the stored text is not checked
            // for "success" again, since only successful replies are ever saved.
            SysParamRsq sysParamRsq = gson.fromJson(param, SysParamRsq.class);
            // Here the listener runs synchronously, before getSysParam returns, while the network
            // branch calls back later. Callers must cope with both orders.
            listener.onSuccess(sysParamRsq);
        } else {
            DebugLog.print("get sys param from network");
            RequestQueue queue = Volley.newRequestQueue(context);
            // A StringRequest is used so the raw reply text is available both to parse and to save
            // verbatim.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrls.sysParamUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // Parsed with a new plain Gson instance, the same way the cached text is
                    // parsed above, so both branches yield equivalent objects.
                    SysParamRsq sysParamRsq = new Gson().fromJson(s, SysParamRsq.class);
                    if (sysParamRsq.getStatus().equals("success")) {
                        // Saved before the listener runs, so the cache is filled even if the
                        // listener throws. A non-success reply is never saved, so the next call
                        // goes to the network again.
                        PrefsHelper.saveParam(context, s);
                        listener.onSuccess(sysParamRsq);
                    } else {
                        listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> mParams = new HashMap<String, String>();
                    mParams.put("token", token);
                    mParams.put("version", CommonUtils.getVersion(context));
                    mParams.put("channelId", Analytics.getChannel(context));
                    return mParams;
                }
            };
            // Unlike every other call here, no DefaultRetryPolicy settings are applied to this request.
            queue.add(stringRequest);
        }
    }

    /**
     * Search. Each form key is filled from the SearchFilter getter of the same name.
     * Numeric getters are sent as decimal strings.
     */
    public static void searchUsers(final Context context, final String token, final SearchFilter searchFilter, final int pageId, final Listeners.CityRsqListener listener) {
        // Paged search results from ApiUrls.rankingSearchUrl, delivered as CityRsq like
        // getCityList.
        RequestQueue queue = Volley.newRequestQueue(context);
        GsonRequest<CityRsq> gsonRequest = new GsonRequest<CityRsq>(Request.Method.POST, ApiUrls.rankingSearchUrl, CityRsq.class, new Response.Listener<CityRsq>() {
            @Override
            public void onResponse(CityRsq cityRsq) {
                if (cityRsq.getStatus().equals("success")) {
                    listener.onSuccess(cityRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                // String getters go in unchanged. A filter age range of 18 to 30 goes out as
                // startAge "18" and endAge "30". Nothing here checks that start is not above end,
                // so a reversed range is passed on as given.
                mParams.put("sex", searchFilter.getSex());
                mParams.put("startAge", searchFilter.getStartAge() + "");
                mParams.put("endAge", searchFilter.getEndAge() + "");
                // province is always sent empty, as is userType below, whatever searchFilter holds.
                mParams.put("province", "");
                // Height bounds follow the same pattern as the age bounds, one key for each end of
                // the range.
                mParams.put("startHeight", searchFilter.getStartHeight() + "");
                mParams.put("endHeight", searchFilter.getEndHeight() + "");
                // Each of these string getters is copied under its own key, so whatever the filter
                // holds is sent, including an empty string.
                mParams.put("eduLevel", searchFilter.getEduLevel());
                mParams.put("salary", searchFilter.getSalary());
                mParams.put("emot", searchFilter.getEmot());
                mParams.put("sexOppion", searchFilter.getSexOppion());
                mParams.put("love", searchFilter.getLove());
                mParams.put("lovePart", searchFilter.getLovePart());
                mParams.put("userType", "");
                // The page number sits after the filter keys. In a HashMap the insertion order has
                // no effect on the body.
                mParams.put("pageId", pageId + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * Posts the token to ApiUrls.visitCountUrl and returns a VisitCountRsq.
     */
    public static void getVisitCount(final Context context, final String token, final Listeners.VisitCountRsqListener listener) {
        RequestQueue queue = Volley.newRequestQueue(context);
        GsonRequest<VisitCountRsq> gsonRequest = new GsonRequest<VisitCountRsq>(Request.Method.POST, ApiUrls.visitCountUrl, VisitCountRsq.class, new Response.Listener<VisitCountRsq>() {
            @Override
            public void onResponse(VisitCountRsq visitCountRsq) {
                // A reply whose status is not "success" is replaced by the fixed failure text.
                if (visitCountRsq.getStatus().equals("success")) {
                    listener.onSuccess(visitCountRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * Sends content to receiverId under the key toUserId, posting to ApiUrls.receiveMsgUrl.
     * receiverId is a String, unlike the int ids elsewhere, so it goes in without conversion.
     */
    public static void sendMessage(final Context context, final String token, final String receiverId, final String content, final Listeners.SendMessageListener listener) {
        RequestQueue queue = Volley.newRequestQueue(context);
        GsonRequest<BaseRsq> gsonRequest = new GsonRequest<BaseRsq>(Request.Method.POST, ApiUrls.receiveMsgUrl, BaseRsq.class, new Response.Listener<BaseRsq>() {
            @Override
            public void onResponse(BaseRsq baseRsq) {
                if (baseRsq.getStatus().equals("success")) {
                    listener.onSuccess(baseRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                // The body key is toUserId although the parameter is named receiverId; the server
                // sees only the key.
                mParams.put("toUserId", receiverId);
                mParams.put("content", content);
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * No getParams() override, so no body parameters are sent: no token, version or channelId.
     */
    public static void getOnlineParam(final Context context, final Listeners.OnlineParamRsqListener listener) {
        RequestQueue queue = Volley.newRequestQueue(context);
        // The constructor call ends without an anonymous class body, so the request keeps
        // GsonRequest's own parameter handling.
        GsonRequest<OnlineParamRsq> gsonRequest = new GsonRequest<OnlineParamRsq>(Request.Method.POST, ApiUrls.onlineParamUrl, OnlineParamRsq.class, new Response.Listener<OnlineParamRsq>() {
            @Override
            public void onResponse(OnlineParamRsq onlineParamRsq) {
                // Success is judged by the status string, as in the token calls, even though no
                // token is sent.
                if (onlineParamRsq.getStatus().equals("success")) {
                    listener.onSuccess(onlineParamRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        });
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * Follows user uid through ApiUrls.followAddUrl and returns a bare BaseRsq.
     */
    public static void addFollow(final Context context, final String token, final int uid, final Listeners.FollowListener listener) {
        RequestQueue queue = Volley.newRequestQueue(context);
        GsonRequest<BaseRsq> gsonRequest = new GsonRequest<BaseRsq>(Request.Method.POST, ApiUrls.followAddUrl, BaseRsq.class, new Response.Listener<BaseRsq>() {
            @Override
            public void onResponse(BaseRsq baseRsq) {
                if (baseRsq.getStatus().equals("success")) {
                    listener.onSuccess(baseRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                // The target user goes out as the decimal text of uid.
                mParams.put("uid", uid + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * Same body as addFollow, but sent to ApiUrls.followDeleteUrl; both take a FollowListener.
     */
    public static void deleteFollow(final Context context, final String token, final int uid, final Listeners.FollowListener listener) {
        // Only the URL separates unfollow from follow, so a listener shared by both cannot tell
        // from the reply which action succeeded.
        RequestQueue queue = Volley.newRequestQueue(context);
        GsonRequest<BaseRsq> gsonRequest = new GsonRequest<BaseRsq>(Request.Method.POST, ApiUrls.followDeleteUrl, BaseRsq.class, new Response.Listener<BaseRsq>() {
            @Override
            public void onResponse(BaseRsq baseRsq) {
                if (baseRsq.getStatus().equals("success")) {
                    listener.onSuccess(baseRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("uid", uid + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * Paged list of followed users from ApiUrls.followListUrl, delivered as MyFollowRsq.
     */
    public static void getMyFollow(final Context context, final int pageId, final String token, final Listeners.MyFollowRsqListener listener) {
        RequestQueue queue = Volley.newRequestQueue(context);
        GsonRequest<MyFollowRsq> gsonRequest = new GsonRequest<MyFollowRsq>(Request.Method.POST, ApiUrls.followListUrl, MyFollowRsq.class, new Response.Listener<MyFollowRsq>() {
            @Override
            public void onResponse(MyFollowRsq myFollowRsq) {
                if (myFollowRsq.getStatus().equals("success")) {
                    listener.onSuccess(myFollowRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                // The page number is converted exactly as in the other paged calls.
                mParams.put("pageId", pageId + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * Posts content to ApiUrls.broadcastUrl with the token. The reply is a bare BaseRsq.
     */
    public static void sendBroadcast(final Context context, final String token, final String content, final Listeners.BroadcastListener listener) {
        RequestQueue queue = Volley.newRequestQueue(context);
        GsonRequest<BaseRsq> gsonRequest = new GsonRequest<BaseRsq>(Request.Method.POST, ApiUrls.broadcastUrl, BaseRsq.class, new Response.Listener<BaseRsq>() {
            @Override
            public void onResponse(BaseRsq baseRsq) {
                if (baseRsq.getStatus().equals("success")) {
                    listener.onSuccess(baseRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("content", content);
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * Posts a report's content to ApiUrls.tipoffAddUrl. The body is the same shape as
     * sendBroadcast's; only the URL differs.
     */
    public static void submitReport(final Context context, final String token, final String content, final Listeners.ReportListener listener) {
        RequestQueue queue = Volley.newRequestQueue(context);
        GsonRequest<BaseRsq> gsonRequest = new GsonRequest<BaseRsq>(Request.Method.POST, ApiUrls.tipoffAddUrl, BaseRsq.class, new Response.Listener<BaseRsq>() {
            @Override
            public void onResponse(BaseRsq baseRsq) {
                if (baseRsq.getStatus().equals("success")) {
                    listener.onSuccess(baseRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                // The report content is sent as one free-text field; no target id is included in
                // this body.
                mParams.put("content", content);
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * Looks up the device's city through an absolute URL written here in full, not taken from
     * ApiUrls, with format=json in the query string. The reply is a CityLocalRsq.
     */
    public static void getLocalCity(final Context context, final Listeners.CityLocalRsqListener listener) {
        RequestQueue queue = Volley.newRequestQueue(context);
        GsonRequest<CityLocalRsq> gsonRequest = new GsonRequest<CityLocalRsq>(Request.Method.POST, "http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=json", CityLocalRsq.class, new Response.Listener<CityLocalRsq>() {
            @Override
            public void onResponse(CityLocalRsq cityLocalRsq) {
                // Success is a numeric ret of 1, not a status string. Any other value, such as 0
                // or -1, goes to onFailure.
                if (cityLocalRsq.getRet() == 1) {
                    listener.onSuccess(cityLocalRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        });
        // The same 30000 ms single-attempt policy applies to this external lookup as to the app's
        // own server.
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * Posts the token to ApiUrls.radarUrl and returns a RadarRsq.
     */
    public static void getRadar(final Context context, final String token, final Listeners.RadarRsqListener listener) {
        RequestQueue queue = Volley.newRequestQueue(context);
        GsonRequest<RadarRsq> gsonRequest = new GsonRequest<RadarRsq>(Request.Method.POST, ApiUrls.radarUrl, RadarRsq.class, new Response.Listener<RadarRsq>() {
            @Override
            public void onResponse(RadarRsq radarRsq) {
                // The RadarRsq reaches the listener only when its status is "success".
                if (radarRsq.getStatus().equals("success")) {
                    listener.onSuccess(radarRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * Fetches a BottleRsq from ApiUrls.receiveDriftUrl. The body holds only token, version and
     * channelId, so any selection is made on the server.
     */
    public static void getBottle(final Context context, final String token, final Listeners.BottleRsqListener listener) {
        RequestQueue queue = Volley.newRequestQueue(context);
        GsonRequest<BottleRsq> gsonRequest = new GsonRequest<BottleRsq>(Request.Method.POST, ApiUrls.receiveDriftUrl, BottleRsq.class, new Response.Listener<BottleRsq>() {
            @Override
            public void onResponse(BottleRsq bottleRsq) {
                if (bottleRsq.getStatus().equals("success")) {
                    listener.onSuccess(bottleRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * Posts content to ApiUrls.sendDriftUrl. The reply is a bare BaseRsq, so no id of the new item
     * is returned here.
     */
    public static void throwBottle(final Context context, final String token, final String content, final Listeners.ThrowBottleListener listener) {
        RequestQueue queue = Volley.newRequestQueue(context);
        GsonRequest<BaseRsq> gsonRequest = new GsonRequest<BaseRsq>(Request.Method.POST, ApiUrls.sendDriftUrl, BaseRsq.class, new Response.Listener<BaseRsq>() {
            @Override
            public void onResponse(BaseRsq baseRsq) {
                if (baseRsq.getStatus().equals("success")) {
                    listener.onSuccess(baseRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("content", content);
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * Posts the token to ApiUrls.giftListUrl and returns a GifRsq.
     */
    public static void getGif(final Context context, final String token, final Listeners.GifRsqListener listener) {
        RequestQueue queue = Volley.newRequestQueue(context);
        GsonRequest<GifRsq> gsonRequest = new GsonRequest<GifRsq>(Request.Method.POST, ApiUrls.giftListUrl, GifRsq.class, new Response.Listener<GifRsq>() {
            @Override
            public void onResponse(GifRsq gifRsq) {
                if (gifRsq.getStatus().equals("success")) {
                    listener.onSuccess(gifRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * Sends count of item id to userId through ApiUrls.giftGiveAddUrl. The parameter id goes out
     * as giftId.
     */
    public static void sendGif(final Context context, final String token, final int count, final int id, final int userId, final Listeners.SendGifRsqListener listener) {
        RequestQueue queue = Volley.newRequestQueue(context);
        GsonRequest<SendGifRsq> gsonRequest = new GsonRequest<SendGifRsq>(Request.Method.POST, ApiUrls.giftGiveAddUrl, SendGifRsq.class, new Response.Listener<SendGifRsq>() {
            @Override
            public void onResponse(SendGifRsq sendGifRsq) {
                if (sendGifRsq.getStatus().equals("success")) {
                    listener.onSuccess(sendGifRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                // With id 5, userId 42 and count 3 the body holds giftId=5, bizId=42, bizType=1,
                // recuid=42 and count=3. userId is sent twice, under bizId and recuid.
                mParams.put("giftId", id + "");
                mParams.put("bizId", userId + "");
                // bizType is the constant "1" on every call; no argument can change it.
                mParams.put("bizType", "1");
                mParams.put("recuid", userId + "");
                mParams.put("count", count + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * Sends mobile as given to ApiUrls.updateMobileUrl. No format check happens here.
     */
    public static void bindMobile(final Context context, final String token, final String mobile, final Listeners.BindMobileListener listener) {
        RequestQueue queue = Volley.newRequestQueue(context);
        GsonRequest<BaseRsq> gsonRequest = new GsonRequest<BaseRsq>(Request.Method.POST, ApiUrls.updateMobileUrl, BaseRsq.class, new Response.Listener<BaseRsq>() {
            @Override
            public void onResponse(BaseRsq baseRsq) {
                if (baseRsq.getStatus().equals("success")) {
                    listener.onSuccess(baseRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("mobile", mobile);
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * Lists items received by user uid from ApiUrls.receivedGiftListUrl, delivered as GifListRsq.
     */
    public static void getGifList(final Context context, final String token, final int uid, final Listeners.GifListRsqListener listener) {
        RequestQueue queue = Volley.newRequestQueue(context);
        GsonRequest<GifListRsq> gsonRequest = new GsonRequest<GifListRsq>(Request.Method.POST, ApiUrls.receivedGiftListUrl, GifListRsq.class, new Response.Listener<GifListRsq>() {
            @Override
            public void onResponse(GifListRsq gifListRsq) {
                if (gifListRsq.getStatus().equals("success")) {
                    listener.onSuccess(gifListRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("uid", uid + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * Paged model list filtered by type, from ApiUrls.modelListUrl, with the sTime/encryptstr
     * pair.
     */
    public static void getModelList(final Context context, final String token, final int pageId, final String type, final Listeners.ModelRsqListener listener) {
        // Here the queue is created before the clock is read. The order does not matter for the
        // pair, since both values are fixed together before the request is built.
        RequestQueue queue = Volley.newRequestQueue(context);
        final long sTime = System.currentTimeMillis();
        // Derived from the sTime just read and captured before the request is built, so the pair
        // sent in getParams() matches.
        final String encryptStr = CryptoUtil.encrypt("REQUEST_KEY_PLACEHOLDER" + sTime);
        // sTime 必须与 encryptstr 中拼接的时间一致
        GsonRequest<ModelRsq> gsonRequest = new GsonRequest<ModelRsq>(Request.Method.POST, ApiUrls.modelListUrl, ModelRsq.class, new Response.Listener<ModelRsq>() {
            @Override
            public void onResponse(ModelRsq modelRsq) {
                if (modelRsq.getStatus().equals("success")) {
                    listener.onSuccess(modelRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                // type is sent verbatim, so its allowed values are set by the caller and the
                // server.
                mParams.put("type", type);
                mParams.put("pageId", pageId + "");
                mParams.put("encryptstr", encryptStr);
                mParams.put("sTime", sTime + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * Sends no token: the body is the constant type "2" plus version and channelId, so any user,
     * signed in or not, gets the same request.
     */
    public static void getStartLogo(final Context context, final Listeners.StartLogoRsqListener listener) {
        RequestQueue queue = Volley.newRequestQueue(context);
        GsonRequest<StartLogoRsq> gsonRequest = new GsonRequest<StartLogoRsq>(Request.Method.POST, ApiUrls.guideListUrl, StartLogoRsq.class, new Response.Listener<StartLogoRsq>() {
            @Override
            public void onResponse(StartLogoRsq startLogoRsq) {
                if (startLogoRsq.getStatus().equals("success")) {
                    listener.onSuccess(startLogoRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                // The value is fixed here, unlike getModelList, where type comes from the caller.
                mParams.put("type", "2");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

    /**
     * Posts videoId with the token to ApiUrls.videoForbidUrl. The reply is a bare BaseRsq.
     */
    public static void forbidVideo(final Context context, final String token, final int videoId, final Listeners.ForbidVideoListener listener) {
        RequestQueue queue = Volley.newRequestQueue(context);
        GsonRequest<BaseRsq> gsonRequest = new GsonRequest<BaseRsq>(Request.Method.POST, ApiUrls.videoForbidUrl, BaseRsq.class, new Response.Listener<BaseRsq>() {
            @Override
            public void onResponse(BaseRsq baseRsq) {
                if (baseRsq.getStatus().equals("success")) {
                    listener.onSuccess(baseRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                // The video id goes out as decimal text under videoId, the same key used by the
                // comment and video-detail calls.
                mParams.put("videoId", videoId + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        queue.add(gsonRequest);
    }

}
