/*
 * Builds every server endpoint address by appending a fixed path to one base URL, taken from
 * AppConfig.baseUrl or from a built-in fallback host when that setting is empty. All endpoint
 * constants are static finals, so they are computed once, when the class is first initialized.
 * Later changes to AppConfig.baseUrl never reach them. Any code that sets the base URL must
 * therefore run before the first access to any of these fields.
 */
package com.ralreno.yrkj.api;

import com.ralreno.yrkj.data.AppConfig;
import com.ralreno.yrkj.util.CommonUtils;

public class ApiUrls {
    /**
     * Evaluated afresh on every call, unlike the constants below. CommonUtils.isEmpty decides
     * whether the configured value is usable; if it is not, the hard-coded fallback host over
     * plain HTTP is returned.
     */
    public static String baseUrl() {
        return CommonUtils.isEmpty(AppConfig.baseUrl) ? "http://203.0.113.10" : AppConfig.baseUrl;
    }

    /**
     * Field initializers run in source order during class initialization, and each one calls
     * baseUrl(), so all constants share whatever base value held at that single moment.
     */
    public static final String registerUrl = baseUrl() + "/user/register.do";
    public static final String loginUrl = baseUrl() + "/user/login.do";
    public static final String nearbyRankingUrl = baseUrl() + "/ranking/nearby.do";
    public static final String hotRankingUrl = baseUrl() + "/ranking/hot.do";
    public static final String squareRankingUrl = baseUrl() + "/ranking/square.do";
    public static final String sayHiSendUrl = baseUrl() + "/sayHi/send.do";   //打招呼
    public static final String regalRankingUrl = baseUrl() + "/ranking/regal.do";
    public static final String charmRankingUrl = baseUrl() + "/ranking/charm.do";
    public static final String uploadHeadPicUrl = baseUrl() + "/user/uploadHeadPic.do";
    public static final String homePageUrl = baseUrl() + "/homePage/get.do";
    public static final String photoListUrl = baseUrl() + "/photo/list.do";
    public static final String rongTokenUrl = baseUrl() + "/message/getToken.do";
    public static final String commentListUrl = baseUrl() + "/comment/list.do";
    public static final String commentAddUrl = baseUrl() + "/comment/add.do";
    public static final String visitListUrl = baseUrl() + "/visit/list.do";
    public static final String photoDeleteUrl = baseUrl() + "/photo/delete.do";
    public static final String photoAddUrl = baseUrl() + "/photo/add.do";
    public static final String userDetailUrl = baseUrl() + "/homePage/getUserDetail.do";
    public static final String updateSingleUrl = baseUrl() + "/user/updateSingle.do";
    public static final String accountUrl = baseUrl() + "/user/account.do";
    public static final String signScoreUrl = baseUrl() + "/sign/getSignScore.do";
    public static final String signCheckUrl = baseUrl() + "/sign/isSignByCheckDeviceId.do";
    public static final String signAddUrl = baseUrl() + "/sign/add.do";
    public static final String logoutUrl = baseUrl() + "/user/logout.do";
    public static final String updatePwdUrl = baseUrl() + "/user/updatePwd.do";
    public static final String videoGetUrl = baseUrl() + "/video/get.do";
    public static final String sysParamUrl = baseUrl() + "/sysParam/listAll.do";
    public static final String rankingSearchUrl = baseUrl() + "/ranking/search.do";
    public static final String receiveMsgUrl = baseUrl() + "/im/receiveMsg.do";
    public static final String visitCountUrl = baseUrl() + "/visit/count.do";
    public static final String onlineParamUrl = baseUrl() + "/onlineparam/list.do";
    public static final String followAddUrl = baseUrl() + "/follow/add.do";
    public static final String followDeleteUrl = baseUrl() + "/follow/delete.do";
    public static final String followListUrl = baseUrl() + "/follow/list.do";
    public static final String broadcastUrl = baseUrl() + "/im/broadcast.do";
    public static final String tipoffAddUrl = baseUrl() + "/tipoff/add.do";
    public static final String radarUrl = baseUrl() + "/ranking/radar.do";
    public static final String receiveDriftUrl = baseUrl() + "/im/receivedrift.do";
    public static final String sendDriftUrl = baseUrl() + "/im/senddrift.do";
    public static final String giftListUrl = baseUrl() + "/gift/list.do";
    public static final String giftGiveAddUrl = baseUrl() + "/giftGive/add.do";
    public static final String updateMobileUrl = baseUrl() + "/user/updateMobile.do";
    public static final String receivedGiftListUrl = baseUrl() + "/giftGive/receivedGiftList.do";
    public static final String modelListUrl = baseUrl() + "/mote/list.do";
    public static final String guideListUrl = baseUrl() + "/guide/list.do";
    public static final String videoForbidUrl = baseUrl() + "/video/forbid.do";
    /**
     * A String.format template, not a finished URL. Its four placeholders take, in order, an
     * integer uid, a channelId string, a token string and an integer from value. For example,
     * String.format(vipPayListUrl, 7, "c", "t", 1) ends in
     * type=2&uid=7&channelId=c&token=t&from=1.
     */
    public static final String vipPayListUrl = baseUrl() + "/pay/list.do?type=2&uid=%d&channelId=%s&token=%s&from=%d";
    /**
     * Same template shape and argument order as vipPayListUrl; only the fixed type query value
     * differs, 1 here against 2 there.
     */
    public static final String diamondPayListUrl = baseUrl() + "/pay/list.do?type=1&uid=%d&channelId=%s&token=%s&from=%d";

}
