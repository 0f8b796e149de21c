/*
 * Fetches the profile page from the "user/mine" API and turns it into one shared UserInfoEntity,
 * which observers receive through LiveData. loadUserInfo sends ext and an is_master flag. On
 * success, parseData hands each section present in the data object to its own parser, and each
 * parser writes into mUserInfoEntity. That same instance is then published. Because the entity is
 * reused across loads, a section missing from a later response keeps its earlier value, while the
 * top-level flags and commands are overwritten on every load.
 */
package com.baidu.yiju.app.feature.my.model;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MinePageModel {

    /**
     * One instance, changed by every parse and published again each time, so observers receive the
     * same object reference on every update.
     */
    public UserInfoEntity mUserInfoEntity = new UserInfoEntity();
    public MutableLiveData<UserInfoEntity> mUserInfoLiveData = new MutableLiveData<>();
    public String mExt;

    public void updateExt(String ext) {
        mExt = ext;
    }

    /**
     * ext and isMaster are captured by the anonymous request and sent as parameters; true becomes
     * "1" and false becomes "0".
     */
    public void loadUserInfo(final String ext, final boolean isMaster) {
        MVideoRequest request = new MVideoRequest() {

            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> params = new ArrayList<>();
                params.add(Pair.create("ext", ext));
                params.add(Pair.create("is_master", isMaster ? "1" : "0"));

                return params;
            }

            @Override
            public String getApiName() {
                return "user/mine";
            }
        };

        // parseData publishes with setValue, which LiveData allows only on the main thread, so
        // this response callback has to arrive there. A failed call publishes nothing.
        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject data) {
                parseData(data);
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * Any exception, including a null data argument, is caught here and nothing is published for
     * that response.
     */
    private void parseData(JSONObject data) {
        JSONObject root;
        try {
            root = data.optJSONObject("data");
            if (root == null) {
                return;
            }

            if (root.has("user_info")) {
                JSONObject userData = root.optJSONObject("user_info");
                parseUserInfo(userData);
            }

            if (root.has("navigation_conf")) {
                JSONArray navigationListData = root.optJSONArray("navigation_conf");
                parseNavigationListInfo(navigationListData);
            }

            if (root.has("achievement")) {
                JSONArray achievement = root.optJSONArray("achievement");
                parseAchievement(achievement);
            }

            // optInt returns 0 when a key is missing, so absent flags are reset to 0 on every load
            // rather than keeping their earlier values.
            mUserInfoEntity.is_self = root.optInt("is_self");
            mUserInfoEntity.is_friend = root.optInt("is_friend");

            if (root.has("control")) {
                JSONObject control = root.optJSONObject("control");
                parseControl(control);
            }
            // optString returns an empty string for a missing key, so these commands are never
            // null after a parse.
            mUserInfoEntity.edit_cmd = root.optString("edit_cmd");
            mUserInfoEntity.ufo_cmd = root.optString("ufo_cmd");

            // Published only after every section has been written, so observers never see this
            // response half applied.
            mUserInfoLiveData.setValue(mUserInfoEntity);

        } catch (Exception e) {

        }
    }

    /**
     * Builds a new header entity each time instead of editing the old one. Missing gender and age
     * become 0; if these values reach UserAgeAndGenderView.setDats, gender 0 is drawn there as
     * female and age 0 as no age.
     */
    private void parseUserInfo(JSONObject data) {
        if (data == null) {
            return;
        }
        UserHeaderEntity userInfoEntity = new UserHeaderEntity();
        userInfoEntity.yiju_uid = data.optString("yiju_uid");
        userInfoEntity.bg_img = data.optString("bg_img");
        userInfoEntity.nick_name = data.optString("nick_name");
        userInfoEntity.head_img = data.optString("head_img");
        userInfoEntity.big_head_img = data.optString("big_head_img");
        userInfoEntity.icon_widget = data.optString("icon_widget");
        userInfoEntity.gender = data.optInt("gender");
        userInfoEntity.age = data.optInt("age");
        userInfoEntity.city = data.optString("city");
        userInfoEntity.user_type = data.optString("user_type");
        userInfoEntity.sign = data.optString("sign");
        userInfoEntity.ext = data.optString("ext");
        // The upgrade field is filled from the platform_level_pic key, not from a key named
        // upgrade.
        userInfoEntity.upgrade = data.optString("platform_level_pic");

        try {
            // ext holds a JSON document inside a string. If it is absent or is not valid JSON, the
            // constructor throws JSONException, and uk and user_type are simply not set on this
            // entity.
            JSONObject extJson = new JSONObject(data.optString("ext"));
            userInfoEntity.extEntity.uk = extJson.optString("uk");
            userInfoEntity.extEntity.user_type = extJson.optString("user_type");
        } catch (JSONException e) {

        }

        userInfoEntity.coin_cmd = data.optString("coin_cmd");

        // The previous header is replaced only when user_info held an object.
        mUserInfoEntity.userHeaderEntity = userInfoEntity;
    }

    /**
     * Non-object entries are skipped. Any array present, even an empty one, replaces the previous
     * navigation entity with a newly built one.
     */
    private void parseNavigationListInfo(JSONArray data) {
        if (data == null) {
            return;
        }
        UserNavigationEntity userNavigationEntity = new UserNavigationEntity();
        for (int index = 0; index < data.length(); index++) {
            JSONObject navigationInfoData = data.optJSONObject(index);
            if (navigationInfoData != null) {

                UserNavigationEntity.NavigationInfo navigationInfo = new UserNavigationEntity.NavigationInfo();
                navigationInfo.id = navigationInfoData.optString("id");
                navigationInfo.cmd = navigationInfoData.optString("cmd");
                navigationInfo.text = navigationInfoData.optString("text");
                navigationInfo.icon = navigationInfoData.optString("icon");
                // The red-dot value comes from the "new" key and is 0 when that key is missing.
                navigationInfo.red_dot = navigationInfoData.optInt("new");

                userNavigationEntity.navigation_list.add(navigationInfo);
            }
        }

        mUserInfoEntity.userNavigationEntity = userNavigationEntity;
    }

    private void parseAchievement(JSONArray data) {
        if (data == null) {
            return;
        }
        int length = data.length();
        // The array replaces the previous list, an empty one too. Non-object entries are skipped.
        mUserInfoEntity.achievementEntityList = new ArrayList<>();
        if (length <= 0) {
            return;
        }

        for (int index = 0; index < length; index ++) {

            JSONObject achievement = data.optJSONObject(index);
            if (achievement != null) {
                MineAchievmentEntity achievemEntity = new MineAchievmentEntity();
                achievemEntity.win_rate = achievement.optString("win_rate");
                achievemEntity.win_battle = achievement.optString("win_battle");
                achievemEntity.total_battle = achievement.optString("total_battle");
                achievemEntity.lose_battle = achievement.optString("lose_battle");
                achievemEntity.cmd = achievement.optString("cmd");
                achievemEntity.title = achievement.optString("title");
                achievemEntity.icon = achievement.optString("icon");
                achievemEntity.rank_level_pic = achievement.optString("rank_level_pic");
                achievemEntity.platform_level_pic = achievement.optString("platform_level_pic");


                mUserInfoEntity.achievementEntityList.add(achievemEntity);
            }
        }
    }

    /**
     * Only the two delete texts are read; if control is present but is not an object, the earlier
     * control entity is kept.
     */
    private void parseControl(JSONObject data) {
        if (data == null) {
            return;
        }

        UserControlEntity userControlEntity = new UserControlEntity();
        userControlEntity.delete_title = data.optString("delete_title");
        userControlEntity.delete_content = data.optString("delete_content");

        mUserInfoEntity.userControlEntity = userControlEntity;
    }

}
