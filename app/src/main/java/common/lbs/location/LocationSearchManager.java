package common.lbs.location;

import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

import java.util.List;

import common.network.HttpCallback;
import common.network.HttpPool;
import common.network.mvideo.MVideoClient;

/**
 * Searches places by name for the location picker through the server's legacy API
 * "suggestionByAddrname" (query, region, page_num), the way the picker asks for the places near it.
 * Answers of requests made before clearRequest() are dropped.
 */
public class LocationSearchManager {
    private static final String API_SEARCH = "suggestionByAddrname";

    private final OnLoadListener mListener;
    private final Context mContext;
    private String mRegion;
    private String mQuery;
    /** Counts clearRequest() calls; an answer carries the count of its request. */
    private int mGeneration;

    public interface OnLoadListener {
        void onSuccess(String query, List<LocationInfoModel> info, boolean hasMore);

        void onFail();
    }

    public LocationSearchManager(OnLoadListener listener, Context context, String region) {
        mListener = listener;
        mContext = context;
        mRegion = region;
    }

    /**
     * The first page for a new query.
     */
    public void request(String query) {
        mQuery = query;
        send(query, 0);
    }

    /**
     * The given page of the last query.
     */
    public void loadMore(int pageNum) {
        if (mQuery != null) {
            send(mQuery, pageNum);
        }
    }

    public void setRegion(String region) {
        mRegion = region;
    }

    public void clearRequest() {
        mGeneration++;
    }

    private void send(final String query, int pageNum) {
        final int generation = mGeneration;
        String params = "query=" + Uri.encode(query) + "&region=" + Uri.encode(mRegion == null ? "" : mRegion)
                + "&page_num=" + pageNum;
        HttpPool.getInstance().submitPost(mContext, MVideoClient.getInstance().getApiBase(),
                HttpPool.makePostParams(API_SEARCH, params), new HttpCallback() {
                    @Override
                    public void onload(JSONObject result) {
                        if (generation != mGeneration) {
                            return;
                        }
                        if (!LocationParseJsonHelper.isSearchSuccess(result)) {
                            mListener.onFail();
                            return;
                        }
                        mListener.onSuccess(query, LocationParseJsonHelper.parseSearchList(result),
                                LocationParseJsonHelper.searchHasMore(result));
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        if (generation == mGeneration) {
                            mListener.onFail();
                        }
                    }
                });
    }
}
