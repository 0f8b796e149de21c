/*
 * Converts JSON into the UserInfoModel types. Profile response data becomes a UserInfoModel, an
 * action object becomes an ActionBean and an options array becomes Option rows. The bundled
 * citys.json asset becomes a province list plus a city map keyed by numeric province id. Every
 * method is static and keeps no state; parseLocalInfo fills collections that the caller passes in
 * and owns.
 */
package com.baidu.yiju.app.edit;

import android.text.TextUtils;
import android.util.SparseArray;

import com.baidu.hao123.framework.utils.FileUtils;
import com.baidu.yiju.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoParser {

    /**
     * Each of the seven keys is optional; an absent or non-object value leaves that field null.
     * The object itself must not be null.
     */
    public static UserInfoModel parseUserInfoList(JSONObject object) {
        JSONObject nickNameObject = object.optJSONObject("nick_name");
        JSONObject headImgObject = object.optJSONObject("head_img");
        JSONObject userNameObject = object.optJSONObject("user_name");
        JSONObject sexObject = object.optJSONObject("sex");
        JSONObject birthdayObject = object.optJSONObject("birthday");
        JSONObject cityObject = object.optJSONObject("city");
        JSONObject signObject = object.optJSONObject("sign");

        UserInfoModel userInfoModel = new UserInfoModel();
        userInfoModel.setNickname(createUserbean(nickNameObject));
        userInfoModel.setHeadImg(createUserbean(headImgObject));
        userInfoModel.setUsername(createUserbean(userNameObject));
        userInfoModel.setSex(createUserbean(sexObject));
        userInfoModel.setBirthday(createUserbean(birthdayObject));
        userInfoModel.setCity(createUserbean(cityObject));
        userInfoModel.setAutograph(createUserbean(signObject));
        return userInfoModel;
    }

    /**
     * Missing inner keys become "" or 0; for example {"value":"abc"} gives value "abc", editable 0
     * and "" for the three texts. A null object gives null.
     */
    public static UserInfoModel.UserBean createUserbean(JSONObject object) {
        if (object != null) {
            return new UserInfoModel.UserBean(object.optString("value"),
                    object.optInt("editable"),
                    object.optString("noneditable_tips"),
                    object.optString("modify_rule"),
                    object.optString("default_text"));
        }

        return null;
    }

    /**
     * Same null rule as createUserbean; missing keys give "" fields.
     */
    public static UserInfoModel.ActionBean createActionBean(JSONObject object) {
        if (object != null) {
            UserInfoModel.ActionBean actionBean = new UserInfoModel.ActionBean();
            actionBean.text = object.optString("text");
            actionBean.icon = object.optString("icon");
            actionBean.cmd = object.optString("cmd");
            actionBean.type = object.optString("type");
            return actionBean;
        }

        return null;
    }

    /**
     * Appends to the caller's collections without clearing them, so calling it twice repeats every
     * province. Invalid JSON is caught and leaves whatever was appended before the error.
     */
    public static void parseLocalInfo(List<UserInfoModel.LocalBean> provinceList, SparseArray<List<UserInfoModel.LocalBean>> cityMap) {
        String localCityInfo = FileUtils.getAssertString("citys.json");
        try {
            JSONArray jsonArray = new JSONArray(localCityInfo);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    String pid = jsonObject.optString("pid");
                    String pname = jsonObject.optString("pname");
                    provinceList.add(new UserInfoModel.LocalBean(pid, pname));
                    JSONArray localArray = jsonObject.optJSONArray("citylist");
                    List<UserInfoModel.LocalBean> localList = new ArrayList<>();
                    // A province with no citylist array is still added to provinceList but gets no
                    // cityMap entry.
                    if (localArray != null) {
                        for (int j = 0; j < localArray.length(); j++) {
                            String localBean = localArray.optString(j);
                            if (!TextUtils.isEmpty(localBean)) {
                                // entries are "id-name"
                                String[] local = localBean.split("-");
                                // Each non-empty entry needs a hyphen, or local[1] throws
                                // ArrayIndexOutOfBoundsException, which the JSONException handler
                                // does not catch. For example "12-Alpha" gives id "12" and name
                                // "Alpha", and for "12-A-B" the name is only "A".
                                localList.add(new UserInfoModel.LocalBean(local[0], local[1]));
                            }
                        }
                        try {
                            // A pid that is not an integer skips the map entry, while the province
                            // stays in the list.
                            cityMap.append(Integer.parseInt(pid), localList);
                        }catch (NumberFormatException e) {

                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null for a null action, for a missing or non-array "options" key (getJSONArray
     * throws and is caught) or for an empty array, never an empty list. Otherwise each entry
     * becomes one unchecked Option; for example ["a","b"] gives two.
     */
    public static List<UserInfoModel.Option> parseOptions(JSONObject action) {
        if(action == null){
            return null;
        }
        try {
            JSONArray options = action.getJSONArray("options");
            if(options.length() >0){
                List<UserInfoModel.Option> optionList = new ArrayList<>();
                for(int i=0;i<options.length();i++){
                    UserInfoModel.Option option = new UserInfoModel.Option();
                    option.text = options.optString(i);
                    option.bgId = R.drawable.bg_select_game_unselect;
                    optionList.add(option);
                }
                return optionList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
