/*
 * Builds share statistics payloads as JSON strings, alongside the event ids, keys and values they
 * use. Each generateUBCEvent overload fills a fresh JSONObject from its arguments, catches the
 * exception if a step fails, and returns whatever was put before the failure, so a failure in the
 * first put yields "{}". The overloads differ in which argument goes under which key.
 */
package common.share.social.statistics;

import android.text.TextUtils;

import common.share.social.core.MediaType;
import common.share.social.share.ShareContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享 UBC 统计事件的生成工具
 */
public class SocialShareLibStatisticHelper {
	public static final String UBC_SHARE_PROCEDURE = "110";

	public static final String UBC_SHARE_CLICK = "2";
	public static final String UBC_SHARE_BUBBLE_SHOW = "265";
	public static final String UBC_SHARE_BUBBLE_CLICK = "266";
	public static final String UBC_SHARE_GIFTBOX_SHOW = "267";
	public static final String UBC_SHARE_GIFTBOX = "268";
	public static final String UBC_SET_CONTACTS_PERM = "349";
	public static final String UBC_ACCOUNT_EDIT = "388"; //修改个人资料

	public static final String UBC_SHARE_CHANNEL = "111";

	public static final String UBC_OPEN_CONTACTS_PERM_CLICK = "setclk";
	public static final String UBC_CONTACTS_PAGE = "address";

	public static final String UBC_SHARE_DIALOG_CLICK_SEND = "confirmclk ";
	public static final String UBC_SHARE_DIALOG_CLICK_CANCEL = "cancelclk";

	/**
	 * Keys written by the overloads below; the mapping of arguments to these keys changes from
	 * overload to overload.
	 */
	public static final String UBC_SHARE_PROCEDURE_KEY = "type";
	public static final String UBC_SHARE_SOURCE_KEY = "page";
	public static final String UBC_SHARE_CHANNEL_KEY = "from";
	public static final String UBC_SHARE_GIFT_VALUE_KEY = "value";

	/**
	 * Written under the type and from keys by the three-string overload.
	 */
	public static final String UBC_SHARE_PAGE = "share";
	public static final String UBC_SHARE_RESOURCE_VALUE = "social";
	public static final String UBC_SHARE_OK = "ok";
	public static final String UBC_SHARE_FAIL = "460";


	public static final String UBC_SHARE_DATA_PREVIEW_DIALOG = "348";
	public static final String UBC_SHARE_DATA_PREVIEW_DIALOG_ACTIVE_KEY = "page";
	public static final String UBC_SHARE_DATA_PREVIEW_DIALOG_SHOW = "show";
	public static final String UBC_SHARE_DETAIL_SOURCE_KEY = "source";

	public static final String UBC_SHARE_CATEGORY="category";
	//主客态分享域名
	public static final String UBC_SHARE_LINK_DOMAIN_KEY  = "domain";

	public final static String UBC_SHARE_SCREENSHOT = "378";

	public static final String UBC_SHARE_NETWORK_FAIL = "0";
	public static final String UBC_SHARE_NETWORK_NORMAL = "1";

	public final static String SHARE_BUSINESS_NONE = "none";
	public final static String SHARE_BUSINESS_COMMON = "common";
	public final static String SHARE_BUSINESS_ALBUM = "album";
	public final static String SHARE_BUSINESS_LIVESHOW = "liveshow";
	public final static String SHARE_BUSINESS_IMAGE = "image";
	public final static String SHARE_BUSINESS_OTHER = "other";

    public static final String SHAREPANEL_SHOW = "show";
    public static final String SHAREPANEL_CANCEL = "cancel";
    public static final String SHAREPANEL_DIRECT = "direct";//直接分享

    public final static String SHARE_BUSINESS_QUERY = "query";

    //来源分类
    public final static String SHARE_SOURCE_SEARCHVIEW = "searchview_";//主态分享来源：searchview_+实际场景
    public final static String SHARE_SOURCE_SEARCHMAIN = "searchmain_";//主态分享来源：searchmain_+实际场景

    public final static String SHARE_SOURCE_LIGHT = "light_";//极速来源：light_+实际场景
    public final static String SHARE_SOURCE_CARD = "card_";//正文卡片收藏来源：card_+实际场景

    public final static String SHARE_SOURCE_PLUGIN = "plugin"; //插件来源：直接使用plugin
    public final static String SHARE_SOURCE_LIGHT_APP = "lightapp_"; //轻应用来源：lightapp_+实际场景
    public final static String SHARE_SOURCE_RN = "rn_"; //rn来源：rn_+实际场景
    public final static String SHARE_SOURCE_BROWSER = "browser_"; //浏览器来源：browser_+实际场景
    public final static String SHARE_SOURCE_O2O = "o2o"; //o2o来源：o2o
    public final static String SHARE_SOURCE_OTHER = "other_"; //其他来源

    /**
     * 生成ubc event
     */
    public static String generateUBCEvent(ShareContent shareContentEntity, MediaType contentForm) {
        JSONObject root = new JSONObject();
        try {
            root.put(UBC_SHARE_SOURCE_KEY, shareContentEntity.getShareSource());
            root.put(UBC_SHARE_CHANNEL_KEY, contentForm.toString());
            String category = shareContentEntity.getCategoryInfo();
            if(!TextUtils.isEmpty(category)){
                JSONObject jsonObject = new JSONObject(category);
                root.put(UBC_SHARE_CATEGORY, jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root.toString();
    }

    /**
     * 生成ubc event
     */
    public static String generateUBCEvent(String from, String ubcKey,
                                          String source) {
        JSONObject root = new JSONObject();
        try {
            root.put(UBC_SHARE_CHANNEL_KEY, UBC_SHARE_RESOURCE_VALUE);
            root.put(UBC_SHARE_PROCEDURE_KEY, UBC_SHARE_PAGE);
            root.put(UBC_SHARE_SOURCE_KEY, from);
            root.put(UBC_SHARE_GIFT_VALUE_KEY, ubcKey);
            root.put(UBC_SHARE_DETAIL_SOURCE_KEY, source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root.toString();
    }

    /**
     * Wraps one pair; a value that put rejects, such as a non-finite double, gives "{}".
     */
    public static String generateUBCEvent(String key, Object value) {
        JSONObject root = new JSONObject();
        try {
            root.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root.toString();
    }
    /**
     * 生成ubc event
     */
    public static String generateUBCEvent(ShareContent shareContentEntity
    		, String from,String ubcKey){
    	  JSONObject root = new JSONObject();
          try {
              root.put(UBC_SHARE_DETAIL_SOURCE_KEY, shareContentEntity.getShareSource());
              root.put(UBC_SHARE_PROCEDURE_KEY, from);
              root.put(UBC_SHARE_GIFT_VALUE_KEY, ubcKey);
          } catch (Exception e) {
              e.printStackTrace();
          }
          return root.toString();
    }

    /**
     * 生成统计
     */
    public static String generateUBCEvent(ShareContent shareContentEntity
    		, String from){
    	  JSONObject root = new JSONObject();
          try {
              root.put(UBC_SHARE_DETAIL_SOURCE_KEY, shareContentEntity.getShareSource());
              root.put(UBC_SHARE_PROCEDURE_KEY, from);
          } catch (Exception e) {
              e.printStackTrace();
          }
          return root.toString();
    }
}
