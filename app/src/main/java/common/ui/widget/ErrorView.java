/*
 * Error placeholder with an image and a description that asks its IActionCallback to retry. A
 * retry can start three ways: a tap while online (a tap while offline only shows a toast),
 * onNetworkReady, or a network-change EventBus event arriving while the view is visible and the
 * network is up. Each time the view becomes visible, the description is chosen from the current
 * connectivity. EventBus registration follows window attachment, so events arrive only while the
 * view is attached.
 */
package common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.hao123.framework.utils.NetworkUtil;
import com.baidu.hao123.framework.widget.MToast;
import com.baidu.minivideo.framework.R;
import com.baidu.rm.widget.feedcontainer.stub.contract.IErrorView;
import com.facebook.drawee.view.SimpleDraweeView;

import common.constants.MessageEvents;
import common.network.util.NetworkRecovery;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ErrorView extends LinearLayout implements NetworkRecovery.OnNetworkReadyListener, IErrorView {

    private SimpleDraweeView mImage;
    private TextView mDesc;
    private IActionCallback mActionCallback;


    public ErrorView(Context context) {
        this(context, null);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attr = getContext().obtainStyledAttributes(attrs, R.styleable.ErrorView, defStyleAttr, 0);
        // -1 means no image attribute, which falls back to the no-network drawable.
        int imgRes = attr.getResourceId(R.styleable.ErrorView_error_img, -1);
        attr.getResourceId(R.styleable.ErrorView_btn_bg, -1);
        attr.recycle();

        LayoutInflater.from(getContext()).inflate(R.layout.widget_errorview, this);
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER);
        mImage = (SimpleDraweeView) findViewById(R.id.errorview_img);
        mDesc = (TextView) findViewById(R.id.errorview_desc);

        if (imgRes != -1) {
            mImage.setActualImageResource(imgRes);
        } else {
            setErrorImage(R.drawable.no_network);
        }

        onBindListener();
    }

    public void setErrorImage(int resId) {
        if (resId != -1) {
            mImage.setActualImageResource(resId);
        }
    }

    /**
     * Only the description's text colour changes.
     */
    public void setWhiteMode() {
        int txtColor = getResources().getColor(R.color.color_333333);
        int btnRes = R.drawable.bg_button_white_50;
        mDesc.setTextColor(txtColor);
    }

    /**
     * Called from the constructor, so a subclass override runs before the subclass's own fields
     * are initialized.
     */
    protected void onBindListener() {
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked at tap time. When offline, the callback is not called.
                if (NetworkUtil.isNetworkAvailable(getContext())) {
                    if (mActionCallback != null) {
                        mActionCallback.onRefreshClicked(v);
                    }
                } else {
                    MToast.showToastMessage(R.string.no_network);
                }
            }
        });
    }

    @Override
    public void setActionCallback(IActionCallback callback) {
        mActionCallback = callback;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Example: made VISIBLE while online, the description shows index_load_error; while offline,
     * it shows widget_errorview_desc. Other visibility values leave the text unchanged.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            if (NetworkUtil.isNetworkAvailable(getContext())) {
                mDesc.setText(R.string.index_load_error);
            } else {
                mDesc.setText(R.string.widget_errorview_desc);
            }
        }
    }

    /**
     * Passes this view itself as the clicked view.
     */
    @Override
    public void performActionCallback() {
        if (null != mActionCallback) {
            mActionCallback.onRefreshClicked(ErrorView.this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister in onDetachedFromWindow. EventBus rejects registering the same
        // subscriber twice, so the two must stay balanced.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onNetworkReady() {
        performActionCallback();
    }

    /**
     * Delivered on the main thread, so the visibility check and the callback run on the UI thread.
     * A retry needs all three: a matching event type, an available network and a visible view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusArrive(MessageEvents event) {
        // 10003: network became available
        if (event.type == MessageEvents.EVENT_RECEIVER_CHANGE_NETWORK) {
            if (NetworkUtil.isNetworkAvailable(getContext())) {
                if (getVisibility() == VISIBLE) {
                    performActionCallback();
                }
            }
        }
    }
}
