/*
 * Shows a screen where the user picks a place from a list of nearby recommendations or from
 * keyword search results, and returns the choice to the calling activity as a result. The static
 * starter packs the caller's recommend list, has-more flag and current selection into the intent
 * as JSON. onApplyData unpacks them, builds the adapter and search manager, and shows the
 * recommend list. Typing switches to paged search and clearing the text switches back.
 * mCurrentRequestType, mPageNum, mHasMore and mIsLoadMore are shared by both modes, so paging,
 * retry and error handling always continue whichever mode ran last.
 */
package common.lbs.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.hao123.framework.activity.AutoApplyTint;
import com.baidu.hao123.framework.activity.BaseActivity;
import com.baidu.hao123.framework.utils.NetworkUtil;
import com.baidu.hao123.framework.utils.OSUtils;
import com.baidu.hao123.framework.widget.MToast;
import com.baidu.minivideo.framework.R;
import com.baidu.rm.widget.feedcontainer.stub.contract.IErrorView;

import common.lbs.LocationEntity;
import common.lbs.LocationManager;
import common.network.HttpCallback;
import common.network.HttpPool;
import common.network.mvideo.MVideoClient;
import common.ui.widget.ErrorView;
import common.ui.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Receives row taps from SelectLocationAdapter through onSelectedItem, and supplies its tint
 * colour to AutoApplyTint through setTintColorId.
 */
