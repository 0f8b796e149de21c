package com.baidu.yiju.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.log.ClipboardLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClipboardCommand implements Application.ActivityLifecycleCallbacks {

    /**
     * The eager singleton runs the instance initializer when the class loads, and that initializer
     * needs the application object to be available already.
     */
    private static ClipboardCommand instance = new ClipboardCommand();

    private ClipboardCommand() {
    }

    public static ClipboardCommand getInstance() {
        return instance;
    }

    private boolean mSchemeEnabled = true;

    private Pattern mQuanminCodePattern = Pattern.compile("[\\s\\S]*#([\\w\\W]*?)#[\\s\\S]*");
    private Pattern mBaiduCodePattern = Pattern.compile("[\\s\\S]*\\^([\\w\\W]*?)\\^[\\s\\S]*");
    private Pattern mBaiduCodeWithSourcePattern = Pattern.compile("[\\s\\S]*\\^([\\w\\W]*?)\\^\\$([\\w\\W]*?)\\$[\\s\\S]*");

    /**
     * Holds the last detected command until it executes successfully; a later detection that finds
     * nothing does not clear it.
     */
    private Command mCommand = null;
    /**
     * Retries are posted to the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private ClipboardManager mClipboardManager;

    {
        mClipboardManager = (ClipboardManager) com.baidu.yiju.app.Application.get().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * 口令解密，目前为空实现
     */
    public static void decryptCode(Context context, String stamp_id, boolean isNeedLogin) {

    }

    public void disableScheme() {
        mSchemeEnabled = false;
    }

    public void enableScheme() {
        mSchemeEnabled = true;
    }

    public boolean schemeIsEnable() {
        return mSchemeEnabled;
    }

    private String readClipboardContent() {
        if (!mClipboardManager.hasPrimaryClip()) {
            return null;
        }

        ClipData clipData = mClipboardManager.getPrimaryClip();
        if (clipData == null || clipData.getItemCount() <= 0) {
            return null;
        }

        ClipDescription description = clipData.getDescription();
        // Clips labelled "shareCode" are skipped.
        if (description != null && "shareCode".equals(description.getLabel())) {
            return null;
        }

        ClipData.Item item = clipData.getItemAt(0);
        if (item == null) {
            return null;
        }
        CharSequence content = item.getText();
        // Text of two characters or fewer can hold at most an empty code between '#' marks.
        if (TextUtils.isEmpty(content) || content.length() <= 2) {
            return null;
        }
        // The greedy prefix makes the group the text between the last two '#' marks: "a#b#c#d"
        // gives "c".
        Matcher matcher = mQuanminCodePattern.matcher(content);
        if (!matcher.matches()) {
            return null;
        }
        try {
            return matcher.group(1);
        } catch (Exception e) {
            return null;
        }

    }

    private void clearClipboard() {
        mClipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));
    }

    public void detect() {
        String content = readClipboardContent();
        Command command = new Command(content);
        // A command of unknown type leaves mCommand and the clipboard untouched.
        if (isDetected(command)) {
            mCommand = command;
            clearClipboard();
        }
    }

    public void execute(final Activity activity) {
        if (!isDetected()) {
            // Only one retry happens: the posted task calls execute again only when detection has
            // now succeeded, so it cannot loop.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    detect();
                    if (isDetected()) {
                        execute(activity);
                    }
                }
            }, 500);
        } else {
            // A false result, such as a scheme blocked by the flag, keeps the command for the next
            // resume.
            if (mCommand.execute(activity)) {
                mCommand = null;
            }
        }
    }

    public boolean isDetected() {
        return isDetected(mCommand);
    }

    public boolean shouldOverwriteLog() {
        return isDetected() && mSchemeEnabled;
    }

    private boolean isDetected(Command command) {
        return command != null && command.mType != Command.TYPE_UNKNOWN;
    }

    public String getTab() {
        return isDetected() ? mCommand.mTab : "";
    }

    public String getTag() {
        return isDetected() ? mCommand.mTag : "";
    }

    public String getSource() {
        return isDetected() ? mCommand.mSource : "";
    }

    public void setScheme(String scheme) {
        // An empty scheme produces an unknown-type command, which isDetected treats as nothing
        // found.
        mCommand = new Command(scheme);
        clearClipboard();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Detection runs before execute, so a freshly copied code is handled on this resume
        // without waiting for the retry.
        detect();
        execute(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * A non-static inner class, so it can read the outer mSchemeEnabled flag and call decryptCode.
     */
    public class Command {
        public static final int TYPE_UNKNOWN = -1;
        public static final int TYPE_SCHEME = 1;
        public static final int TYPE_CODE = 2;

        public int mType;
        public String mTab;
        public String mTag;
        public String mSource;

        private String mContent;
        private SchemeBuilder mSchemeBuilder;

        public Command(String content) {
            mContent = content;
            if (TextUtils.isEmpty(content)) {
                mType = TYPE_UNKNOWN;
            } else if (mContent.startsWith("bdyiju://")) {
                mType = TYPE_SCHEME;
                mSchemeBuilder = new SchemeBuilder(mContent);
                mTab = mSchemeBuilder.getTab();
                mTag = mSchemeBuilder.getTag();
                mSource = mSchemeBuilder.getSource();
            } else {
                mType = TYPE_CODE;
                mTab = "pasteboard";
                mTag = "pasteboard";
                // The source must be read before mContent is trimmed, because trimming drops the
                // "^$" part that carries it.
                mSource = getCodeSource(mContent);
                mContent = getCodeContent(mContent);
            }
        }

        public boolean execute(Activity activity) {
            switch (mType) {
                case TYPE_SCHEME:
                    return executeScheme(activity);
                case TYPE_CODE:
                    return executeCode(activity);
                default:
                    return false;
            }
        }

        private boolean executeScheme(Activity activity) {

            if (!mSchemeEnabled) {
                return false;
            } else {
                // Logging happens only when the scheme is allowed; the return value is whether
                // SchemeBuilder navigated.
                ClipboardLogger.INSTANCE.sendClipboard(this);
                return mSchemeBuilder.setIsMatrixApp(true).go(activity);
            }
        }

        private boolean executeCode(Activity activity) {
            decryptCode(activity, mContent, true);
            // This always reports success, so a code command is dropped after one attempt.
            return true;
        }

        /**
         * 获取分享信息
         *
         * @return
         */
        private String getCodeSource(String content) {
            // With a "^$" separator the last segment holds the source. Without one, text with
            // three or more ':'-separated parts uses the last part, and anything else gives "".
            String[] base64Source = content.split("\\^\\$");
            if (base64Source.length < 2) {
                //没有分享来源参数
                String[] arr = content.split(":");
                if (arr.length > 2) {
                    String source = arr[arr.length - 1];
                    return source;
                } else {
                    return "";
                }
            }
            String sourceTmp = base64Source[base64Source.length - 1];
            String result = "";
            try {
                // The last character, the closing '$', is cut off before Base64 decoding: for
                // "t^C^$XYZ$" the segment "XYZ$" becomes "XYZ". Any decoding error gives "".
                result = new String(Base64.decode(sourceTmp.substring(0, sourceTmp.length() - 1), Base64.DEFAULT));
            } catch (Exception e) {
                result = "";
            } finally {
                return result;
            }
        }


        /**
         * 获取分享口令文案
         *
         * @return
         */
        private String getCodeContent(String content) {
            int index = content.indexOf("^$");
            if (index >= 0) {
                // Keeps everything up to and including the '^' before "^$": "t^C^$XYZ$" becomes
                // "t^C^".
                String codeContent = content.substring(0, index + 1);
                return codeContent;
            } else {
                return mContent;
            }
        }

        public String getSource() {
            return mSource;
        }

        public int getType() {
            return mType;
        }

        /**
         * Call this only on scheme-type commands; other types create no SchemeBuilder.
         */
        public Uri getUri() {
            return mSchemeBuilder.getUri();
        }
    }

}
