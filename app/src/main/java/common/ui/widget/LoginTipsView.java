/*
 * Sign-in prompt: a centered column with a tip line and a login button. A button tap and
 * performActionCallback both reach IActionCallback.onLoginClick with the button as the view, so
 * callers handle both the same way.
 */
package common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.baidu.minivideo.framework.R;

public class LoginTipsView extends LinearLayout implements View.OnClickListener {

    private AppCompatTextView mLoginTipsText;
    private Button mLoginButton;
    private IActionCallback mActionCallback;

    public LoginTipsView(Context context) {
        this(context, null);
    }

    public LoginTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_login_tips, this);
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER);

        mLoginTipsText = (AppCompatTextView) this.findViewById(R.id.login_tips_text);
        mLoginButton = (Button) this.findViewById(R.id.login_tips_button);
        // The view acts as its own click listener. onClick checks the source, so only this button
        // triggers the callback.
        mLoginButton.setOnClickListener(this);
    }

    public void setText(CharSequence tips) {
        mLoginTipsText.setText(tips);
    }

    public void setText(int resId) {
        mLoginTipsText.setText(resId);
    }

    public void setActionCallback(IActionCallback callback) {
        mActionCallback = callback;
    }

    /**
     * Triggers login from code as if the button were tapped. Without a callback it does nothing.
     */
    public void performActionCallback() {
        if (null != mActionCallback) {
            mActionCallback.onLoginClick(mLoginButton);
        }
    }

    @Override
    public void onClick(View v) {
        // Other views routed to this listener are ignored.
        if (v == mLoginButton) {
            if (null != mActionCallback) {
                mActionCallback.onLoginClick(v);
            }
        }
    }

    /**
     * Single login hook. Each setActionCallback call replaces the previous callback.
     */
    public interface IActionCallback {
        void onLoginClick(View view);
    }
}