public class SelectLocationActivity extends BaseActivity implements View.OnClickListener,
        SelectLocationAdapter.OnLocationSelectedListener, AutoApplyTint {
    private static final String EXTRA_REGION = "region";
    private static final String EXTRA_RECOMMEND_HAS_MORE = "has_more";
    private static final String EXTRA_PAGE_PRE_TAB = "page_pre_tab";
    /**
     * Request code passed to startActivityForResult, so the caller can recognise this screen's
     * result in onActivityResult.
     */
    public static final int SELECT_REQUEST_CODE = 1;
    public static final String EXTRA_RECOMMEND_LIST = "recommend_list";
    /**
     * Used both as the input key for the selection passed in and as the output key for the
     * selection returned by goBack.
     */
    public static final String EXTRA_SELECTED_MODEL = "selected_location_model";
    public static final String EXTRA_BUNDLE = "bundle";
    public static final String EXTRA_HIDDEN_LOCATION_TAG = "hidden_location_tag";
    public static final String EXTRA_CLICKE_NO_DISPLAY_LOCATION = "no_display_location";
    public static final String LBS_LOCATION_CITYNAME = "city_name";
    public static final String LBS_LOCATION_CITYCODE = "city_code";
    /**
     * Stored in mCurrentRequestType; scroll paging, footer retry and error-view retry use it to
     * choose between getLongitudeAndLatitude and doSearch.
     */
    private static final int TYPE_REQUEST_RECOMMEND = 0;
    private static final int TYPE_REQUEST_SEARCH = 1;
    /**
     * setPageStatus makes exactly one of the loading, error, empty and list views visible
     * according to these codes.
     */
    private static final int PAGE_STATUS_SUCCESS = 0xff03;
    private static final int PAGE_STATUS_ERROR = 0xff04;
    public static final int PAGE_STATUS_LOADING = 0xff01;
    private static final int PAGE_STATUS_EMPTY = 0xff02;
    private ImageView mIvClose;
    private ImageView mIvClear;
    private EditText mEtSearch;
    private LinearLayout mLlEmptyLayout;
    private ErrorView mErrorView;
    private ListView mListView;
    private TextView mTvNoDisplayLocation;
    private View mDivideLine;
    private LoadingView mLoadingView;
    private LoadMoreView mLoadMoreView;
    private SelectLocationAdapter mAdapter;
    private LocationSearchManager mSearchManager;
    /**
     * Holds the first page of recommendations, first from the intent and later from the first
     * server page, so clearing the search box can redisplay it without a network request.
     */
    private List<LocationInfoModel> mRecommendList = new ArrayList<>();
    /**
     * Has-more flag of the cached first recommend page; initRecommendList copies it back into
     * mHasMore when the cached list is redisplayed.
     */
    private boolean mExtraHasMore;
    private boolean mHasMore;
    /**
     * Guards the scroll listener so only one load-more request runs at a time; it is set before
     * the request and cleared on success or failure.
     */
    private boolean mIsLoadMore;
    /**
     * Set once the current-city entry has been inserted and never reset, because the cached
     * mRecommendList keeps that entry and a second insert would duplicate it.
     */
    private boolean mIsAddCity;
    private String mRegion;
    /**
     * Number of pages already shown in the current mode; 0 means the next response replaces the
     * list, and the value is sent as the next page index.
     */
    private int mPageNum = 0;
    private int mCurrentRequestType = 0;
    /**
     * Device position used for the recommend request and the city entry, and returned to the
     * caller as city name and code.
     */
    private LocationEntity mLbsLocationInfo;
    private LocationInfoModel mSelectedLocationModel; // 当前选中的定位模型

    private boolean mIsClickDisplay = false; // 是否点击“不展示位置”

    /**
     * Does nothing unless context is an Activity. The selection and the list travel as JSON
     * strings, and the list sits inside a nested Bundle under EXTRA_BUNDLE.
     */
    public static void startActivityForResult(Context context, List<LocationInfoModel> list,
                                              boolean hasMore, LocationInfoModel selectedLocationModel, String region, String PrePageTab) {
        if (context instanceof Activity) {
            Intent intent = new Intent(context, SelectLocationActivity.class);
            intent.putExtra(EXTRA_REGION, region);
            if (selectedLocationModel != null) {
                intent.putExtra(EXTRA_SELECTED_MODEL, selectedLocationModel.toJson().toString());
            }
            intent.putExtra(EXTRA_RECOMMEND_HAS_MORE, hasMore);
            intent.putExtra(EXTRA_PAGE_PRE_TAB, PrePageTab);
            Bundle bundle = new Bundle();
            if (list != null) {
                String arrayJson = LocationInfoModel.toJson(list);
                bundle.putString(EXTRA_RECOMMEND_LIST, arrayJson);
            }
            intent.putExtra(EXTRA_BUNDLE, bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ((Activity) context).startActivityForResult(intent, SELECT_REQUEST_CODE);
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                mIvClear.setVisibility(View.GONE);
            } else {
                mIvClear.setVisibility(View.VISIBLE);
            }
            if (mAdapter != null) {
                mAdapter.setSearchWord(s != null ? s.toString() : "");
            }
            if (TextUtils.isEmpty(s)) {
                initRecommendList();
            } else {
                doSearch(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

        }
    };

    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                final String query = mEtSearch.getText().toString();
                if (TextUtils.isEmpty(query)) {
                    initRecommendList();
                } else {
                    doSearch(false);
                }
                handled = true;
            }
            return handled;
        }
    };

    private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            mEtSearch.clearFocus();
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                OSUtils.hideSoftInput(SelectLocationActivity.this);
            }

            // The footer is at position adapter count plus header count. For example, with 1
            // header and 20 rows the footer is position 21, so a load starts only when the footer
            // is visible after scrolling stops.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && mListView.getLastVisiblePosition() == (mAdapter.getCount() + mListView.getHeaderViewsCount())
                    && !mIsLoadMore && mHasMore) {
                // Set before the request so further idle events cannot start a duplicate load.
                mIsLoadMore = true;
                if (mCurrentRequestType == TYPE_REQUEST_RECOMMEND) {
                    getLongitudeAndLatitude(true);
                } else {
                    doSearch(true);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Position 0 is the no-display header, so the divider appears only once the header has
            // scrolled off the top.
            if (mListView.getFirstVisiblePosition() != 0) {
                mDivideLine.setVisibility(View.VISIBLE);
            } else {
                mDivideLine.setVisibility(View.GONE);
            }
        }
    };

    private LocationSearchManager.OnLoadListener mLoadListener = new LocationSearchManager.OnLoadListener() {
        @Override
        public void onSuccess(String content, List<LocationInfoModel> info, boolean hasMore) {
            if (SelectLocationActivity.this.isFinishing()) {
                return;
            }
            /** 如果搜索内容为空或者与请求内容不符则不做任何操作 */
            if (TextUtils.isEmpty(mEtSearch.getText().toString())) {
                return;
            }
            if (!mEtSearch.getText().toString().equals(content)) {
                return;
            }
            // Only a reply for the current query gets here, so the paging state can be updated
            // from it.
            mIsLoadMore = false;
            mHasMore = hasMore;
            refreshLoadMoreView(true, hasMore);
            if (info != null && !info.isEmpty()) {
                setPageStatus(PAGE_STATUS_SUCCESS);
                // Page 0 replaces the adapter data and later pages append. mPageNum advances only
                // when rows arrive, so an empty later page does not move the index.
                if (mPageNum == 0) {
                    mAdapter.setList(info);
                } else {
                    mAdapter.addList(info);
                }
                mAdapter.notifyDataSetChanged();
                mPageNum++;
            } else {
                // An empty first page shows the empty layout; an empty later page keeps the list
                // already shown.
                int pageStatus = mPageNum == 0 ? PAGE_STATUS_EMPTY : PAGE_STATUS_SUCCESS;
                setPageStatus(pageStatus);
            }
        }

        @Override
        public void onFail() {
            dealFail();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before applyTint and before views are looked up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);
        applyTint();
    }

    @Override
    protected void onFindView() {
        mIvClose = (ImageView) findViewById(R.id.close);
        mEtSearch = (EditText) findViewById(R.id.search_edit_text);
        mIvClear = (ImageView) findViewById(R.id.iv_clear);
        mErrorView = (ErrorView) findViewById(R.id.select_location_error);
        mLlEmptyLayout = (LinearLayout) findViewById(R.id.ll_empty_layout);
        mListView = (ListView) findViewById(R.id.list_view);
        mLoadingView = (LoadingView) findViewById(R.id.loading_view_common);
        mDivideLine = findViewById(R.id.view_divide);
        initHeaderAndFooter();
    }

    @Override
    protected void onBindListener() {
        mIvClose.setOnClickListener(this);
        mIvClear.setOnClickListener(this);
        mListView.setOnScrollListener(mScrollListener);
        mEtSearch.addTextChangedListener(mTextWatcher);
        mEtSearch.setOnFocusChangeListener(mFocusChangeListener);
        mEtSearch.setOnEditorActionListener(mEditorActionListener);
        if (mErrorView != null) {
            mErrorView.setActionCallback(new IErrorView.IActionCallback() {
                @Override
                public void onRefreshClicked(View view) {
                    if (!NetworkUtil.isNetworkAvailable(SelectLocationActivity.this)) {
                        MToast.showToastMessage(R.string.no_network);
                        return;
                    }
                    if (mCurrentRequestType == TYPE_REQUEST_RECOMMEND) {
                        initRecommendList();
                    } else {
                        doSearch(false);
                    }
                }
            });
        }
    }

    @Override
    protected void onApplyData() {
        try {
            Intent intent = getIntent();
            mRegion = intent.getStringExtra(EXTRA_REGION);
            mHasMore = mExtraHasMore = intent.getBooleanExtra(EXTRA_RECOMMEND_HAS_MORE, false);
            String extraSelectedModel = intent.getStringExtra(EXTRA_SELECTED_MODEL);
            mSelectedLocationModel = new LocationInfoModel();
            mSelectedLocationModel.parse(extraSelectedModel);
            Bundle extraBundle = intent.getBundleExtra(EXTRA_BUNDLE);
            if (extraBundle != null) {
                mRecommendList = LocationInfoModel.parseArray(extraBundle.getString(EXTRA_RECOMMEND_LIST));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is built after parsing so it receives the incoming selection. The search
        // manager starts with the passed region, which a recommend reply may later replace.
        mAdapter = new SelectLocationAdapter(this, mSelectedLocationModel, this);
        mListView.setAdapter(mAdapter);
        mSearchManager = new LocationSearchManager(mLoadListener, this, mRegion);
        initRecommendList();
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v == mIvClose) {
            finish();
        } else if (v == mIvClear) {
            mEtSearch.setText("");
        } else if (v == mTvNoDisplayLocation) {
            mSelectedLocationModel = null;
            mIsClickDisplay = true;
            goBack(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Pending search requests are dropped here; the callbacks also check isFinishing before
        // touching views.
        super.onDestroy();
        if (mSearchManager != null) {
            mSearchManager.clearRequest();
        }
    }

    @Override
    public boolean isStatusBarDarkMode() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSelectedItem(LocationInfoModel item) {
        // Called by the adapter when a row is tapped; returns that row as the selection.
        mSelectedLocationModel = item;
        goBack(false);
    }

    private void closeAnim() {
    }

    /**
     * With a cached list, the recommend view is redisplayed locally: paging is reset to page 0,
     * the has-more state is restored and the current location is read for the city entry. Without
     * one, the location is fetched and page 0 is requested.
     */
    private void initRecommendList() {
        if (mRecommendList != null && !mRecommendList.isEmpty()) {
            setPageStatus(PAGE_STATUS_SUCCESS);
            mCurrentRequestType = TYPE_REQUEST_RECOMMEND;
            mIsLoadMore = false;
            mPageNum = 0;
            mLbsLocationInfo = LocationManager.get(SelectLocationActivity.this).getCurrentLocation();
            mHasMore = mExtraHasMore;
            refreshLoadMoreView(true, mHasMore);
            dealRecommendList(mRecommendList);
        } else {
            getLongitudeAndLatitude(false);
        }
    }

    private void goBack(boolean isHiddenLocation) {
        // The selection is sent as an empty string when there is none. City name and code are
        // added only when a location is known.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_SELECTED_MODEL, mSelectedLocationModel != null ?
                mSelectedLocationModel.toJson().toString() : "");
        intent.putExtra(EXTRA_HIDDEN_LOCATION_TAG, isHiddenLocation);
        intent.putExtra(EXTRA_CLICKE_NO_DISPLAY_LOCATION, mIsClickDisplay);
        if (mLbsLocationInfo != null) {
            intent.putExtra(LBS_LOCATION_CITYNAME, mLbsLocationInfo.getCity());
            intent.putExtra(LBS_LOCATION_CITYCODE, mLbsLocationInfo.getCityCode());
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
        closeAnim();
    }

    private void initHeaderAndFooter() {
        // The header holds the no-display option at list position 0, and the footer hosts the
        // LoadMoreView. Tapping the footer after an error retries the next page in the current
        // mode once a network connection is present.
        View headerView = View.inflate(this, R.layout.header_location_no_diaplay, null);
        mTvNoDisplayLocation = (TextView) headerView.findViewById(R.id.tv_no_display_location);
        mTvNoDisplayLocation.setOnClickListener(this);
        mListView.addHeaderView(headerView);
        View footerView = View.inflate(this, R.layout.footer_no_more_location, null);
        mLoadMoreView = (LoadMoreView) footerView.findViewById(R.id.load_more_view);
        mListView.addFooterView(footerView);
        mLoadMoreView.setLoadMoreErrorListener(new LoadMoreView.OnLoadMoreErrorListener() {
            @Override
            public void loadMoreError() {
                if (!NetworkUtil.isNetworkAvailable(SelectLocationActivity.this)) {
                    MToast.showToastMessage(R.string.no_network);
                    return;
                }

                mLoadMoreView.reset();
                if (mCurrentRequestType == TYPE_REQUEST_RECOMMEND) {
                    getLongitudeAndLatitude(true);
                } else {
                    doSearch(true);
                }
            }
        });
    }

    /**
     * Called with one of the PAGE_STATUS codes; any other value hides all four views.
     */
    public void setPageStatus(int status) {
        mLoadingView.setVisibility(status == PAGE_STATUS_LOADING ? View.VISIBLE : View.GONE);
        mErrorView.setVisibility(status == PAGE_STATUS_ERROR ? View.VISIBLE : View.GONE);
        mLlEmptyLayout.setVisibility(status == PAGE_STATUS_EMPTY ? View.VISIBLE : View.GONE);
        mListView.setVisibility(status == PAGE_STATUS_SUCCESS ? View.VISIBLE : View.GONE);
    }

    private void doSearch(boolean isLoadMore) {
        // A new search resets paging and sends the query. A load-more sends mPageNum, the count of
        // pages shown: after a first page arrives mPageNum is 1, so loadMore(1) is called.
        mCurrentRequestType = TYPE_REQUEST_SEARCH;
        String query = mEtSearch.getText().toString();
        if (!isLoadMore) {
            mPageNum = 0;
            mIsLoadMore = false;
            mHasMore = false;
            mLoadMoreView.reset();
            mSearchManager.request(query);
        } else {
            mSearchManager.loadMore(mPageNum);
        }
    }

    private void getLongitudeAndLatitude(boolean isLoadMore) {
        // Uses the cached position when there is one. Otherwise it needs a network connection and
        // asks LocationManager for a fresh fix. Errors show the error page only while the adapter
        // holds no rows, so a list already on screen stays visible.
        mCurrentRequestType = TYPE_REQUEST_RECOMMEND;
        if (!isLoadMore) {
            mPageNum = 0;
            mIsLoadMore = false;
            mHasMore = false;
            mLoadMoreView.reset();
        }
        if (mLbsLocationInfo != null && !mLbsLocationInfo.isEmpty()) {
            loadRecommendLocation(mLbsLocationInfo);
        } else {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                setPageStatus(PAGE_STATUS_ERROR);
                return;
            }

            LocationManager.get(SelectLocationActivity.this)
                    .fetchLocation(new LocationManager.LocationCallback() {
                        @Override
                        public void onSuccess(LocationEntity lbsPosition) {
                            if (SelectLocationActivity.this.isFinishing()) {
                                return;
                            }
                            if (lbsPosition == null || lbsPosition.isEmpty()) {
                                if (mAdapter.getData() != null && mAdapter.getData().isEmpty()) {
                                    setPageStatus(PAGE_STATUS_ERROR);
                                }
                            } else {
                                mLbsLocationInfo = lbsPosition;
                                loadRecommendLocation(mLbsLocationInfo);
                            }
                        }

                        @Override
                        public void onFail(String message) {
                            if (mAdapter.getData() != null && mAdapter.getData().isEmpty()) {
                                setPageStatus(PAGE_STATUS_ERROR);
                            }
                        }
                    });
        }
    }

    private void loadRecommendLocation(LocationEntity positionInfo) {
        // Builds the form body from the position and the page index. For example, lat 39.9, lng
        // 116.4 and page 2 give "lat=39.9&lng=116.4&page_num=2", which is posted as the
        // poisByLocation call to the API base.
        String params = String.format("lat=%s&lng=%s&page_num=%s",
                String.valueOf(positionInfo.getLatitude()),
                String.valueOf(positionInfo.getLongitude()),
                String.valueOf(mPageNum));
        HttpPool.getInstance().submitPost(this,
                MVideoClient.getInstance().getApiBase(),
                HttpPool.makePostParams("poisByLocation", params),
                new HttpCallback() {
                    @Override
                    public void onload(JSONObject result) {
                        try {
                            if (SelectLocationActivity.this.isFinishing()) {
                                return;
                            }
                            /** 如果搜索内容不为空则不做任何操作 */
                            if (!TextUtils.isEmpty(mEtSearch.getText().toString())) {
                                return;
                            }
                            mIsLoadMore = false;
                            // The has-more flag is read before the success check, so the footer
                            // reflects it even when the reply reports failure.
                            mHasMore = LocationParseJsonHelper.recommendHasMore(result);
                            if (mPageNum == 0) {
                                // Only the first page's flag is kept in mExtraHasMore, to pair
                                // with the cached first page.
                                mExtraHasMore = mHasMore;
                            }
                            refreshLoadMoreView(true, mHasMore);
                            setPageStatus(PAGE_STATUS_SUCCESS);
                            // An unsuccessful first page hides the list after it was just shown,
                            // leaving none of the four views visible; on later pages the existing
                            // rows stay.
                            if (!LocationParseJsonHelper.isRecommendSuccess(result)) {
                                if (mPageNum == 0) {
                                    mListView.setVisibility(View.GONE);
                                }
                                return;
                            }
                            // A non-empty region from the server replaces mRegion and the search
                            // manager's region, so later searches use it.
                            String tempRegion = LocationParseJsonHelper.parseRegion(result);
                            if (!TextUtils.isEmpty(tempRegion)) {
                                mRegion = tempRegion;
                                if (mSearchManager != null) {
                                    mSearchManager.setRegion(mRegion);
                                }
                            }
                            List<LocationInfoModel> recommendList = LocationParseJsonHelper
                                    .parseRecommendList(result);
                            if (recommendList == null || recommendList.isEmpty()) {
                                if (mPageNum == 0) {
                                    mListView.setVisibility(View.GONE);
                                }
                                return;
                            }
                            // The first page becomes the cache. dealRecommendList then mutates
                            // this same list, so the cache also holds the selected and city
                            // entries.
                            if (mPageNum == 0) {
                                mRecommendList = recommendList;
                            }
                            dealRecommendList(recommendList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        dealFail();
                    }
                });
    }

    /**
     * Removes the duplicate of the selection, then on page 0 puts the selection first and the city
     * entry at 0 (no selection) or 1 (after a different selection). For example, selection S and
     * reply [A,S,B] become [A,B], then [S,A,B], then [S,C,A,B] with city C. The list is modified
     * in place.
     */
    private void dealRecommendList(List<LocationInfoModel> recommendList) {
        dealInvalidList(recommendList);
        if (mPageNum == 0) {
            if (mSelectedLocationModel != null && !mSelectedLocationModel.isEmpty()) {
                recommendList.add(0, mSelectedLocationModel);
            }

            if (!mIsAddCity) {
                if (mSelectedLocationModel == null
                        || mSelectedLocationModel.isEmpty()) {
                    if (getCity() != null) {
                        recommendList.add(0, getCity());
                        mIsAddCity = true;
                    }
                } else if (getCity() != null) {
                    if (!mSelectedLocationModel.equals(getCity())) {
                        recommendList.add(1, getCity());
                        mIsAddCity = true;
                    }
                }
            }
            mAdapter.setList(recommendList);
        } else {
            mAdapter.addList(recommendList);
        }
        mAdapter.notifyDataSetChanged();
        mPageNum++;
    }

    private void dealInvalidList(List<LocationInfoModel> list) {
        // Removes only the first row equal to the selection, using equals; nothing happens when
        // there is no selection.
        if (list == null || list.isEmpty() || mSelectedLocationModel == null
                || mSelectedLocationModel.isEmpty()) {
            return;
        }
        int deletePos = -1;
        for (int i = 0; i < list.size(); i++) {
            if (mSelectedLocationModel.equals(list.get(i))) {
                deletePos = i;
                break;
            }
        }
        if (deletePos != -1) { // 删除列表中存在重复元素
            list.remove(deletePos);
        }
    }

    private void dealFail() {
        // Shows the error page only when the first page failed and nothing is listed; otherwise
        // the rows stay and the footer shows the error label.
        mIsLoadMore = false;
        if (mPageNum == 0 && mAdapter.getData() != null && mAdapter.getData().isEmpty()) {
            setPageStatus(PAGE_STATUS_ERROR);
        } else {
            refreshLoadMoreView(false, false);
        }
    }

    /**
     * Three footer states: reset for more pages, the no-more label when the end is reached, and
     * the error label on failure. Both labels hide the animation view.
     */
    private void refreshLoadMoreView(boolean success, boolean hasMore) {
        if (success) {
            if (hasMore) {
                mLoadMoreView.reset();
            } else {
                mLoadMoreView.setAnimViewVisibility(View.GONE);
                mLoadMoreView.setLoadMoreLabel(R.string.no_more_label);
            }
        } else {
            mLoadMoreView.setAnimViewVisibility(View.GONE);
            mLoadMoreView.setLoadMoreLabel(R.string.error_label);
        }
    }

    private LocationInfoModel getCity() {
        // Prefers the stored position and falls back to LocationManager's current one; returns
        // null when neither has a city name. Each call builds a new model with only longitude,
        // latitude and name set.
        LocationEntity tempLbsLocationInfo = LocationManager.get(SelectLocationActivity.this)
                .getCurrentLocation();
        LocationInfoModel model = null;
        if (mLbsLocationInfo != null && !mLbsLocationInfo.isEmpty()
                && !TextUtils.isEmpty(mLbsLocationInfo.getCity())) {
            model = new LocationInfoModel();
            model.setLng(String.valueOf(mLbsLocationInfo.getLongitude()));
            model.setLat(String.valueOf(mLbsLocationInfo.getLatitude()));
            model.setName(mLbsLocationInfo.getCity());
        } else if (tempLbsLocationInfo != null && !tempLbsLocationInfo.isEmpty()
                && !TextUtils.isEmpty(tempLbsLocationInfo.getCity())) {
            model = new LocationInfoModel();
            model.setLng(String.valueOf(tempLbsLocationInfo.getLongitude()));
            model.setLat(String.valueOf(tempLbsLocationInfo.getLatitude()));
            model.setName(tempLbsLocationInfo.getCity());
        }
        return model;
    }

    @Override
    public int setTintColorId() {
        return R.color.color_1A1A1C;
    }
}
