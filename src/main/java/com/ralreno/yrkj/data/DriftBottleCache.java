/*
 * Keeps drift bottles in an in-memory list that mirrors a JSON array stored through PrefsHelper.
 * The first addBottle or removeBottle loads the stored array, and every later change rewrites the
 * whole array at once. loadBottles can also be called directly; it rebuilds the list from storage
 * and returns it. saveBottles and loadBottles must keep the same keys for each field, or stored
 * values will not read back.
 */
package com.ralreno.yrkj.data;

import android.content.Context;

import com.ralreno.yrkj.rsq.BottleRsq;
import com.ralreno.yrkj.util.CommonUtils;
import com.ralreno.yrkj.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存漂流瓶
 *
 */
public class DriftBottleCache {
    /**
     * Created when the class loads, so getInstance never returns null; an object made with the
     * public constructor has its own list and load flag.
     */
    private static DriftBottleCache instance = new DriftBottleCache();

    public static DriftBottleCache getInstance() {
        return instance;
    }

    private List<BottleRsq.DataBean> bottles = new ArrayList<>();
    /**
     * Tracks whether the list has been filled from storage, so the first change loads it before
     * anything else happens.
     */
    private boolean loaded = false;

    public DriftBottleCache() {

    }

    /**
     * 添加漂流瓶
     */
    public void addBottle(Context context, BottleRsq.DataBean bottle) {
        // Loading first makes the new bottle join the stored ones; without it, the save below
        // would replace storage with only this bottle.
        if (!loaded) loadBottles(context);
        bottles.add(bottle);
        saveBottles(context);
    }

    /**
     * 移除漂流瓶
     */
    public void removeBottle(Context context, BottleRsq.DataBean bottle) {
        if (!loaded) loadBottles(context);
        // List.remove matches by equals and drops only the first match; if nothing matches, the
        // list stays the same but is still saved.
        bottles.remove(bottle);
        saveBottles(context);
    }

    /**
     * 获取漂流瓶到缓存中
     *
     * @param context  漂流瓶的上下文
     */
    public List<BottleRsq.DataBean> loadBottles(Context context) {
        // Clearing first means repeated calls rebuild the list instead of appending duplicates,
        // and any entries not yet saved are dropped.
        bottles.clear();
        loaded = true;
        String bottleText = PrefsHelper.getMyBottle(context);
        if (CommonUtils.isEmpty(bottleText) == false) {
            try {
                JSONArray jarr = new JSONArray(bottleText);
                for (int i = 0; i < jarr.length(); i = i + 1) {
                    JSONObject jsonBottle = jarr.getJSONObject(i);
                    BottleRsq.DataBean bottle = new BottleRsq.DataBean();

                    // Keys must match those written by saveBottles. A text key is missing when its
                    // field was null on save, and reads back as "".
                    bottle.setNick(jsonBottle.optString("nick"));
                    // getInt throws if uid is missing or not a number; the catch below then ends
                    // the loop, and bottles read before that entry stay in the list.
                    bottle.setUid(jsonBottle.getInt("uid"));
                    bottle.setHeadPic(jsonBottle.optString("headUrl"));
                    bottle.setSex(jsonBottle.optString("sex"));
                    bottle.setDriftContent(jsonBottle.optString("content"));
                    bottles.add(bottle);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Returns the cache's own list rather than a copy, so later adds and removes show up in
        // what the caller holds.
        return bottles;
    }

    /**
     * 保存漂流瓶到缓存中
     *
     * @param context  漂流瓶上下文
     */
    public void saveBottles(Context context) {
        JSONArray jarr = new JSONArray();

        try {
            for (int i = 0; i < bottles.size(); i = i + 1) {
                JSONObject jsonBottle = new JSONObject();
                jsonBottle.put("uid", bottles.get(i).getUid());
                jsonBottle.put("nick", bottles.get(i).getNick());
                jsonBottle.put("sex", bottles.get(i).getSex());
                jsonBottle.put("headUrl", bottles.get(i).getHeadPic());
                jsonBottle.put("content", bottles.get(i).getDriftContent());
                jarr.put(jsonBottle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSONException, saving the entries put so far; an empty list is saved
        // as an empty JSON array.
        PrefsHelper.saveMyBottle(context, jarr.toString());
    }

}
