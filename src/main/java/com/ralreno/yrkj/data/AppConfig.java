package com.ralreno.yrkj.data;

import com.ralreno.yrkj.rsq.MenuListRsq;
import com.ralreno.yrkj.rsq.VideoForbidRsq;

import java.util.List;

/**
 * 全局配置信息
 *
 */
public class AppConfig {
	//接口地址
	public static String baseUrl="";
	//签到赠送的钻石数
	public static int signDiamond = 1;
	//免费聊天条数
	public static int imFreeCount = 12;
	//点爆雷管消耗的钻石数
	public static int broadcastCost = 8;
	//免费观看时长（毫秒）
	public static int freeWatchMillis = 5000;
	//写漂流瓶消耗的钻石数
	public static int bottleCost = 1;
	//游戏地址
	public static String gameUrl = "";
	//活动地址
	public static String bannerUrl = "";
	/**
	 * Stays null until assigned, as do menuList, forbiddenVersions and payUrls below, so readers must check
	 * for null first.
	 */
	public static List<VideoForbidRsq.ListBean> forbiddenVideos=null;
	//菜单列表
	public static MenuListRsq menuList=null;
	//禁用的版本
	public static String[] forbiddenVersions = null;
	//交给外部应用打开的支付地址前缀
	public static List<String> payUrls = null;
}
