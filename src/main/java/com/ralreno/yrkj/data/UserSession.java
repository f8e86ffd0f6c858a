/*
 * Holds the signed-in user's data in one shared instance reached through getInstance. Its fields
 * are plain values that change only through their setters; nothing here loads or saves them.
 * GiftDialog passes sessionKey to each API call, checks a gift's cost against jewelCount and
 * writes the lowered balance back after a send.
 */
package com.ralreno.yrkj.data;

/**
 * 用户信息
 *
 */

public class UserSession {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static UserSession instance = new UserSession();

    /**
     * The counters start at 0 and nothing here changes them on its own, so code that spends must
     * set the new value itself, as GiftDialog does with jewelCount.
     */
    private int leftImCount;    //剩余免费消息数
    /**
     * GiftDialog compares count times price against this value and, after a successful send, sets
     * it to the old value minus that product.
     */
    private int jewelCount; //钻石
    private int charms;     //魅力值
    private int richs;      //财富值
    private int worths;     //身价

    public int getLeftImCount() {
        return leftImCount;
    }

    public void setLeftImCount(int leftImCount) {
        this.leftImCount = leftImCount;
    }

    public int getJewelCount() {
        return jewelCount;
    }

    public void setJewelCount(int jewelCount) {
        this.jewelCount = jewelCount;
    }

    public void setCharms(int charms) {
        this.charms = charms;
    }

    public void setRichs(int richs) {
        this.richs = richs;
    }

    public void setWorths(int worths) {
        this.worths = worths;
    }

    public static UserSession getInstance() {
        return instance;
    }

    //用户标识
    private String token = "";
    /**
     * token and sessionKey start as empty strings rather than null, so their getters return
     * non-null values even before any setter runs.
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
    //认证
    private boolean auth;
    //积分
    private int score;
    //距离
    private int distance;
    /**
     * Kept apart from leftImCount and jewelCount; no setter here updates the others.
     */
    private int onlineStatus;
    //身高
    private int height;
    //手机号
    private String mobile;
    //最后登录时间
    private long lastLoginTime;
    //性别
    private String sex;
    //密码
    private String password;

    /**
     * An object made here has its own fields and is not the one getInstance returns.
     */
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
     * nick, headPic, mobile, sex and password have no default, so their getters return null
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

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Takes a long, so the value is not cut to the int range; its unit is whatever the caller
     * stores.
     */
    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
