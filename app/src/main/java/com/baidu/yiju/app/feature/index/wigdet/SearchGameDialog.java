/*
 * A dimmed dialog where the user types a room number and searches for a room. bindData sets the
 * game type, the maximum input length and the minimum length that enables the search button. show
 * opens only for a live activity and then raises the keyboard after a delay. A tap on the button
 * layout runs doSearch and sendLog. doSearch swaps the button for a spinning loader and asks
 * SearchGameManager about the typed text. On success it either opens the returned scheme command
 * and closes, or shows the returned text as a toast.
 */
package com.baidu.yiju.app.feature.index.wigdet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.hao123.framework.utils.OSUtils;
import com.baidu.hao123.framework.widget.MToast;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.index.manager.SearchGameManager;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.log.IndexPageLogger;
import com.baidu.yiju.utils.HandlerUtil;

import common.ui.widget.MyImageView;

import org.json.JSONObject;

public class SearchGameDialog extends Dialog implements View.OnClickListener {

    private FrameLayout mBtnLayout;

    private TextView mFindBtn;

    private EditText mEditText;

    private InputMethodManager mInputMethodManager;

    private MyImageView mLoading;

    private Context mContext;

    private String mType; //0:首页 1:狼人杀 其他:你画我猜

    /**
     * These defaults stay in force when bindData gets empty values: input is capped at 5
     * characters, and the button is enabled from 4.
     */
    private int mEditMaxNum = 5;

    private int mHighLightNum = 4;


    public SearchGameDialog(Context context) {
        super(context, R.style.RuleDialog);
        mContext = context;
        init();
    }

    public void bindData(String type, String maxNum, String highLightNum) {
        mType = type;
        if (!TextUtils.isEmpty(maxNum)) {
            // Integer.parseInt throws NumberFormatException on non-numeric text, and the exception
            // leaves bindData before the filter is set.
            mEditMaxNum = Integer.parseInt(maxNum);
        }
        if (!TextUtils.isEmpty(highLightNum)) {
            mHighLightNum = Integer.parseInt(highLightNum);
        }
        //edittext最大长度
        InputFilter[] filters = {new InputFilter.LengthFilter(mEditMaxNum)};
        // setFilters replaces any filters already on the field; the length cap exists only after
        // bindData has run.
        mEditText.setFilters(filters);
    }

    public void init() {
        setContentView(R.layout.search_room_dialog_layout);
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        // dimAmount 0.7 darkens the window behind the dialog, and assigning flags replaces every
        // flag with FLAG_DIM_BEHIND alone.
        lp.dimAmount = 0.7f;
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        w.setAttributes(lp);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initView();
        initListener();
    }

    private void initView() {
        mEditText = findViewById(R.id.edit_search_room);
        mFindBtn = findViewById(R.id.btn_search_room);
        mLoading = findViewById(R.id.loading_view);
        mBtnLayout = findViewById(R.id.btn_layout);
        // Both views start disabled, and onTextChanged enables them once the input is long enough.
        mBtnLayout.setEnabled(false);
        mFindBtn.setEnabled(false);
        mEditText.requestFocus();
        mInputMethodManager = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
    }


    private void initListener() {
        mBtnLayout.setOnClickListener(this);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example with mHighLightNum 4: "123" disables the button and "1234" enables it.
                // The value is read on each change, so a new bindData takes effect at the next
                // edit.
                mBtnLayout.setEnabled(!TextUtils.isEmpty(s) && s.length() >= mHighLightNum);
                mFindBtn.setEnabled(!TextUtils.isEmpty(s) && s.length() >= mHighLightNum);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    public void autoShowInoutMethod() {
        // After a 100 ms delay, focus is requested again before the keyboard is asked to show.
        HandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEditText.requestFocus();
                mInputMethodManager.showSoftInput(mEditText, 0);
            }
        }, 100);
    }


    @Override
    public void show() {
        // A destroyed or finishing activity leaves the dialog unshown and raises no keyboard;
        // contexts that are not activities always go on to super.show.
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
        }
        super.show();
        autoShowInoutMethod();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void doSearch() {
        // Empty input shows a prompt toast instead of sending a request.
        if (mEditText.getText() == null || TextUtils.isEmpty(mEditText.getText().toString())) {
            MToast.showToastMessageInCenter("请输入房间号");
        } else {
            startLoading();
            SearchGameManager.requestData(mType, new SearchGameManager.ILoadListener() {
                @Override
                public void onSuccess(JSONObject data) {
                    stopLoading();
                    // optInt returns 0 when "exist" is missing, so that case takes the not-found
                    // branch.
                    int exist = data.optInt("exist");
                    String text = data.optString("text");
                    String cmd = data.optString("cmd");
                    if (exist == 1) {
                        // When exist is 1 but cmd is empty, the loader stops and the dialog stays
                        // open with no message.
                        if (!TextUtils.isEmpty(cmd)) {
                            // The keyboard is hidden before the scheme opens and the dialog
                            // closes.
                            OSUtils.hideSoftInput(mContext, mEditText);
                            new SchemeBuilder(cmd).go(mContext);
                            SearchGameDialog.this.dismiss();
                        }
                    } else {
                        if (!TextUtils.isEmpty(text)) {
                            MToast.showToastMessageInCenter(text);
                        }
                    }
                }

                @Override
                public void onFail() {
                    // On failure only the loader stops; the dialog stays open with the input kept.
                    stopLoading();
                }
            }, mEditText.getText().toString());
        }

    }

    private void startLoading() {
        if (mLoading != null) {
            mLoading.setVisibility(View.VISIBLE);
            // Rotates about its own centre, one full turn per 1000 ms, and repeats (count -1,
            // infinite) until stopLoading clears the animation.
            RotateAnimation mRotateAnimation = new RotateAnimation(0F, 360F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            mRotateAnimation.setInterpolator(new LinearInterpolator());
            mRotateAnimation.setDuration(1000L);
            mRotateAnimation.setRepeatCount(-1);
            mRotateAnimation.setFillAfter(true);
            mLoading.startAnimation(mRotateAnimation);

        }
        if (mFindBtn != null) {
            // The search button is hidden while loading and shown again by stopLoading.
            mFindBtn.setVisibility(View.GONE);
        }
    }

    private void stopLoading() {
        if (mLoading != null) {
            mLoading.clearAnimation();
            mLoading.setVisibility(View.GONE);
        }
        if (mFindBtn != null) {
            mFindBtn.setVisibility(View.VISIBLE);

        }
    }


    @Override
    public void onClick(View v) {
        if (v == mBtnLayout) {
            doSearch();
            // The log is sent on every tap, even when doSearch only shows the empty-input toast.
            sendLog();
        }
    }

    private void sendLog() {
        if (TextUtils.isEmpty(mType)) {
            return;
        }
        // parseInt throws NumberFormatException on a non-numeric type. Example: type "2" falls
        // through to the last branch and logs "draw_index".
        int typeInt = Integer.parseInt(mType);
        String gameType = "index";
        if (typeInt == 0) {
            gameType = "index";
        } else if (typeInt == 1) {
            //狼人杀wolf_index
            gameType = "wolf_index";
        } else {
            //你画我猜 draw_index
            gameType = "draw_index";
        }
        IndexPageLogger.Companion.sendUbcLog("click", "searchroom_clk", gameType, "2742", null);
    }

}
