package com.ralreno.yrkj.data;

/**
 * 运行时状态
 */
public class AppState {
    // 城市列表的分组字母，与城市名拼音的首字母（大写）对应
    public static String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    // 应用是否在前台（会话页打开时为false）
    public static boolean inForeground = true;
}
