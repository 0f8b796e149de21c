/*
 * Shows one button whose look and click action come from the state passed to setAddFriendBtn. The
 * button can be hidden, a dimmed disabled add-friend button, an add-friend button that sends a
 * friend request, or a send-message button that opens the IM plugin. Text size and colours come
 * from XML attributes read after the layout is inflated, and setButtonBgResId swaps the
 * backgrounds. Each setAddFriendBtn call replaces the click listener, which captures that call's
 * arguments. A click first notifies the optional listener and the callback, then acts; a non-empty
 * page turns on click logging.
 */
package com.baidu.yiju.app.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.hao123.framework.widget.MToast;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.news.manager.FriendsManager;
import com.baidu.yiju.im.IMPlugin;
import com.baidu.yiju.log.ProfilePageLogger;
import com.baidu.yiju.utils.Utils;

public class AddFriendView extends LinearLayout {


    Button mAddFriendBtn;
    private OnAddFriendBtnClickListener mOnAddFriendBtnClickListener;

    /**
     * Drawable ids for the add and send looks. initView sets their defaults and setButtonBgResId
     * replaces them.
     */
    private int mAddResId;
    private int mSendResId;

    /**
     * Only readAttrs fills these. With the one-argument constructor they stay 0, which as a colour
     * is fully transparent, and the text size is never applied.
     */
    private int mAddTextColor;
    private int mSendTextColor;
    protected float mTextSize;

    private String mPage;

    public AddFriendView(Context context) {
        super(context);
        initView(context);
    }

