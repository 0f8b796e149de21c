/*
 * Drives second certification for API responses. A response whose headers yield a certification
 * link is held back: its execution is queued and the SDK verification is started, and only one
 * flow runs at a time. attach puts the current token on outgoing requests. When the SDK reports
 * success or failure, listeners are told, then each queued execution is re-run or failed. The
 * methods that change state are synchronized on this instance.
 */
package common.network.mvideo;

import android.text.TextUtils;

import com.baidu.certification.CertificationCallback;
import com.baidu.certification.SecondCertificationSdk;

import common.network.mvideo.execution.IExecution;
import common.network.util.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class Verifier {

    /**
     * Null whenever MVideoClient.LOGGER is null when this class initializes; log() then does
     * nothing.
     */
    public static Logger LOGGER = MVideoClient.LOGGER == null ? null : MVideoClient.LOGGER.derive("Verifier");

    private SecondCertificationSdk mSecondCertificationSdk = SecondCertificationSdk.get();

    /**
     * Empty means no flow is pending; set by needVerify and cleared by completeVerification.
     */
    private volatile String mVerifyUrl = "";

    /**
     * True from the first startVerification until the SDK calls back.
     */
    private volatile boolean mVerifying = false;

    /**
     * Every completion notifies these, including failure, which passes a null token.
     */
    private List<VerifierListener> mListeners = new ArrayList<>();
    private LinkedList<IExecution> mPendingExecutionList = new LinkedList<>();

    public interface VerifierListener {
        void onVerified(String token);
    }

    public static class VerificationException extends Exception {

    }

    private String getToken() {
        return mSecondCertificationSdk.getCertificationToken();
    }

    /**
     * 返回true说明该response需要二次认证
     */
    public synchronized boolean needVerify(Response response) {
        // The SDK looks for a certification link in the headers; an empty result means the
        // response can be used as is.
        String verifyUrl = SecondCertificationSdk.get().getCertificationLink(response.headers().toMultimap());
        if (TextUtils.isEmpty(verifyUrl)) {
            // 无需验证
            log("needVerify -> false");
            return false;
        }
        // Only the first link is kept while a flow is pending; later links are ignored until it
        // completes.
        if (TextUtils.isEmpty(mVerifyUrl)) {
            // 当前无二次验证流程，开启
            log("当前无验证流程，更新验证URL %s", verifyUrl);
            mVerifyUrl = verifyUrl;
        }
        log("needVerify -> true");
        return true;
    }

    /**
     * A true result means the execution now belongs to the verification flow, and the caller must
     * not process the response.
     */
    public synchronized boolean verify(Response response, Call call, IExecution execution) {
        if (needVerify(response)) {
            startVerification(call, execution);
            log("verify -> true");
            return true;
        }
        log("verify -> false");
        return false;
    }

    public synchronized void startVerification(Call call, IExecution execution) {
        // If a token exists and differs from the one the request carried, the token changed after
        // the request was sent, so it is re-run at once and attach adds the new token. Example:
        // sent with token A while the current token is B, so it is not queued.
        if (!TextUtils.isEmpty(getToken()) && !TextUtils.equals(getToken(), getRequestToken(call))) {
            // 请求token和当前token不同，直接重试
            log("Execution@%s 请求token和当前token不同，直接重试", Integer.toHexString(execution.hashCode()));
            log("当前token(%s) 请求token(%s)", getToken(), getRequestToken(call));
            execution.execute();
            return;
        }
        log("Execution@%s 等待二次验证后重试", Integer.toHexString(execution.hashCode()));
        // Queued before the SDK call so that completion drains it as well.
        mPendingExecutionList.add(execution);
        if (mVerifying) {
            log("当前正在二次验证");
            // A flow is already running, so the SDK is called again with no callback and only the
            // first callback completes the flow.
            mSecondCertificationSdk.doSecondCertification(mVerifyUrl, null);
        } else {
            mVerifying = true;
            log("开始二次验证");
            mSecondCertificationSdk.doSecondCertification(mVerifyUrl, new CertificationCallback() {
                @Override
                public void isCertificationSuccess() {
                    completeVerification(mSecondCertificationSdk.getCertificationToken());
                }

                @Override
                public void isCertificationFailed() {
                    completeVerification(null);
                }
            });
        }
    }

    /**
     * 给请求增加二次验证token
     */
    public synchronized void attach(Request.Builder request) {
        if (TextUtils.isEmpty(getToken())) {
            return;
        }
        request.addHeader(SecondCertificationSdk.CERTIFICATION_REQUEST_TOKEN_NAME, getToken());
    }


    private String getRequestToken(Call call) {
        return call.request().header(SecondCertificationSdk.CERTIFICATION_REQUEST_TOKEN_NAME);
    }

    private synchronized void completeVerification(String token) {
        // State is reset before listeners run and executions re-run, so a new challenge raised
        // during a re-run starts a fresh flow.
        mVerifyUrl = "";
        mVerifying = false;
        log("二次验证完成，token(%s)", token);
        for (VerifierListener listener : mListeners) {
            listener.onVerified(token);
        }
        // A null token means failure: each pending execution fails with VerificationException,
        // otherwise each is re-run in FIFO order.
        if (token == null) {
            while (mPendingExecutionList.size() > 0) {
                mPendingExecutionList.pollFirst().
                        fail(new VerificationException());
            }
        } else {
            while (mPendingExecutionList.size() > 0) {
                mPendingExecutionList.pollFirst().execute();
            }
        }
    }

    public void addVerifierListener(VerifierListener verifierListener) {
        this.mListeners.add(verifierListener);
    }

    private void log(String format, Object... args) {
        if (LOGGER != null) {
            LOGGER.i(String.format("[%s]", Thread.currentThread().getName()) + String.format(format, args));
        }
    }


}
