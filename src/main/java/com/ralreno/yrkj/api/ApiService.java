package com.ralreno.yrkj.api;

import android.content.Context;

import com.a.a.a.i;
import com.a.a.a.j;
import com.a.a.o;
import com.a.a.p;
import com.a.a.u;
import com.ralreno.yrkj.data.ProfileInfo;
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
 * GsonRequest here gets the same com.a.a.d(30000, 0, 1.0F) settings; getSysParam, which uses i
 * instead, gets none. Most bodies end with version and channelId. getOnlineParam and getLocalCity
 * send no body at all.
 */
public class ApiService {


    /**
     * Creates an account. channelId comes from the caller here, while every other call reads
     * Analytics.getChannel(context). province, city, sex and deviceId are passed through
     * unchanged.
     */
    public static void register(final Context context, final String province, final String city, final String sex, final String channelId, final String deviceId, final Listeners.LoginRsqListener listener) {
        o queue = j.a(context);
        GsonRequest<LoginRsq> gsonRequest = new GsonRequest<LoginRsq>(1, ApiUrls.registerUrl, LoginRsq.class, new p.b_2<LoginRsq>() {
            @Override
            public void a(LoginRsq loginRsq) {
                // Only a status exactly equal to "success" (case-sensitive) counts as success. Any
                // other value reaches onFailure with the server's own message. login does not do
                // this and passes the fixed text instead.
                if (loginRsq.getStatus().equals("success")) {
                    listener.onSuccess(loginRsq);
                } else {
                    listener.onFailure(loginRsq.getMessage());
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                // The u argument is dropped, so errors reported through this callback never carry
                // detail. The listener gets the same fixed text used throughout this class.
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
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
        // The same 30000, 0, 1.0F values are applied to every GsonRequest in this class. Change
        // them everywhere or callers will see uneven behaviour between calls.
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Logs in with username and password sent as plain form values. On a non-"success" status the
     * server's message is not forwarded, so the caller receives the same fixed text as for a
     * transport error.
     */
    public static void login(final Context context, final String username, final String password, final Listeners.LoginRsqListener listener) {
        o queue = j.a(context);
        GsonRequest<LoginRsq> gsonRequest = new GsonRequest<LoginRsq>(1, ApiUrls.loginUrl, LoginRsq.class, new p.b_2<LoginRsq>() {
            @Override
            public void a(LoginRsq loginRsq) {
                if (loginRsq.getStatus().equals("success")) {
                    listener.onSuccess(loginRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("username", username);
                mParams.put("password", password);
                mParams.put("channelId", Analytics.getChannel(context));
                mParams.put("version", CommonUtils.getVersion(context));
                return mParams;
            }
        };
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Loads the unpaged fate list from ApiUrls.squareRankingUrl. Only token, version and channelId
     * are sent, and no pageId.
     */
    public static void getFate(final Context context, final String token, final Listeners.FateRsqListener listener) {
        o queue = j.a(context);
        GsonRequest<FateRsq> gsonRequest = new GsonRequest<FateRsq>(1, ApiUrls.squareRankingUrl, FateRsq.class, new p.b_2<FateRsq>() {
            @Override
            public void a(FateRsq fateRsq) {
                if (fateRsq.getStatus().equals("success")) {
                    listener.onSuccess(fateRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Paged fate list from ApiUrls.hotRankingUrl. It returns the same FateRsq as getFate, so one
     * FateRsqListener serves both.
     */
    public static void getFatePage(final Context context, final int pageId, final String token, final Listeners.FateRsqListener listener) {
        o queue = j.a(context);
        GsonRequest<FateRsq> gsonRequest = new GsonRequest<FateRsq>(1, ApiUrls.hotRankingUrl, FateRsq.class, new p.b_2<FateRsq>() {
            @Override
            public void a(FateRsq fateRsq) {
                if (fateRsq.getStatus().equals("success")) {
                    listener.onSuccess(fateRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                // pageId + "" gives the decimal string, e.g. 3 becomes "3". The same conversion is
                // used for every int parameter in this class.
                mParams.put("pageId", pageId + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Paged RankRsq list from ApiUrls.charmRankingUrl.
     */
    public static void getRank(final Context context, final int pageId, final String token, final Listeners.RankRsqListener listener) {
        o queue = j.a(context);
        GsonRequest<RankRsq> gsonRequest = new GsonRequest<RankRsq>(1, ApiUrls.charmRankingUrl, RankRsq.class, new p.b_2<RankRsq>() {
            @Override
            public void a(RankRsq rankRsq) {
                if (rankRsq.getStatus().equals("success")) {
                    listener.onSuccess(rankRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("pageId", pageId + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Same body and result type as getRank; only the endpoint differs (ApiUrls.regalRankingUrl).
     * No type value is sent.
     */
    public static void getRankByType(final Context context, final int pageId, final String token, final Listeners.RankRsqListener listener) {
        o queue = j.a(context);
        GsonRequest<RankRsq> gsonRequest = new GsonRequest<RankRsq>(1, ApiUrls.regalRankingUrl, RankRsq.class, new p.b_2<RankRsq>() {
            @Override
            public void a(RankRsq rankRsq) {
                if (rankRsq.getStatus().equals("success")) {
                    listener.onSuccess(rankRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("pageId", pageId + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Paged CityRsq list from ApiUrls.nearbyRankingUrl. searchUsers returns the same CityRsq, so
     * both can feed one CityRsqListener.
     */
    public static void getCityList(final Context context, final int pageId, final String token, final Listeners.CityRsqListener listener) {
        o queue = j.a(context);
        GsonRequest<CityRsq> gsonRequest = new GsonRequest<CityRsq>(1, ApiUrls.nearbyRankingUrl, CityRsq.class, new p.b_2<CityRsq>() {
            @Override
            public void a(CityRsq cityRsq) {
                if (cityRsq.getStatus().equals("success")) {
                    listener.onSuccess(cityRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("pageId", pageId + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Sends a greeting to recuid. Like register, a non-"success" reply forwards
     * sayHiRsq.getMessage() rather than the fixed text.
     */
    public static void sayHi(final Context context, final String token, final int recuid, final Listeners.SayHiRsqListener listener) {
        o queue = j.a(context);
        GsonRequest<SayHiRsq> gsonRequest = new GsonRequest<SayHiRsq>(1, ApiUrls.sayHiSendUrl, SayHiRsq.class, new p.b_2<SayHiRsq>() {
            @Override
            public void a(SayHiRsq sayHiRsq) {
                if (sayHiRsq.getStatus().equals("success")) {
                    listener.onSuccess(sayHiRsq);
                } else {
                    listener.onFailure(sayHiRsq.getMessage());
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("recuid", recuid + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Signed call, like getPhotoList, getVideoDetail and getModelList: encryptstr and sTime must
     * come from one clock reading and travel together.
     */
    public static void getUserDetail(final Context context, final String token, final int uid, final Listeners.UserDetailRsqListener listener) {
        // sTime 必须与 encryptstr 中拼接的时间一致
        final long sTime = System.currentTimeMillis();
        // Both values are computed once, before the request exists, and captured as finals. So n()
        // sends this exact pair however often the body is built. Reading the clock again inside
        // n() would break the match described above.
        final String encryptStr = CryptoUtil.encrypt("REQUEST_KEY_PLACEHOLDER" + sTime);

        o queue = j.a(context);
        GsonRequest<UserDetailRsq> gsonRequest = new GsonRequest<UserDetailRsq>(1, ApiUrls.homePageUrl, UserDetailRsq.class, new p.b_2<UserDetailRsq>() {
            @Override
            public void a(UserDetailRsq userDetailRsq) {
                if (userDetailRsq.getStatus().equals("success")) {
                    listener.onSuccess(userDetailRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("uid", uid + "");
                mParams.put("encryptstr", encryptStr);
                mParams.put("sTime", sTime + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Signed, paged photo list for uid. It uses the same sTime/encryptstr pairing as
     * getUserDetail.
     */
    public static void getPhotoList(final Context context, final String token, final int uid, final int pageId, final Listeners.PhotoListRsqListener listener) {
        // sTime 必须与 encryptstr 中拼接的时间一致
        final long sTime = System.currentTimeMillis();
        // Taken before the request is built, so the pair stays matched in n().
        final String encryptStr = CryptoUtil.encrypt("REQUEST_KEY_PLACEHOLDER" + sTime);
        o queue = j.a(context);
        GsonRequest<PhotoListRsq> gsonRequest = new GsonRequest<PhotoListRsq>(1, ApiUrls.photoListUrl, PhotoListRsq.class, new p.b_2<PhotoListRsq>() {
            @Override
            public void a(PhotoListRsq photoListRsq) {
                if (photoListRsq.getStatus().equals("success")) {
                    listener.onSuccess(photoListRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("uid", uid + "");
                mParams.put("pageId", pageId + "");
                mParams.put("encryptstr", encryptStr);
                mParams.put("sTime", sTime + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Fetches the messaging token. Only token, version and channelId go out.
     */
    public static void getRongToken(final Context context, final String token, final Listeners.RongTokenRsqListener listener) {
        o queue = j.a(context);
        GsonRequest<RongTokenRsq> gsonRequest = new GsonRequest<RongTokenRsq>(1, ApiUrls.rongTokenUrl, RongTokenRsq.class, new p.b_2<RongTokenRsq>() {
            @Override
            public void a(RongTokenRsq rongTokenRsq) {
                if (rongTokenRsq.getStatus().equals("success")) {
                    listener.onSuccess(rongTokenRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Comments for one video. Size is fixed at 100 and no pageId is sent, so this call only ever
     * asks for a single batch of that size.
     */
    public static void getCommentList(final Context context, final String token, final int videoId,  final Listeners.CommentListRsqListener listener) {
        o queue = j.a(context);
        GsonRequest<CommentListRsq> gsonRequest = new GsonRequest<CommentListRsq>(1, ApiUrls.commentListUrl, CommentListRsq.class, new p.b_2<CommentListRsq>() {
            @Override
            public void a(CommentListRsq commentListRsq) {
                if (commentListRsq.getStatus().equals("success")) {
                    listener.onSuccess(commentListRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("videoId", videoId + "");
                // Sent as the string "100".
                mParams.put("size", 100 + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Adds content as a comment on videoId. recuid is sent alongside it as a decimal string.
     */
    public static void sendComment(final Context context, final String token, final int videoId, final String content, final int recuid, final Listeners.BaseRsqListener6 listener) {
        o queue = j.a(context);
        GsonRequest<BaseRsq> gsonRequest = new GsonRequest<BaseRsq>(1, ApiUrls.commentAddUrl, BaseRsq.class, new p.b_2<BaseRsq>() {
            @Override
            public void a(BaseRsq baseRsq) {
                if (baseRsq.getStatus().equals("success")) {
                    listener.onSuccess(baseRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("videoId", videoId + "");
                mParams.put("content", content);
                mParams.put("recuid", recuid + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Paged visitor list from ApiUrls.visitListUrl.
     */
    public static void getWhoSeeMe(final Context context, final int pageId, final String token, final Listeners.WhoSeeMeRsqListener listener) {
        o queue = j.a(context);
        GsonRequest<WhoSeeMeRsq> gsonRequest = new GsonRequest<WhoSeeMeRsq>(1, ApiUrls.visitListUrl, WhoSeeMeRsq.class, new p.b_2<WhoSeeMeRsq>() {
            @Override
            public void a(WhoSeeMeRsq whoSeeMeRsq) {
                if (whoSeeMeRsq.getStatus().equals("success")) {
                    listener.onSuccess(whoSeeMeRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("pageId", pageId + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Posts token and photoId to ApiUrls.photoDeleteUrl. Only the BaseRsq status comes back; there
     * is no photo payload.
     */
    public static void getPhotoDetail(final Context context, final int photoId, final String token, final Listeners.BaseRsqListener7 listener) {
        o queue = j.a(context);
        GsonRequest<BaseRsq> gsonRequest = new GsonRequest<BaseRsq>(1, ApiUrls.photoDeleteUrl, BaseRsq.class, new p.b_2<BaseRsq>() {
            @Override
            public void a(BaseRsq baseRsq) {
                if (baseRsq.getStatus().equals("success")) {
                    listener.onSuccess(baseRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("photoId", photoId + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Loads MyDetailRsq for uid from ApiUrls.userDetailUrl. Unlike getUserDetail, this call sends
     * no sTime/encryptstr pair.
     */
    public static void getMyDetail(final Context context, final String token, final int uid, final Listeners.MyDetailRsqListener listener) {
        o queue = j.a(context);
        GsonRequest<MyDetailRsq> gsonRequest = new GsonRequest<MyDetailRsq>(1, ApiUrls.userDetailUrl, MyDetailRsq.class, new p.b_2<MyDetailRsq>() {
            @Override
            public void a(MyDetailRsq myDetailRsq) {
                if (myDetailRsq.getStatus().equals("success")) {
                    listener.onSuccess(myDetailRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("uid", uid + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Changes one profile field: item names the field and value goes out under the key
     * "itemValue". Both are passed through as given.
     */
    public static void updateMyItem(final Context context, final String token, final String item, final String value, final Listeners.BaseRsqListener10 listener) {
        o queue = j.a(context);
        GsonRequest<BaseRsq> gsonRequest = new GsonRequest<BaseRsq>(1, ApiUrls.updateSingleUrl, BaseRsq.class, new p.b_2<BaseRsq>() {
            @Override
            public void a(BaseRsq baseRsq) {
                if (baseRsq.getStatus().equals("success")) {
                    listener.onSuccess(baseRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("item", item);
                mParams.put("itemValue", value);
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Reads the AccountRsq for the token holder.
     */
    public static void getAccount(final Context context, final String token, final Listeners.AccountRsqListener listener) {
        o queue = j.a(context);
        GsonRequest<AccountRsq> gsonRequest = new GsonRequest<AccountRsq>(1, ApiUrls.accountUrl, AccountRsq.class, new p.b_2<AccountRsq>() {
            @Override
            public void a(AccountRsq accountRsq) {
                if (accountRsq.getStatus().equals("success")) {
                    listener.onSuccess(accountRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Sign check for the token holder; deviceId is sent as given.
     */
    public static void checkSign(final Context context, final String token, final String deviceId, final Listeners.CheckSignRsqListener listener) {
        o queue = j.a(context);
        GsonRequest<CheckSignRsq> gsonRequest = new GsonRequest<CheckSignRsq>(1, ApiUrls.signCheckUrl, CheckSignRsq.class, new p.b_2<CheckSignRsq>() {
            @Override
            public void a(CheckSignRsq checkSignRsq) {
                if (checkSignRsq.getStatus().equals("success")) {
                    listener.onSuccess(checkSignRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("deviceId", deviceId);
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Posts the token to ApiUrls.signScoreUrl and returns a bare BaseRsq. The callback parameter
     * named checkSignRsq is a BaseRsq here.
     */
    public static void getBaseInfo(final Context context, final String token, final Listeners.BaseRsqListener11 listener) {
        o queue = j.a(context);
        GsonRequest<BaseRsq> gsonRequest = new GsonRequest<BaseRsq>(1, ApiUrls.signScoreUrl, BaseRsq.class, new p.b_2<BaseRsq>() {
            @Override
            public void a(BaseRsq checkSignRsq) {
                if (checkSignRsq.getStatus().equals("success")) {
                    listener.onSuccess(checkSignRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Posts the token to ApiUrls.logoutUrl. Success means only that the reply's status was
     * "success".
     */
    public static void getStatusInfo(final Context context, final String token, final Listeners.BaseRsqListener9 listener) {
        o queue = j.a(context);
        GsonRequest<BaseRsq> gsonRequest = new GsonRequest<BaseRsq>(1, ApiUrls.logoutUrl, BaseRsq.class, new p.b_2<BaseRsq>() {
            @Override
            public void a(BaseRsq checkSignRsq) {
                if (checkSignRsq.getStatus().equals("success")) {
                    listener.onSuccess(checkSignRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Sends oldPwd and newPwd as given. Any non-"success" reply, including one about the old
     * password, reaches the caller as the fixed text.
     */
    public static void modifyPassword(final Context context, final String token, final String oldPassword, final String newPassword, final Listeners.PasswordModifyRsqListener listener) {
        o queue = j.a(context);
        GsonRequest<PasswordModifyRsq> gsonRequest = new GsonRequest<PasswordModifyRsq>(1, ApiUrls.updatePwdUrl, PasswordModifyRsq.class, new p.b_2<PasswordModifyRsq>() {
            @Override
            public void a(PasswordModifyRsq baseRsq) {
                if (baseRsq.getStatus().equals("success")) {
                    listener.onSuccess(baseRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("oldPwd", oldPassword);
                mParams.put("newPwd", newPassword);
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Signed video detail for videoId and uid, sharing the sTime/encryptstr pairing.
     */
    public static void getVideoDetail(final Context context, final String token, final int videoId, final int uid, final Listeners.VideoDetailRsqListener listener) {
        // sTime 必须与 encryptstr 中拼接的时间一致
        final long sTime = System.currentTimeMillis();
        // Captured before construction so n() sends a matching pair.
        final String encryptStr = CryptoUtil.encrypt("REQUEST_KEY_PLACEHOLDER" + sTime);
        o queue = j.a(context);
        GsonRequest<VideoDetailRsq> gsonRequest = new GsonRequest<VideoDetailRsq>(1, ApiUrls.videoGetUrl, VideoDetailRsq.class, new p.b_2<VideoDetailRsq>() {
            @Override
            public void a(VideoDetailRsq photoListRsq) {
                if (photoListRsq.getStatus().equals("success")) {
                    listener.onSuccess(photoListRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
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
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Cache-first. Once a successful reply has been saved through PrefsHelper, later calls answer
     * from that copy and skip the network. Nothing in this class clears it.
     */
    public static void getSysParam(final Context context, final String token, final Listeners.SysParamRsqListener listener) {
        String param = PrefsHelper.getParam(context);
        // Only a saved value that CommonUtils.isEmpty accepts as non-empty is used; anything else
        // goes to the network.
        if (!CommonUtils.isEmpty(param)) {
            DebugLog.print("get sys param from local");
            Gson gson = new Gson();
            SysParamRsq sysParamRsq = gson.fromJson(param, SysParamRsq.class);
            // On this path the listener runs synchronously, before getSysParam returns. The
            // network path answers later, so callers must handle both timings.
            listener.onSuccess(sysParamRsq);
        } else {
            DebugLog.print("get sys param from network");
            o queue = j.a(context);
            // The callback receives the raw response text rather than a parsed object, so the
            // exact text can be stored and parsed again on the cache path.
            i stringRequest = new i(1, ApiUrls.sysParamUrl, new p.b_2<String>() {
                @Override
                public void a(String s) {
                    SysParamRsq sysParamRsq = new Gson().fromJson(s, SysParamRsq.class);
                    if (sysParamRsq.getStatus().equals("success")) {
                        // Only a "success" reply is stored, and it is stored before onSuccess
                        // runs. A failed reply is never cached, so the next call tries the network
                        // again.
                        PrefsHelper.saveParam(context, s);
                        listener.onSuccess(sysParamRsq);
                    } else {
                        listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                    }
                }
            }, new p.a_2() {
                @Override
                public void a(u error) {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }) {
                @Override
                protected Map<String, String> n() throws com.a.a.a_2 {
                    Map<String, String> mParams = new HashMap<String, String>();
                    mParams.put("token", token);
                    mParams.put("version", CommonUtils.getVersion(context));
                    mParams.put("channelId", Analytics.getChannel(context));
                    return mParams;
                }
            };
            // Unlike every other call here, no com.a.a.d settings are applied to this request.
            queue.a(stringRequest);
        }
    }

    /**
     * Search. Each form key is filled from the ProfileInfo getter on its line, e.g. getLevel()
     * feeds startAge and getScore() feeds endAge. Numeric getters are sent as decimal strings.
     */
    public static void searchUsers(final Context context, final String token, final ProfileInfo profileInfo, final int pageId, final Listeners.CityRsqListener listener) {
        o queue = j.a(context);
        GsonRequest<CityRsq> gsonRequest = new GsonRequest<CityRsq>(1, ApiUrls.rankingSearchUrl, CityRsq.class, new p.b_2<CityRsq>() {
            @Override
            public void a(CityRsq cityRsq) {
                if (cityRsq.getStatus().equals("success")) {
                    listener.onSuccess(cityRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("sex", profileInfo.getName());
                mParams.put("startAge", profileInfo.getLevel() + "");
                mParams.put("endAge", profileInfo.getScore() + "");
                // province is always sent empty, as is userType below, whatever profileInfo holds.
                mParams.put("province", "");
                mParams.put("startHeight", profileInfo.getRank() + "");
                mParams.put("endHeight", profileInfo.getCoins() + "");
                mParams.put("eduLevel", profileInfo.getAvatarUrl());
                mParams.put("salary", profileInfo.getPhone());
                mParams.put("emot", profileInfo.getEmail());
                mParams.put("sexOppion", profileInfo.getAddress());
                mParams.put("love", profileInfo.getNickname());
                mParams.put("lovePart", profileInfo.getRemark());
                mParams.put("userType", "");
                mParams.put("pageId", pageId + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Visit count for the token holder.
     */
    public static void getVisitCount(final Context context, final String token, final Listeners.VisitCountRsqListener listener) {
        o queue = j.a(context);
        GsonRequest<VisitCountRsq> gsonRequest = new GsonRequest<VisitCountRsq>(1, ApiUrls.visitCountUrl, VisitCountRsq.class, new p.b_2<VisitCountRsq>() {
            @Override
            public void a(VisitCountRsq visitCountRsq) {
                if (visitCountRsq.getStatus().equals("success")) {
                    listener.onSuccess(visitCountRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Sends content to receiverId, which is posted under the key "toUserId".
     */
    public static void sendMessage(final Context context, final String token, final String receiverId, final String content, final Listeners.BaseRsqListener8 listener) {
        o queue = j.a(context);
        GsonRequest<BaseRsq> gsonRequest = new GsonRequest<BaseRsq>(1, ApiUrls.receiveMsgUrl, BaseRsq.class, new p.b_2<BaseRsq>() {
            @Override
            public void a(BaseRsq baseRsq) {
                if (baseRsq.getStatus().equals("success")) {
                    listener.onSuccess(baseRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("toUserId", receiverId);
                mParams.put("content", content);
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * No n() override, so no body parameters are sent: no token, version or channelId.
     */
    public static void getOnlineParam(final Context context, final Listeners.OnlineParamRsqListener listener) {
        o queue = j.a(context);
        GsonRequest<OnlineParamRsq> gsonRequest = new GsonRequest<OnlineParamRsq>(1, ApiUrls.onlineParamUrl, OnlineParamRsq.class, new p.b_2<OnlineParamRsq>() {
            @Override
            public void a(OnlineParamRsq baseRsq) {
                if (baseRsq.getStatus().equals("success")) {
                    listener.onSuccess(baseRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        });
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Posts uid to ApiUrls.followAddUrl. The listener gets only the BaseRsq status.
     */
    public static void getUserCard(final Context context, final String token, final int uid, final Listeners.BaseRsqListener3 listener) {
        o queue = j.a(context);
        GsonRequest<BaseRsq> gsonRequest = new GsonRequest<BaseRsq>(1, ApiUrls.followAddUrl, BaseRsq.class, new p.b_2<BaseRsq>() {
            @Override
            public void a(BaseRsq baseRsq) {
                if (baseRsq.getStatus().equals("success")) {
                    listener.onSuccess(baseRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("uid", uid + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Same body as getUserCard, but sent to ApiUrls.followDeleteUrl; both take a BaseRsqListener3.
     */
    public static void getUserAlbum(final Context context, final String token, final int uid, final Listeners.BaseRsqListener3 listener) {
        o queue = j.a(context);
        GsonRequest<BaseRsq> gsonRequest = new GsonRequest<BaseRsq>(1, ApiUrls.followDeleteUrl, BaseRsq.class, new p.b_2<BaseRsq>() {
            @Override
            public void a(BaseRsq baseRsq) {
                if (baseRsq.getStatus().equals("success")) {
                    listener.onSuccess(baseRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("uid", uid + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Paged follow list for the token holder.
     */
    public static void getMyFollow(final Context context, final int pageId, final String token, final Listeners.MyFollowRsqListener listener) {
        o queue = j.a(context);
        GsonRequest<MyFollowRsq> gsonRequest = new GsonRequest<MyFollowRsq>(1, ApiUrls.followListUrl, MyFollowRsq.class, new p.b_2<MyFollowRsq>() {
            @Override
            public void a(MyFollowRsq myFollowRsq) {
                if (myFollowRsq.getStatus().equals("success")) {
                    listener.onSuccess(myFollowRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("pageId", pageId + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Posts content to ApiUrls.broadcastUrl.
     */
    public static void sendFeedback(final Context context, final String token, final String content, final Listeners.BaseRsqListener listener) {
        o queue = j.a(context);
        GsonRequest<BaseRsq> gsonRequest = new GsonRequest<BaseRsq>(1, ApiUrls.broadcastUrl, BaseRsq.class, new p.b_2<BaseRsq>() {
            @Override
            public void a(BaseRsq baseRsq) {
                if (baseRsq.getStatus().equals("success")) {
                    listener.onSuccess(baseRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("content", content);
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Posts content to ApiUrls.tipoffAddUrl.
     */
    public static void submitReport(final Context context, final String token, final String content, final Listeners.BaseRsqListener2 listener) {
        o queue = j.a(context);
        GsonRequest<BaseRsq> gsonRequest = new GsonRequest<BaseRsq>(1, ApiUrls.tipoffAddUrl, BaseRsq.class, new p.b_2<BaseRsq>() {
            @Override
            public void a(BaseRsq baseRsq) {
                if (baseRsq.getStatus().equals("success")) {
                    listener.onSuccess(baseRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("content", content);
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Goes to a fixed external address rather than ApiUrls, and sends no parameters or token.
     */
    public static void getLocalCity(final Context context, final Listeners.CityLocalRsqListener listener) {
        o queue = j.a(context);
        GsonRequest<CityLocalRsq> gsonRequest = new GsonRequest<CityLocalRsq>(1, "http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=json", CityLocalRsq.class, new p.b_2<CityLocalRsq>() {
            @Override
            public void a(CityLocalRsq cityLocalRsq) {
                // This reply is judged by ret, not status: only ret == 1 is success, and any other
                // value goes to onFailure.
                if (cityLocalRsq.getRet() == 1) {
                    listener.onSuccess(cityLocalRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        });
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Radar data for the token holder.
     */
    public static void getRadar(final Context context, final String token, final Listeners.RadarRsqListener listener) {
        o queue = j.a(context);
        GsonRequest<RadarRsq> gsonRequest = new GsonRequest<RadarRsq>(1, ApiUrls.radarUrl, RadarRsq.class, new p.b_2<RadarRsq>() {
            @Override
            public void a(RadarRsq radarRsq) {
                if (radarRsq.getStatus().equals("success")) {
                    listener.onSuccess(radarRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Receives one item from ApiUrls.receiveDriftUrl.
     */
    public static void getBottle(final Context context, final String token, final Listeners.BottleRsqListener listener) {
        o queue = j.a(context);
        GsonRequest<BottleRsq> gsonRequest = new GsonRequest<BottleRsq>(1, ApiUrls.receiveDriftUrl, BottleRsq.class, new p.b_2<BottleRsq>() {
            @Override
            public void a(BottleRsq bottleRsq) {
                if (bottleRsq.getStatus().equals("success")) {
                    listener.onSuccess(bottleRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Sends content to ApiUrls.sendDriftUrl.
     */
    public static void throwBottle(final Context context, final String token, final String content, final Listeners.BaseRsqListener5 listener) {
        o queue = j.a(context);
        GsonRequest<BaseRsq> gsonRequest = new GsonRequest<BaseRsq>(1, ApiUrls.sendDriftUrl, BaseRsq.class, new p.b_2<BaseRsq>() {
            @Override
            public void a(BaseRsq baseRsq) {
                if (baseRsq.getStatus().equals("success")) {
                    listener.onSuccess(baseRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("content", content);
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Gift catalogue for the token holder.
     */
    public static void getGif(final Context context, final String token, final Listeners.GifRsqListener listener) {
        o queue = j.a(context);
        GsonRequest<GifRsq> gsonRequest = new GsonRequest<GifRsq>(1, ApiUrls.giftListUrl, GifRsq.class, new p.b_2<GifRsq>() {
            @Override
            public void a(GifRsq gifRsq) {
                if (gifRsq.getStatus().equals("success")) {
                    listener.onSuccess(gifRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Sends count of gift id to userId.
     */
    public static void sendGif(final Context context, final String token, final int count, final int id, final int userId, final Listeners.SendGifRsqListener listener) {
        o queue = j.a(context);
        GsonRequest<SendGifRsq> gsonRequest = new GsonRequest<SendGifRsq>(1, ApiUrls.giftGiveAddUrl, SendGifRsq.class, new p.b_2<SendGifRsq>() {
            @Override
            public void a(SendGifRsq sendGifRsq) {
                if (sendGifRsq.getStatus().equals("success")) {
                    listener.onSuccess(sendGifRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("giftId", id + "");
                // userId goes out twice, as bizId and as recuid, and bizType is always "1".
                // Example: count 2, id 7, userId 42 sends giftId "7", bizId "42", recuid "42",
                // count "2".
                mParams.put("bizId", userId + "");
                mParams.put("bizType", "1");
                mParams.put("recuid", userId + "");
                mParams.put("count", count + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Binds mobile to the token holder; the value is sent as given.
     */
    public static void bindMobile(final Context context, final String token, final String mobile, final Listeners.BaseRsqListener12 listener) {
        o queue = j.a(context);
        GsonRequest<BaseRsq> gsonRequest = new GsonRequest<BaseRsq>(1, ApiUrls.bindMobileUrl, BaseRsq.class, new p.b_2<BaseRsq>() {
            @Override
            public void a(BaseRsq baseRsq) {
                if (baseRsq.getStatus().equals("success")) {
                    listener.onSuccess(baseRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("mobile", mobile);
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Gifts received by uid.
     */
    public static void getGifList(final Context context, final String token, final int uid, final Listeners.GifListRsqListener listener) {
        o queue = j.a(context);
        GsonRequest<GifListRsq> gsonRequest = new GsonRequest<GifListRsq>(1, ApiUrls.receivedGiftListUrl, GifListRsq.class, new p.b_2<GifListRsq>() {
            @Override
            public void a(GifListRsq gifListRsq) {
                if (gifListRsq.getStatus().equals("success")) {
                    listener.onSuccess(gifListRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("uid", uid + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Signed, paged model list. type is passed through as given.
     */
    public static void getModelList(final Context context, final String token, final int pageId, final String type, final Listeners.ModelRsqListener listener) {
        o queue = j.a(context);
        final long sTime = System.currentTimeMillis();
        // Derived from the sTime just read and captured before the request is built, so the pair
        // sent in n() matches.
        final String encryptStr = CryptoUtil.encrypt("REQUEST_KEY_PLACEHOLDER" + sTime);
        // sTime 必须与 encryptstr 中拼接的时间一致
        GsonRequest<ModelRsq> gsonRequest = new GsonRequest<ModelRsq>(1, ApiUrls.moteListUrl, ModelRsq.class, new p.b_2<ModelRsq>() {
            @Override
            public void a(ModelRsq modelRsq) {
                if (modelRsq.getStatus().equals("success")) {
                    listener.onSuccess(modelRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("type", type);
                mParams.put("pageId", pageId + "");
                mParams.put("encryptstr", encryptStr);
                mParams.put("sTime", sTime + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Runs without a token: only type "2", version and channelId are sent.
     */
    public static void getStartLogo(final Context context, final Listeners.StartLogoRsqListener listener) {
        o queue = j.a(context);
        GsonRequest<StartLogoRsq> gsonRequest = new GsonRequest<StartLogoRsq>(1, ApiUrls.guideListUrl, StartLogoRsq.class, new p.b_2<StartLogoRsq>() {
            @Override
            public void a(StartLogoRsq startLogoRsq) {
                if (startLogoRsq.getStatus().equals("success")) {
                    listener.onSuccess(startLogoRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("type", "2");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

    /**
     * Posts videoId to ApiUrls.videoForbidUrl. Only the BaseRsq status comes back.
     */
    public static void likeVideo(final Context context, final String token, final int videoId, final Listeners.BaseRsqListener4 listener) {
        o queue = j.a(context);
        GsonRequest<BaseRsq> gsonRequest = new GsonRequest<BaseRsq>(1, ApiUrls.videoForbidUrl, BaseRsq.class, new p.b_2<BaseRsq>() {
            @Override
            public void a(BaseRsq baseRsq) {
                if (baseRsq.getStatus().equals("success")) {
                    listener.onSuccess(baseRsq);
                } else {
                    listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u volleyError) {
                listener.onFailure("\u8bf7\u6c42\u65f6\u53d1\u751f\u672a\u77e5\u9519\u8bef");
            }
        }) {
            @Override
            protected Map<String, String> n() throws com.a.a.a_2 {
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("token", token);
                mParams.put("videoId", videoId + "");
                mParams.put("version", CommonUtils.getVersion(context));
                mParams.put("channelId", Analytics.getChannel(context));
                return mParams;
            }
        };
        gsonRequest.a(new com.a.a.d(30000, 0, 1.0F));
        queue.a(gsonRequest);
    }

}