    public AddFriendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        readAttrs(context, attrs);
    }

    public AddFriendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        readAttrs(context, attrs);
    }

    /**
     * Needs initView to have run first, because applyStyle uses mAddFriendBtn. Defaults are 12sp,
     * black add text and white send text. The array is recycled once all values are read.
     */
    private void readAttrs(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AddFriendView);
        float defaultTextSize = getResources().getDimension(R.dimen.sp_12);
        mTextSize = array.getDimension(R.styleable.AddFriendView_AddFriendTextSize, defaultTextSize);
        mAddTextColor = array.getColor(R.styleable.AddFriendView_AddTextColor, Color.parseColor("#000000"));
        mSendTextColor = array.getColor(R.styleable.AddFriendView_SendTextColor, Color.parseColor("#FFFFFF"));
        array.recycle();

        applyStyle();

        // A new text size can change the button's measured size, so a layout pass is requested.
        requestLayout();
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_add_friend, this);
        mAddFriendBtn = (Button) findViewById(R.id.btn__add_friend);
        mAddResId = R.drawable.search_add_firend_bg;
        mSendResId = R.drawable.search_send_msg_bg;

    }

    public void setPage(String page) {
        this.mPage = page;
    }


    private void applyStyle() {
        mAddFriendBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
    }

    /**
     * A style of 1 hides the button but keeps its space, and -100 shows it at 0.3 alpha and
     * disabled. Any other value enables it with the add or send look chosen by isFriend. name and
     * uk go to the IM plugin and ext goes to the friend request.
     */
    public void setAddFriendBtn(final int addBtnStyle, final boolean isFriend, final String name, final String uk,
                                final String ext, final OnAddFriendCallBack callBack) {
        // 1表示不展示按钮
        if (addBtnStyle == 1) {
            mAddFriendBtn.setVisibility(INVISIBLE);
        } else if (addBtnStyle == -100) {
            //不让加好友了
            mAddFriendBtn.setVisibility(VISIBLE);
            mAddFriendBtn.setText("加好友");
            mAddFriendBtn.setBackgroundResource(mAddResId);
            mAddFriendBtn.setTextColor(mAddTextColor);
            mAddFriendBtn.setAlpha(0.3f);
            setEnabled(false);
            mAddFriendBtn.setEnabled(false);
        } else {
            mAddFriendBtn.setVisibility(VISIBLE);
            // Enables both this view and the button and restores full alpha, undoing a -100 state
            // or a button dimmed by an earlier request.
            setEnabled(true);
            mAddFriendBtn.setEnabled(true);
            mAddFriendBtn.setAlpha(1f);
            if (!isFriend) {
                mAddFriendBtn.setBackgroundResource(mAddResId);
                mAddFriendBtn.setText("加好友");
                mAddFriendBtn.setTextColor(mAddTextColor);
            } else {
                mAddFriendBtn.setBackgroundResource(mSendResId);
                mAddFriendBtn.setText("发消息");
                mAddFriendBtn.setTextColor(mSendTextColor);
            }
        }
        mAddFriendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores clicks in the -100 state even if the button was enabled again later.
                if (addBtnStyle == -100) {
                    return;
                }
                if (mOnAddFriendBtnClickListener != null) {
                    mOnAddFriendBtnClickListener.onClick();
                }

                if (callBack != null) {
                    callBack.onClick(isFriend);
                }
                if (!isFriend) {
                    // Fast repeat taps stop here, after the listener and callback have already
                    // run, so only the request itself is debounced.
                    if (Utils.isFastDoubleClick()) {
                        return;
                    }
                    // Dims and disables the button at once so the request cannot go out twice.
                    // Neither result path below enables it again.
                    mAddFriendBtn.setAlpha(0.3f);
                    mAddFriendBtn.setEnabled(false);
                    MToast.showToastMessage(R.string.add_friend_request);
                    if (!TextUtils.isEmpty(mPage)) {
                        ProfilePageLogger.INSTANCE.sendClickLog("addfriend_clk", null);
                    }
                    // The result is passed only to the callback. When callBack is null the outcome
                    // is dropped.
                    FriendsManager.addFriend(ext, new FriendsManager.OnAddFriendListener() {
                        @Override
                        public void onSuccess() {
                            if (callBack != null) {
                                callBack.onAddSuccess();
                            }
                        }

                        @Override
                        public void onFail() {
                            if (callBack != null) {
                                callBack.onAddFail();
                            }
                        }
                    });
                } else {
                    // If the IM plugin is not loaded, this starts its install and shows a waiting
                    // toast instead of opening the chat.
                    mAddFriendBtn.setEnabled(true);
                    if (IMPlugin.INSTANCE.isLoaded()) {
                        IMPlugin.INSTANCE.startIMPlugin(name, uk);
                    } else {
                        IMPlugin.INSTANCE.install();
                        MToast.showToastMessage("聊天正在安装中，请稍候");
                    }
                    if (!TextUtils.isEmpty(mPage)) {
                        ProfilePageLogger.INSTANCE.sendClickLog("sendmsg_clk", null);
                    }
                }
            }
        });
    }

    /**
     * Reuses the button for a join action with the add look and full alpha. The given listener
     * replaces any add-friend listener, and setEnabled here applies to this layout, not the
     * button.
     */
    public void setJoin(String value, OnClickListener listener) {
        mAddFriendBtn.setText(value);
        setEnabled(true);
        mAddFriendBtn.setBackgroundResource(mAddResId);
        mAddFriendBtn.setTextColor(mAddTextColor);
        mAddFriendBtn.setAlpha(1f);
        mAddFriendBtn.setOnClickListener(listener);
    }

    /**
     * Only the add background is applied now. The send id takes effect on the next setAddFriendBtn
     * call with isFriend true.
     */
    public void setButtonBgResId(int addResId, int sendResId) {
        mAddResId = addResId;
        mSendResId = sendResId;
        mAddFriendBtn.setBackgroundResource(addResId);
    }

    /**
     * An abstract class rather than an interface, so onClick is optional while both result methods
     * must be written.
     */
    public abstract static class OnAddFriendCallBack {
        public void onClick(boolean isFriend) {
        }

        public abstract void onAddSuccess();

        public abstract void onAddFail();
    }


    /**
     * Called on every click before the callback, in all states except -100.
     */
    public interface OnAddFriendBtnClickListener {
        void onClick();
    }

    public void setOnAddFriendBtnClickListener(OnAddFriendBtnClickListener onAddFriendBtnClickListener) {
        mOnAddFriendBtnClickListener = onAddFriendBtnClickListener;
    }
}
