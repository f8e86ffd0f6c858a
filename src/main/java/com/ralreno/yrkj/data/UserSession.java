package com.ralreno.yrkj.data;

/**
 * 用户信息
 *
 */

public class UserSession {
    /**
     * Eager shared instance; the public constructor still allows separate sessions that share
     * nothing with it.
     */
    private static UserSession instance = new UserSession();

    private int gold;       //金币
    /**
     * GiftDialog lowers this by price times count after a send succeeds, e.g. 3 gifts at 10 take
     * 100 down to 70.
     */
    private int jewelCount; //钻石
    private int rank;       //等级
    private int score;      //积分
    private int fans;       //粉丝

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getJewelCount() {
        return jewelCount;
    }

    public void setJewelCount(int jewelCount) {
        this.jewelCount = jewelCount;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public static UserSession getInstance() {
        return instance;
    }

    //用户标识
    private String token = "";
    /**
     * Starts empty, not null, like token; GiftDialog sends it with gift requests.
     */
    private String sessionKey = "";
    //用户ID
    private int userId;
    //用户昵称
    private String nick;
    //用户头像
    private String headPic;
    //VIP
    private boolean vip;
    //通知
    private boolean notifyEnabled;
    //等级
    private int level;
    //VIP等级
    private int vipLevel;
    /**
     * Kept apart from gold and jewelCount; no setter here updates the others.
     */
    private int coinCount;
    //年龄
    private int age;
    //签名
    private String signature;
    //最后登录时间
    private long lastLoginTime;
    //省份
    private String province;
    //城市
    private String city;

    public UserSession() {

    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * nick, headPic, signature, province and city have no default, so their getters return null
     * until set.
     */
    public String getNick() {
        return nick;
    }

    public void setNick(String nickname) {
        this.nick = nickname;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setCoinCount(int coinCount) {
        this.coinCount = coinCount;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
