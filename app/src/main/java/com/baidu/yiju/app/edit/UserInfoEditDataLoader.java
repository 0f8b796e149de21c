/*
 * Fetches the profile once from user/userprofile and turns each known field of the response data
 * into a list row, using the template id that UserInfoEditStyle.from gives for the field key. Only
 * doInitialize sends a request; doRefresh and doLoadMore do nothing. Rows and errors go to the
 * FeedContainer through the notify methods, and the outcome also goes to the optional
 * ILoadListener.
 */
package com.baidu.yiju.app.edit;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.rm.widget.feedcontainer.json.DataLoader;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 编辑用户信息的dataLoader
 */

public class UserInfoEditDataLoader extends DataLoader {

	private static final String API_NAME = "user/userprofile";
	public boolean mIsRegister;
	private String mUserType;
	/**
	 * Optional; every callback checks it for null before calling it.
	 */
	private ILoadListener mListener;

	public interface ILoadListener {
		void onSuccess(JSONObject data);
		void onFailed();
	}

	public void setLoadListener(ILoadListener listener) {
		mListener = listener;
	}

	/**
	 * isRegister decides whether a footer row follows the field rows.
	 */
	public UserInfoEditDataLoader(String userType, boolean isRegister) {
		mUserType = userType;
		mIsRegister = isRegister;
	}

	@Override
	protected void doRefresh() {

	}

	@Override
	protected void doLoadMore() {
	}

	@Override
	protected void doInitialize() {
		MVideoRequest request = new MVideoRequest() {
			@Override
			public List<Pair<String, String>> getParameters() {
				List<Pair<String, String>> params = new LinkedList<>();
				// An empty or null user type sends the request with no parameters.
				if (!TextUtils.isEmpty(mUserType)) {
					params.add(Pair.create("user_type", mUserType));
				}
				return params;
			}

			@Override
			public String getApiName() {
				return API_NAME;
			}
		};
		MVideoClient.getInstance().call(request, new MVideoCallback() {
			@Override
			public void onResponse(JSONObject response) {
				// A null response is dropped: there is no load start, no error and no listener
				// call.
				if (response != null) {
					try {
						// Load start is reported with the whole response before the errno check,
						// so the error paths also begin with it.
						notifyLoadStart(response);
						int errno = response.optInt("errno");
						String errmsg = response.optString("errmsg");
						// A non-zero errno reports the error, calls onFailed and returns, so no
						// rows load even if data is present.
						if (errno != 0) {
							notifyError(errmsg);
							if (mListener != null) {
								mListener.onFailed();
							}
							return;
						}
						// Rows come out in a fixed order (head_img, nick_name, sign, sex,
						// birthday, city) whatever the key order in the JSON. Absent keys are
						// skipped, and a present key whose value is not an object yields a null
						// item.
						JSONObject data = response.optJSONObject("data");
						if (data != null) {
							if (data.has("head_img")) {
								JSONObject json = data.optJSONObject("head_img");
								int template = UserInfoEditStyle.from("head_img");
								notifyLoadItem(template, json);
							}
							if (data.has("nick_name")) {
								JSONObject json = data.optJSONObject("nick_name");
								int seq = UserInfoEditStyle.from("nick_name");
								notifyLoadItem(seq, json);
							}
							if (data.has("sign")) {
								JSONObject json = data.optJSONObject("sign");
								int seq = UserInfoEditStyle.from("sign");
								notifyLoadItem(seq, json);
							}
							if (data.has("sex")) {
								JSONObject json = data.optJSONObject("sex");
								int seq = UserInfoEditStyle.from("sex");
								notifyLoadItem(seq, json);
							}
							if (data.has("birthday")) {
								JSONObject json = data.optJSONObject("birthday");
								int seq = UserInfoEditStyle.from("birthday");
								notifyLoadItem(seq, json);
							}
							if (data.has("city")) {
								JSONObject json = data.optJSONObject("city");
								int seq = UserInfoEditStyle.from("city");
								notifyLoadItem(seq, json);
							}
							// The footer row receives the whole data object, not one field.
							if (mIsRegister) {
								int seq = UserInfoEditStyle.FOOTER;
								notifyLoadItem(seq, data);
							}
							// The end is reported before onSuccess, so all rows are already
							// delivered when the activity reads the data.
							notifyLoadEnd(false, response);
							if (mListener != null) {
								mListener.onSuccess(data);
							}
						} else {
							notifyError(errmsg);
							if (mListener != null) {
								mListener.onFailed();
							}
						}
					} catch (Exception e) {
						// Exceptions thrown by the notify calls or the listener are routed to
						// onFailure, so they end as notifyError plus onFailed.
						onFailure(e);
					}
				}
			}

			@Override
			public void onFailure(Exception e) {
				notifyError(e.getMessage());
				if (mListener != null) {
					mListener.onFailed();
				}
			}
		}, 1);
	}
}
