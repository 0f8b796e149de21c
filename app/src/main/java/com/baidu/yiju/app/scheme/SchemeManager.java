/*
 * Builds one process-wide SchemeDispatcher, fills it with scheme matcher classes and Activity
 * classes, and routes scheme requests through it with a fallback chain. getInstance creates the
 * single instance on first use. Its constructor creates the dispatcher, registers the matcher
 * classes and then the Activity classes, so the instance is published only after both lists are
 * registered. handleScheme checks its inputs and asks the dispatcher to handle the builder. When
 * that fails, it repeats itself on the builder's fallback. The dispatcher is the only instance
 * state, shared by every caller through the one instance.
 */
package com.baidu.yiju.app.scheme;

import android.app.Activity;
import android.content.Context;

import com.baidu.hao123.framework.utils.LogUtils;
import com.baidu.minivideo.app.feature.basefunctions.scheme.matcher.impl.swan.SwanGameSchemeMatcher;
import com.baidu.minivideo.app.feature.basefunctions.scheme.matcher.impl.swan.SwanSchemeMatcher;
import com.baidu.yiju.app.activity.WebViewActivity;
import com.baidu.yiju.app.edit.UserInfoEditActivity;
import com.baidu.yiju.app.feature.audioroom.activity.AudioRoomActivity;
import com.baidu.yiju.app.feature.audioroom.activity.CreateAudioRoomActivity;
import com.baidu.yiju.app.feature.audioroom.activity.QuickStartActivity;
import com.baidu.yiju.app.feature.basefunctions.scheme.matcher.impl.AccountAuthSchemeMatcher;
import com.baidu.yiju.app.feature.game.activity.DrawIndexActivity;
import com.baidu.yiju.app.feature.game.activity.KillerIndexActivity;
import com.baidu.yiju.app.feature.game.activity.PaintingDetailActivity;
import com.baidu.yiju.app.feature.game.activity.UserDrawActivity;
import com.baidu.yiju.app.feature.my.MyRecordActivity;
import com.baidu.yiju.app.feature.my.ProfileActivity;
import com.baidu.yiju.app.feature.my.settings.SettingActivity;
import com.baidu.yiju.app.feature.news.ui.MeetActivity;
import com.baidu.yiju.app.feature.news.ui.MyCardActivity;
import com.baidu.yiju.app.feature.news.ui.NewFriendsActivity;
import com.baidu.yiju.app.feature.news.ui.RecommendGameFriendActivity;
import com.baidu.yiju.app.feature.teenager.TeenagerStatusActivity;
import com.baidu.yiju.app.feature.visitor.ui.VisitorListActivity;
import com.baidu.yiju.app.scheme.dispatch.SchemeDispatcher;
import com.baidu.yiju.app.scheme.matcher.ApplyFriendSchemeMatcher;
import com.baidu.yiju.app.scheme.matcher.ChooseGameTypeSchemeMatcher;
import com.baidu.yiju.app.scheme.matcher.CloseSchemeMatcher;
import com.baidu.yiju.app.scheme.matcher.CoinSchemeMatcher;
import com.baidu.yiju.app.scheme.matcher.CopySchemeMatcher;
import com.baidu.yiju.app.scheme.matcher.CourseSchemeMatcher;
import com.baidu.yiju.app.scheme.matcher.GameSchemeMatcher;
import com.baidu.yiju.app.scheme.matcher.GetStatusBarHeightSchemeMatcher;
import com.baidu.yiju.app.scheme.matcher.ISchemeMatcher;
import com.baidu.yiju.app.scheme.matcher.InviteBackflowSchemeMatcher;
import com.baidu.yiju.app.scheme.matcher.LoginSchemeMatcher;
import com.baidu.yiju.app.scheme.matcher.MatrixTaskSchemeMatcher;
import com.baidu.yiju.app.scheme.matcher.MeetSchemeMatcher;
import com.baidu.yiju.app.scheme.matcher.MessageSchemeMatcher;
import com.baidu.yiju.app.scheme.matcher.MineIndexSchemeMatcher;
import com.baidu.yiju.app.scheme.matcher.PersonCardSchemeMatcher;
import com.baidu.yiju.app.scheme.matcher.RegisterSuccSchemeMatcher;
import com.baidu.yiju.app.scheme.matcher.SaveFileSchemeMatcher;
import com.baidu.yiju.app.scheme.matcher.ScanSchemeMatcher;
import com.baidu.yiju.app.scheme.matcher.SearchRoomSchemeMatcher;
import com.baidu.yiju.app.scheme.matcher.SelectDialogSchemeMatcher;
import com.baidu.yiju.app.scheme.matcher.ShareSchemeMatcher;
import com.baidu.yiju.app.scheme.matcher.TaskCallbackSchemeMatcher;
import com.baidu.yiju.app.scheme.matcher.TaskOlympicSchemeMatcher;
import com.baidu.yiju.app.scheme.matcher.TaskReceiveSchemeMatcher;
import com.baidu.yiju.app.scheme.matcher.UpgradeDialogSchemeMatcher;
import com.baidu.yiju.app.scheme.matcher.home.HomeSchemeMatcher;
import com.baidu.yiju.app.scheme.matcher.home.NewsSchemeMatcher;
import com.baidu.yiju.app.scheme.matcher.webview.WebViewSwipeBackSchemeMatcher;

