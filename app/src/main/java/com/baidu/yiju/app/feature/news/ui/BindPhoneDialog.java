/*
 * Dialog that asks a guest user to bind a phone number. The agree button starts LoginProxy's
 * guest-account normalization; when that succeeds and a user is logged in, it opens the home
 * scheme and finishes the host activity. The later button does the same navigation without
 * normalizing. Both buttons log the click first. The window width is set to a fixed fraction of
 * the screen width.
 */
package com.baidu.yiju.app.feature.news.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.rm.pass.LoginProxy;
import com.baidu.rm.pass.SapiProxy;
import com.baidu.sapi2.callback.NormalizeGuestAccountCallback;
import com.baidu.sapi2.result.NormalizeGuestAccountResult;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.home.HomeActivity;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.log.MineLogger;

public class BindPhoneDialog extends Dialog {

    /**
     * Kept so the buttons and go2Home can finish the host activity; the host is finished only when
     * this context is an Activity.
     */
    private Context mContext;
    private TextView mBindPhoneAgree;
    private TextView mBindPhoneAfter;

    public BindPhoneDialog(Context context) {
        super(context, R.style.GameInvitePlayDialog);
        mContext = context;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_guest_edit_phone);

        mBindPhoneAgree = (TextView) findViewById(R.id.btn_agree_bind_phone);
        mBindPhoneAfter = (TextView) findViewById(R.id.btn_after_bind_phone);
        mBindPhoneAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MineLogger.INSTANCE.sendUbcLog("click","agree_binding_clk","edit_info","2742", null);
                // The failure callback does nothing, so the dialog stays open and the user can try
                // again or choose later.
                LoginProxy.INSTANCE.startNormalizeGuestAccount(getContext(), new NormalizeGuestAccountCallback() {
                    @Override
                    public void onSuccess(NormalizeGuestAccountResult normalizeGuestAccountResult) {
                        // Navigation happens only if the user is logged in after normalization;
                        // otherwise the dialog stays open.
                        if(mContext != null && SapiProxy.INSTANCE.isLogin()) {
                            new SchemeBuilder("bdyiju://home/index?params={}&tab=&tag=&source=&logargs=\"").go(getContext());
                            if (mContext instanceof Activity) {
                                ((Activity) mContext).finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(NormalizeGuestAccountResult normalizeGuestAccountResult) {

                    }
                });
            }
        });
        mBindPhoneAfter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MineLogger.INSTANCE.sendUbcLog("click","later_binding_clk","edit_info","2742", null);
                // When no user is logged in, this tap only logs.
                if(mContext != null && SapiProxy.INSTANCE.isLogin()) {
                    new SchemeBuilder("bdyiju://home/index?params={}&tab=&tag=&source=&logargs=").go(getContext());
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }
                }
            }
        });

        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Scales a 342-wide design on a 414-wide reference screen. A 1080 px screen gives
        // 1080*342/414 = 892 px, because integer division drops the fraction.
        attributes.width = outMetrics.widthPixels * 342 / 414;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The changed attributes have to be set back on the window for the new size to apply.
        getWindow().setAttributes(attributes);

    }

    /**
     * Starts HomeActivity by its explicit class rather than through the home scheme the buttons
     * use, under the same logged-in check.
     */
    public void go2Home(){
        if(mContext != null && SapiProxy.INSTANCE.isLogin()) {
            Intent intent = new Intent();
            intent.setClass(mContext, HomeActivity.class);
            mContext.startActivity(intent);
            if (mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
        }
    }


}
