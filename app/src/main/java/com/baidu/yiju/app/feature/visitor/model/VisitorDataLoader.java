/*
 * Fetches pages of visitor records from the user/interviewlist API and hands them to the feed
 * container. doInitialize and doRefresh reset the page number and cursor, and doLoadMore advances
 * the page. requestData sends pn, mType and list_ext, and the reply comes back to onResponse or
 * onFailure on this same object. For each record it emits the item and appends a day label to
 * headerNameList, so the two stay index-aligned for the section headers. Error paths roll pn back
 * so a later load-more asks for the same page again.
 */
package com.baidu.yiju.app.feature.visitor.model;

import android.util.Pair;

import com.baidu.hao123.framework.widget.MToast;
import com.baidu.rm.widget.feedcontainer.json.DataLoader;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.visitor.template.VisitorStyle;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VisitorDataLoader extends DataLoader implements MVideoCallback {

    /**
     * 1-based page number; incremented before a load-more request and decremented when that page
     * fails.
     */
    private int pn;
    private int mType; //2：谁看过我  1：我看过谁
    /**
     * Server cursor copied from each successful response into the next request; reset to empty for
     * the first page.
     */
    private String list_ext;
    /**
     * One header label per loaded item, in item order; the fragment's decoration reads it by
     * adapter position.
     */
    private List<String> headerNameList;

    public VisitorDataLoader(int type) {
        mType = type;
    }

    @Override
    protected void doInitialize() {
        pn = 1;
        list_ext = "";
        headerNameList = new ArrayList<>();
        requestData();
    }

    @Override
    protected void doLoadMore() {
        pn++;
        requestData();
    }

    @Override
    protected void doRefresh() {
        doInitialize();
    }

    private void requestData() {
        final List<Pair<String, String>> params = new ArrayList<>();
        params.add(Pair.create("pn", String.valueOf(pn)));
        params.add(Pair.create("type", String.valueOf(mType)));
        params.add(Pair.create("list_ext", list_ext));
        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                return params;
            }

            @Override
            public String getApiName() {
                return "user/interviewlist";
            }
        };
        MVideoClient.getInstance().call(request, this);

    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        int errno = jsonObject.optInt("errno");
        String errmsg = jsonObject.optString("errmsg");
        // The pn > 1 guard keeps the first page at 1 while later pages step back; for example, a
        // failed page 3 leaves pn at 2.
        if (errno != 0) {
            //请求失败
            if (pn > 1) {
                pn--;
            }
            notifyError(errmsg);
            return;
        }

        notifyLoadStart(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        // Success with no data: the first page shows the error state, while a later page undoes
        // its increment, ends the load and toasts the message.
        if (data == null) {
            if (pn == 1) {
                notifyError(errmsg);
            } else {
                pn--;
                notifyLoadEnd(true, jsonObject);
                MToast.showToastMessage(errmsg, 0);
            }

        } else {
            // Any nonzero has_more counts as true.
            boolean hasMore = data.optInt("has_more") == 0 ? false : true;
            int todayCount = data.optInt("today_interview_count");
            int yestodayCount = data.optInt("yesterday_interview_count");
            int beforeCount = data.optInt("before_interview_count");
            list_ext = data.optString("list_ext");
            JSONArray jsonArray = data.optJSONArray("list");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.optJSONObject(i);
                    int itemType = itemObject.optInt("type");
                    StringBuilder stringBuilder = new StringBuilder();
                    // Types 1 to 3 pick a day label, and for mType 2 the matching count is
                    // appended; for example, type 1 with today_interview_count 5 gives 今天：5次.
                    // Other types add an empty label, so indexes stay aligned.
                    if (itemType == 1) {
                        stringBuilder.append("今天");
                        if (mType == 2) {
                            stringBuilder.append("：" + todayCount + "次");
                        }

                    } else if (itemType == 2) {
                        stringBuilder.append("昨天");
                        if (mType == 2) {
                            stringBuilder.append("：" + yestodayCount + "次");
                        }
                    } else if (itemType == 3) {
                        stringBuilder.append("前天");
                        if (mType == 2) {
                            stringBuilder.append("：" + beforeCount + "次");
                        }
                    }
                    headerNameList.add(stringBuilder.toString());
                    notifyLoadItem(VisitorStyle.VIEWTYPE_VISITOR, itemObject);
                }
                notifyLoadEnd(hasMore, jsonObject);
            } else {
                //增加空页面
                empty(hasMore, jsonObject);
            }
        }

    }

    public List<String> getHeaderNameList() {
        return headerNameList;
    }

    /**
     * An empty list on page 1 shows the empty view; on later pages it only ends the load with the
     * server's has_more.
     */
    public void empty(boolean hasMore, JSONObject jsonObject) {
        if (pn == 1) {
            notifyEmpty("还没有访客哦", R.drawable.no_data);
        } else {
            notifyLoadEnd(hasMore, jsonObject);
        }
    }

    @Override
    public void onFailure(Exception e) {
        // A first-page failure shows the error state. Later pages keep their items, toast, and end
        // the load so that page can be asked for again.
        if (pn == 1) {

            notifyError(e.getMessage());
        } else {
            pn--;
            notifyError(e.getMessage());
            MToast.showToastMessage(e.getMessage(), 0);
        }
    }

}