/**
 * Process-wide holder of the single SchemeDispatcher. Every matcher and activity schemer is
 * registered in the constructor, before the instance is stored.
 */
public class SchemeManager {
    /**
     * Log tag built from the fully qualified class name, used by the null-input warning in
     * handleScheme.
     */
    private static final String TAG = SchemeManager.class.getName();
    /**
     * Final and set once in the constructor. Every matcher and Activity class is registered into
     * this object, and both getSchemeDispatcher and handleScheme hand work to it.
     */
    private final SchemeDispatcher mSchemeDispatcher;
    /**
     * volatile so that a thread reading a non-null reference in the unlocked first check of
     * getInstance also sees the dispatcher and the registrations the constructor made before the
     * assignment.
     */
    private static volatile SchemeManager mInstance;

    /**
     * The dispatcher must exist before the two init calls, because they register into it.
     */
    private SchemeManager() {
        mSchemeDispatcher = new SchemeDispatcher();
        initAllMatcher();
        initActivitySchemers();
    }

    /**
     * Created lazily on the first call. The second null check under the class lock stops two
     * racing first callers from each building a dispatcher.
     */
    public static SchemeManager getInstance() {
        // Fast path: once the instance is set, callers return it without taking the class lock.
        if (mInstance == null) {
            synchronized (SchemeManager.class) {
                if (mInstance == null) {
                    mInstance = new SchemeManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Exposes the same dispatcher that handleScheme uses, so whatever a caller does through it
     * affects every other user of the singleton.
     */
    public SchemeDispatcher getSchemeDispatcher() {
        return mSchemeDispatcher;
    }

    /**
     * Runs after initAllMatcher in the constructor, so the matchers are already in the dispatcher
     * when these Activity classes are added. Each line passes one Activity class, and nothing here
     * creates an instance of it.
     */
    private void initActivitySchemers() {
        registerActivitySchemer(WebViewActivity.class);
        registerActivitySchemer(TeenagerStatusActivity.class);
        registerActivitySchemer(NewFriendsActivity.class);
        registerActivitySchemer(UserInfoEditActivity.class);
        registerActivitySchemer(ProfileActivity.class);
        registerActivitySchemer(VisitorListActivity.class);
        registerActivitySchemer(SettingActivity.class);
        registerActivitySchemer(MyRecordActivity.class);
        registerActivitySchemer(MyCardActivity.class);
        registerActivitySchemer(KillerIndexActivity.class);
        registerActivitySchemer(DrawIndexActivity.class);
        registerActivitySchemer(PaintingDetailActivity.class);
        registerActivitySchemer(UserDrawActivity.class);
        registerActivitySchemer(MeetActivity.class);
        registerActivitySchemer(RecommendGameFriendActivity.class);
        registerActivitySchemer(QuickStartActivity.class);
        registerActivitySchemer(CreateAudioRoomActivity.class);
        registerActivitySchemer(AudioRoomActivity.class);
    }

    /**
     * Matchers are passed as classes. The order of this list is the order in which they reach the
     * dispatcher.
     */
    private void initAllMatcher() {
        registerMatcher(ShareSchemeMatcher.class);
        registerMatcher(GameSchemeMatcher.class);
        registerMatcher(CourseSchemeMatcher.class);
        registerMatcher(CoinSchemeMatcher.class);
        registerMatcher(AccountAuthSchemeMatcher.class);
        registerMatcher(LoginSchemeMatcher.class);
        registerMatcher(CopySchemeMatcher.class);
        registerMatcher(CloseSchemeMatcher.class);
        registerMatcher(MeetSchemeMatcher.class);
        registerMatcher(ScanSchemeMatcher.class);
        registerMatcher(TaskCallbackSchemeMatcher.class);
        registerMatcher(TaskReceiveSchemeMatcher.class);
        registerMatcher(RegisterSuccSchemeMatcher.class);
        registerMatcher(MineIndexSchemeMatcher.class);
        registerMatcher(MatrixTaskSchemeMatcher.class);
        registerMatcher(InviteBackflowSchemeMatcher.class);
        registerMatcher(SelectDialogSchemeMatcher.class);
        registerMatcher(SearchRoomSchemeMatcher.class);
        registerMatcher(ApplyFriendSchemeMatcher.class);
        registerMatcher(GetStatusBarHeightSchemeMatcher.class);
        registerMatcher(MessageSchemeMatcher.class);
        registerMatcher(NewsSchemeMatcher.class);
        registerMatcher(HomeSchemeMatcher.class);
        registerMatcher(SwanSchemeMatcher.class);
        registerMatcher(SwanGameSchemeMatcher.class);
        registerMatcher(ChooseGameTypeSchemeMatcher.class);
        registerMatcher(PersonCardSchemeMatcher.class);
        registerMatcher(WebViewSwipeBackSchemeMatcher.class);
        registerMatcher(TaskOlympicSchemeMatcher.class);
        registerMatcher(UpgradeDialogSchemeMatcher.class);
        registerMatcher(SaveFileSchemeMatcher.class);
    }

    /**
     * Forwards the class to the dispatcher; the bounded type admits only Activity subclasses at
     * compile time.
     */
    private void registerActivitySchemer(Class<? extends Activity> cls) {
        mSchemeDispatcher.registerActivitySchemer(cls);
    }

    /**
     * Forwards to the dispatcher in the same way, with the bound restricting arguments to
     * ISchemeMatcher implementations. The matcher is passed as a class, not as an object.
     */
    private void registerMatcher(Class<? extends ISchemeMatcher> cls) {
        mSchemeDispatcher.registerMatcher(cls);
    }

    /**
     * Returns false without dispatching when the context, the builder or its Uri is null. If the
     * dispatcher does not handle the scheme, the builder's fallback goes through this same method.
     * Each fallback therefore gets the same null checks and may carry its own fallback. The first
     * handled result, or the last failure, is returned.
     */
    public boolean handleScheme(Context context, SchemeBuilder builder) {
        // The builder is checked before its Uri, so getUri is never called on a null builder. A
        // null in any of the three ends handling here, with no dispatch and no fallback attempt.
        if (context == null || builder == null || builder.getUri() == null) {
            LogUtils.warn(TAG, "params is not null");
            return false;
        }
        // The dispatcher's boolean alone decides whether the fallback chain is tried.
        boolean handled = mSchemeDispatcher.dispatch(context, builder);
        if (!handled) {
            // A null fallback ends the chain, and the unhandled result is returned.
            SchemeBuilder fallbackSchemeBuilder = builder.getFallbackScheme();
            if (fallbackSchemeBuilder != null) {
                // Example: builder A fails and has fallback B; B fails and has fallback C; C
                // succeeds, so true comes back up through every frame. If C also failed and had no
                // fallback, false would be returned. Each hop adds one stack frame, so the
                // recursion depth equals the chain length. A fallback with a null Uri stops the
                // chain with false.
                return handleScheme(context, fallbackSchemeBuilder);
            }
        }
        // Reached when the dispatch succeeded, or when it failed and there was no fallback to try.
        return handled;
    }

}
