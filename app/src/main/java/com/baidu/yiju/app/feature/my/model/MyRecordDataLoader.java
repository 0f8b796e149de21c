/*
 * Pages through the user's match records from the "user/record" API and feeds them to a feed
 * container as typed items. Each page produces a user-info header followed by either one
 * empty-state item or one item per record. doInitialize and doRefresh restart at page 1, while
 * doLoadMore requests the current page. pn moves forward only after a page has been fully
 * delivered. Each successful page also goes to an optional listener, once as a user-info entity
 * and once as the parsed record list.
 */
package com.baidu.yiju.app.feature.my.model;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.rm.widget.feedcontainer.DataLoader;
import com.baidu.yiju.R;
import com.baidu.yiju.utils.DataUtils;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyRecordDataLoader extends DataLoader implements MVideoCallback {

    private OnRequestRecordDataListener mListener;
    private String mType;

    public interface OnRequestRecordDataListener {
         void onFinish (List<RecordEntity> list);
         void onFinishUserInfo (RecordUserInfoEntity entity);
    }

    /**
     * The next page to request, starting at 1. It advances only at the end of a successful
     * onResponse, so after a failed page the next load-more asks for the same number again.
     */
    private int pn = 1;

    public MyRecordDataLoader (String type, OnRequestRecordDataListener listener) {
        mListener = listener;
        mType = type;
    }

    @Override
    protected void doInitialize() {
        pn = 1;
        request();
    }

    @Override
    protected void doLoadMore() {
        request();
    }

    @Override
    protected void doRefresh() {
        pn = 1;
        request();
    }

    private void request () {
        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> list = new LinkedList<>();
                list.add(Pair.create("pn", String.valueOf(pn)));
                // Page size is fixed at 10, and type is sent only when it is non-empty.
                list.add(Pair.create("rn", String.valueOf(10)));
                if (!TextUtils.isEmpty(mType)) {
                    list.add(Pair.create("type", mType));
                }

                return list;
            }

            @Override
            public String getApiName() {
                return "user/record";
            }
        };

        MVideoClient.getInstance().call(request, this);
    }

    @Override
    public void onResponse(JSONObject data) {
        // A null body is dropped without calling any notify method.
        if (data == null) {
            return;
        }
        try {

            int errno = data.optInt("errno");
            String errmsg = data.optString("errmsg");
            // A nonzero errno ends the load, using the server's errmsg as the error text.
            if (errno != 0) {
                notifyError(errmsg);
                return;
            }

            JSONObject dataBody = data.optJSONObject("data");
            if (dataBody == null) {
                empty(data);
                return;
            }

            if (mListener != null) {
                // Receives whatever RecordUserInfoEntity.parseData makes of user_info;
                // optJSONObject passes null in when that key is missing.
                mListener.onFinishUserInfo(RecordUserInfoEntity.parseData(dataBody.optJSONObject("user_info")));
            }

            int hasMore = dataBody.optInt("has_more");
            boolean hasMoreData = hasMore > 0;

            // Items are notified between notifyLoadStart and notifyLoadEnd, and the header item is
            // sent on every page, not only on the first.
            notifyLoadStart(data);

            // item type 0: user info header
            notifyLoadItem(RecordStyle.ITEM_RECORD_HEAD, dataBody.optJSONObject("user_info"));

            JSONArray list = dataBody.optJSONArray("record");
            if (list == null || list.length() == 0) {
                // item type 3: no records
                notifyLoadItem(RecordStyle.ITEM_RECORD_EMPTY, null);
                notifyLoadEnd(false, data);
                return;
            }

            List<RecordEntity> tempList = new ArrayList<>();
            for (int index = 0; index < list.length(); index++) {
                JSONObject record = list.optJSONObject(index);

                // Each record except the last is compared with the one after it, using their
                // formatted times. E.g. if records 0 and 1 format to the same value, record 0 gets
                // show_line true; the last record never gets it. The flag is written into the JSON
                // before parsing and notifying, so both the listener and the item see it.
                if (index < (list.length() - 1)) {
                    JSONObject record1 = list.optJSONObject(index + 1);

                    String time = DataUtils.convertTimeToDataFormat(record.optString("time"));
                    String time1 = DataUtils.convertTimeToDataFormat(record1.optString("time"));

                    if (time.equals(time1)) {
                        record.put("show_line", true);
                    }
                }

                tempList.add(RecordEntity.parseData(record));
                // item type 2: record entry
                notifyLoadItem(RecordStyle.ITEM_RECORD_CONTENT, record);
            }

            if (mListener != null) {
                mListener.onFinish(tempList);
            }

            // has_more greater than 0 tells the container that more pages exist.
            notifyLoadEnd(hasMoreData, data);

            pn ++;
        } catch (Exception e) {
            onFailure(e);
        }
    }

    @Override
    public void onFailure(Exception e) {
        notifyError(e.getMessage());
    }

    /**
     * When there is no data object on the first page, the empty state is shown with a message and
     * an image. On later pages the load is started and ended with hasMore false.
     */
    private void empty(JSONObject data) {
        if (pn == 1) {
            notifyEmpty("暂无战绩", R.drawable.no_data);
        } else {
            notifyLoadStart(data);
            notifyLoadEnd(false, data);
        }
    }
}
