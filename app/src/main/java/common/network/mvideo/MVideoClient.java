/*
 * Singleton entry point for API calls, built once from a factory that supplies the URL provider
 * and signer. The OkHttp client, executor and URL provider are created lazily on first use, and
 * the client is tied to the API channel's dispatcher. call() picks an execution: a
 * ServiceExecution when the global config names a process, otherwise a legacy or default execution
 * chosen by the flags. Those executions pull the shared handler, verifier, filter manager, signer
 * and HTTP client back from this object.
 */
package common.network.mvideo;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import common.network.core.OkHttpClientManager;
import common.network.dispatcher.Channels;
import common.network.mvideo.execution.DefaultExecution;
import common.network.mvideo.execution.IExecution;
import common.network.mvideo.execution.LegacyExecution;
import common.network.mvideo.execution.ServiceExecution;
import common.network.mvideo.filter.FilterManager;
import common.network.util.Lazy;
import common.network.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class MVideoClient {

    public static Logger LOGGER = Logger.get("MVideoClient");

    /**
     * Milliseconds; the built client uses TIMEOUT, 10 s, to connect and READ_TIMEOUT, 20 s, to
     * read.
     */
    public static final int TIMEOUT = 10 * 1000;
    public static final int READ_TIMEOUT = 20 * 1000;
    public static final int CONNECT_TIMEOUT = 10 * 1000;

    private static MVideoClient sInstance = null;

    private Signer mSigner = null;
    /**
     * Bound to the main looper; executions post work here when their flags do not ask for the
     * executor.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Verifier mVerifier = new Verifier();
    private FilterManager mFilterManager = new FilterManager();

    private Lazy<OkHttpClient> mOkHttpClient = new Lazy<OkHttpClient>() {
        @Override
        protected OkHttpClient newInstance() {
            // Calls made by this client are scheduled by the API channel's dispatcher rather than
            // a private one.
            return OkHttpClientManager.newBuilder()
                    .dispatcher(Channels.API.getDispatcher())
                    .connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                    .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                    .build();
        }
    };

    private Lazy<ExecutorService> mExecutor = new Lazy<ExecutorService>() {
        @Override
        protected ExecutorService newInstance() {
            return Channels.API.getExecutor();
        }
    };

    /**
     * Lazy because field initializers run before the constructor sets mFactory; the factory is
     * first consulted on the first get.
     */
    private Lazy<HttpUrlProvider> mHttpUrlProvider = new Lazy<HttpUrlProvider>() {

        @Override
        protected HttpUrlProvider newInstance() {
            return MVideoClient.this.mFactory.newHttpUrlProvider();
        }
    };

    private MVideoClientFactory mFactory;

    /**
     * 初始化
     */
    public static synchronized void init(MVideoClientFactory factory) {
        // A second init is ignored, and the factory passed to it is dropped.
        if (sInstance != null) {
            return;
        }
        sInstance = new MVideoClient(factory);
    }

    /**
     * Returns null until init has run.
     */
    public static MVideoClient getInstance() {
        return sInstance;
    }

    private MVideoClient(MVideoClientFactory factory) {
        mFactory = factory;
    }

    public void call(MVideoRequest request, MVideoCallback callback, int flag) {
        // A non-empty process name routes every request to ServiceExecution, which is not given
        // this client.
        if(!TextUtils.isEmpty(OkHttpClientManager.getGlobalConfig().getProcessName())){
            ServiceExecution execution = new ServiceExecution(request, callback, flag);
            execution.execute();
        } else {
            IExecution execution = MVideoFlags.isLegacyMode(flag)
                    ? new LegacyExecution(request, callback, flag, this)
                    : new DefaultExecution(request, callback, flag, this);
            execution.execute();
        }
    }

    public void call(MVideoRequest request, MVideoCallback callback) {
        // Calls with a flag value of zero.
        call(request, callback, 0);
    }

    /**
     * Synchronized so that concurrent first calls create only one signer.
     */
    public synchronized Signer getSigner() {
        if (mSigner == null) {
            mSigner = mFactory.newSigner();
        }
        return mSigner;
    }

    public CookieJar getCookieJar() {
        // Reading the cookie jar forces the HTTP client to be built.
        return mOkHttpClient.get().cookieJar();
    }

    public ExecutorService getExecutor() {
        return mExecutor.get();
    }

    public HttpUrlProvider getHttpUrlProvider() {
        return mHttpUrlProvider.get();
    }

    public HttpUrl getHttpUrl() {
        return getHttpUrlProvider().getHttpUrl();
    }

    public String getPathPrefix() {
        return getHttpUrlProvider().getPathPrefix();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient.get();
    }

    public Handler getHandler() {
        return mHandler;
    }

    public Verifier getVerifier() {
        return mVerifier;
    }

    public String getApiBase() {
        // The base URL from the provider, as a string.
        return getHttpUrl().url().toString();
    }

    public FilterManager getFilterManager() {
        return mFilterManager;
    }

}
