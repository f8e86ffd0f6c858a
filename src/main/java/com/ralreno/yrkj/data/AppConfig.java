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
	//起始页码
	public static int startPage = 1;
	//每页显示数量
	public static int pageSize = 12;
	//列表每一行列数
	public static int columnCount = 8;
	//超时时间
	public static int timeoutMillis = 5000;
	//写漂流瓶消耗的钻石数
	public static int retryCount = 1;
	public static String channel = "";
	//设备号
	public static String deviceId = "";
	/**
	 * Stays null until assigned, as do menuList, tags and keywords below, so readers must check
	 * for null first.
	 */
	public static List<VideoForbidRsq.ListBean> forbiddenVideos=null;
	//菜单列表
	public static MenuListRsq menuList=null;
	//分类标签
	public static String[] tags = null;
	//关键词
	public static List<String> keywords = null;
}
