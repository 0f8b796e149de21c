/*
 * Shows a user's avatar or audio room cover at full width and, when editing is allowed, lets the
 * user replace it by picking a gallery image or taking a camera photo, cropping it and uploading
 * it. A click on the edit button opens an action sheet whose items go through permission checks,
 * and the EasyPermissions callback starts the pick or capture. The result comes back through
 * onActivityResult to cropImage, and the cropped image goes to uploadHeadImage. UploadImageTask
 * scales and compresses the bitmap off the main thread and then picks an upload route by user
 * type: "media" goes through uploadHeadImageToBos and editUserInfo, the audio room type goes to
 * the cover upload, and any other type sets the account portrait. A shared loading dialog is shown
 * before the upload and cleared by each failure branch or by refreshHeader, and finish always
 * hands the current image URL back to the caller.
 */
package com.baidu.yiju.app.edit;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.hao123.framework.utils.HttpUtils;
import com.baidu.hao123.framework.widget.MToast;
import com.baidu.rm.pass.LoginProxy;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.NormalizeGuestAccountCallback;
import com.baidu.sapi2.callback.SetPortraitCallback;
import com.baidu.sapi2.result.NormalizeGuestAccountResult;
import com.baidu.sapi2.result.SetPortraitResult;
import com.baidu.yiju.R;
import com.baidu.yiju.app.Application;
import com.baidu.yiju.app.activity.BaseActivity;
import com.baidu.yiju.app.feature.audioroom.AudioRoomLogger;
import com.baidu.yiju.app.feature.audioroom.entity.GameChooseEntity;
import com.baidu.yiju.app.feature.audioroom.entity.RoomEntity;
import com.baidu.yiju.app.feature.audioroom.listener.IDataListener;
import com.baidu.yiju.app.feature.audioroom.manager.AudioRoomDataManager;
import com.baidu.yiju.utils.CommonUtil;
import com.baidu.yiju.utils.UiUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import com.baidu.hao123.framework.activity.SelfApplyTint;
import common.constants.MessageEvents;
import common.executor.ThreadPool;
import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;
import common.ui.dialog.CommonActionSheetDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The activity is its own click listener and EasyPermissions callback target, so both edit buttons
 * and permission results arrive through the methods below.
 */
public class ImageShowActivity extends BaseActivity implements View.OnClickListener,
        SelfApplyTint, EasyPermissions.PermissionCallbacks {

    private SimpleDraweeView mAvatarView;
    private ImageView mIvClose;
    private TextView mTvUpdateAvatar;
    private CommonActionSheetDialog mEditAvatarDialog;
    /**
     * URL or URI string of the image being shown; loaded in initView, replaced by refreshHeader
     * after a successful upload, and returned from finish as "url".
     */
    private String userIcon;
    public static final int REQUEST_IMAGE_SHOW = 1001;
    /**
     * URI of the cropped image, set just before the upload starts; refreshHeader does nothing
     * besides dismissing the dialog while this is still null.
     */
    private Uri mUri;
    /**
     * Compared with mUserType to choose the cover upload route and to send the cover-change click
     * log.
     */
    public final static String USER_TYPE_AUDIO_ROOM = "__audio_room";
    private String mUserType;
    /**
     * Read from the launching intent with a default of false; only controls whether the update
     * button is visible.
     */
    private boolean mIsEdit;
    private Dialog mCommitLoadingDialog;
    private LottieAnimationView mCommitLoadingView;

    /**
     * Launches with no animation and request code REQUEST_IMAGE_SHOW, so the caller's
     * onActivityResult receives the "url" extra that finish puts in the result.
     */
    public static void start(Activity context, String userIcon, String userType, boolean isEdit) {
        Intent intent = new Intent(context, ImageShowActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("userIcon", userIcon);
        intent.putExtra("userType", userType);
        intent.putExtra("isEdit", isEdit);
        context.startActivityForResult(intent, REQUEST_IMAGE_SHOW);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_show);
        // Intent extras must be read before initView, which reads both mIsEdit and userIcon.
        handlerIntent(getIntent());
        initView();
    }

    public void initView() {
        mAvatarView = findViewById(R.id.user_header_big);
        mIvClose = findViewById(R.id.icon_edit_avatar_close);
        mTvUpdateAvatar = findViewById(R.id.btn_edit_avatar);
        // Posted to the view's queue so the layout params are read and resized after the view is
        // attached.
        mAvatarView.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams avatarLp = (RelativeLayout.LayoutParams) mAvatarView.getLayoutParams();
                // Height is set to the screen width, giving a square image area as wide as the
                // screen.
                avatarLp.height = CommonUtil.getScreenWidth(ImageShowActivity.this);
                mAvatarView.setLayoutParams(avatarLp);
                AbstractDraweeController controller = Fresco
                        .newDraweeControllerBuilder()
                        .setUri(userIcon)
                        .build();
                mAvatarView.setController(controller);
            }
        });
        UiUtil.expandHHotArea(ImageShowActivity.this, mIvClose, 10);
        UiUtil.expandHHotArea(ImageShowActivity.this, mTvUpdateAvatar, 10);
        mIvClose.setOnClickListener(this);
        mTvUpdateAvatar.setOnClickListener(this);
        // The update button is hidden unless the caller passed isEdit as true.
        mTvUpdateAvatar.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Back is consumed here so it goes through this class's finish and still returns a result;
     * other keys return false without calling super.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("url", userIcon);
        // The result is always RESULT_OK, even when no new image was uploaded, so the caller
        // always gets either the original or the updated URL.
        setResult(Activity.RESULT_OK, data);
        super.finish();
        // Called after super.finish to suppress the exit transition, matching the no-animation
        // flag used by start.
        overridePendingTransition(0, 0);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.icon_edit_avatar_close) {
            finish();
        } else if (id == R.id.btn_edit_avatar) {
            // A guest account is normalized first, and the sheet opens only from the success
            // callback; on failure nothing is shown.
            if (SapiAccountManager.getInstance().getSession().isGuestAccount()) {
                LoginProxy.INSTANCE.startNormalizeGuestAccount(Application.get(), new NormalizeGuestAccountCallback() {
                    @Override
                    public void onSuccess(NormalizeGuestAccountResult result) {
                        showEditAvatarDialog();
                    }

                    @Override
                    public void onFailure(NormalizeGuestAccountResult avatar) {

                    }
                });
            } else {
                showEditAvatarDialog();
            }
            // The click log is sent right away for the audio room type, whether or not the sheet
            // has opened yet, and it is skipped when no current game is set.
            if (TextUtils.equals(USER_TYPE_AUDIO_ROOM, mUserType)) {
                GameChooseEntity gameChooseEntity = RoomEntity.Companion.get().getCurrentGameInfo();
                if (gameChooseEntity == null) {
                    return;
                }
                String gameId = gameChooseEntity.gameId;
                String roomId = RoomEntity.Companion.get().getRoomId();
                LinkedList<Pair<String, String>> params = new LinkedList<>();
                // push inserts at the head, so the final list order is subpage, game_id,
                // voiceroom_id.
                params.push(new Pair<>("voiceroom_id", roomId));
                params.push(new Pair<>("game_id", gameId));
                params.push(new Pair<>("subpage", "roominfo"));
                AudioRoomLogger.INSTANCE.sendLog("click", "cover_change_clk", "voice_prepare", "2742", params);
            }
        }
    }

    private void handlerIntent(Intent intent) {
        userIcon = intent.getStringExtra("userIcon");
        mUserType = intent.getStringExtra("userType");
        mIsEdit = intent.getBooleanExtra("isEdit", false);
    }

    private void showEditAvatarDialog() {
        try {
            // The sheet is built only once and reused on later clicks.
            if (mEditAvatarDialog == null) {
                CommonActionSheetDialog.Builder actionSheetBuilder = new CommonActionSheetDialog.Builder(ImageShowActivity.this);
                CommonActionSheetDialog.ActionItemData item1 = new CommonActionSheetDialog.ActionItemData();
                item1.showTextString = getResources().getString(R.string.pick_from_photo);
                item1.onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The permission helper either proceeds or requests the permission, and a
                        // grant comes back through onPermissionsGranted with code 1002.
                        UserHeadImageManager.checkPickPhotoPermission(ImageShowActivity.this);
                        dialog.dismiss();
                    }
                };
                CommonActionSheetDialog.ActionItemData item2 = new CommonActionSheetDialog.ActionItemData();
                item2.showTextString = getResources().getString(R.string.pick_from_camera);
                item2.onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A grant for the camera comes back through onPermissionsGranted with code
                        // 1003.
                        UserHeadImageManager.checkCameraPermission(ImageShowActivity.this);
                        dialog.dismiss();
                    }
                };
                actionSheetBuilder.addActionSheetItem(item1).addActionSheetItem(item2);
                actionSheetBuilder.onCancelListener = new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                };
                mEditAvatarDialog = actionSheetBuilder.create();
            }
            mEditAvatarDialog.show();
        } catch (Exception e) {
            // Any failure while building or showing the sheet is only logged, so a click can leave
            // no visible change.
            e.printStackTrace();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what dispatches onPermissionsGranted and
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // 1002: photo picking permission, 1003: camera permission
        if (requestCode == 1002) {
            UserHeadImageManager.pickPhoto(ImageShowActivity.this);
        } else if (requestCode == 1003) {
            UserHeadImageManager.takeCameraPhoto(ImageShowActivity.this);
        }
    }

    /**
     * A denial does nothing, so the user stays on the viewer with no message.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // camera capture
        if (requestCode == 1004) {
            // -1 is the value of Activity.RESULT_OK; a cancelled capture closes the viewer.
            if (resultCode == -1) {
                // The captured photo is read from a fixed temp file in the external storage root,
                // and the same file is deleted after cropping.
                cropImage(Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                        "mini_camera_temp_image.jpg")));
            } else {
                finish();
            }
        }

        // gallery pick
        if (requestCode == 1005) {
            if (resultCode == -1) {
                // An OK result with no data URI leaves the viewer open and does nothing.
                if (data != null && data.getData() != null) {
                    cropImage(data.getData());
                }
            } else {
                finish();
            }
        }

        // crop result
        if (requestCode == 1006) {
            if (resultCode == Activity.RESULT_OK) {
                // A cancelled crop uploads nothing but, unlike the other two branches, does not
                // finish.
                uploadHeadImage(data);
            }
            // The temp file is removed on an IO thread after every crop result, OK or not, so disk
            // access stays off the main thread.
            ThreadPool.io().execute(new Runnable() {
                @Override
                public void run() {
                    File file = new File(Environment
                            .getExternalStorageDirectory(), "mini_camera_temp_image.jpg");
                    if (file.exists()) {
                        file.delete();
                    }
                }
            });
        }

    }

    private void cropImage(Uri uri) {
        if (uri == null) {
            return;
        }
        // The URI must resolve to a file path; if it does not, the viewer closes, since
        // uploadHeadImage later decodes from such a path.
        String path = UserHeadImageManager.getRealPathFromURI(ImageShowActivity.this, uri);
        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        }
        Intent intent = new Intent(ImageShowActivity.this, ClipImageActivity.class);
        intent.setData(uri);
        // Request code 1006 routes the cropped result back to the crop branch of onActivityResult.
        startActivityForResult(intent, 1006);
    }

    private void uploadHeadImage(Intent data) {
        Uri intentData = data.getData();
        if (intentData == null) {
            return;
        }
        // Saved before decoding so refreshHeader can show this URI once an upload succeeds.
        mUri = intentData;
        String filePath = UserHeadImageManager.getRealPathFromURI(getApplicationContext(), intentData);
        // Decodes the whole file into memory; a null result stops the flow silently, before any
        // loading dialog appears.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap != null && !bitmap.isRecycled()) {
            // THREAD_POOL_EXECUTOR lets this task run in parallel instead of queuing behind other
            // AsyncTasks on the default serial executor.
            new UploadImageTask(this).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, bitmap);
        }
    }

    /**
     * Static with a weak activity reference so a running task does not keep a finished activity in
     * memory; every activity call is guarded by a null check.
     */
    static class UploadImageTask extends AsyncTask<Bitmap, Void, byte[]> {
        private WeakReference<ImageShowActivity> activityRef;
        /**
         * Copied at construction so the route can still be chosen in onPostExecute after the
         * activity has been collected.
         */
        private final String userType;

        UploadImageTask(ImageShowActivity activity) {
            this.activityRef = new WeakReference<ImageShowActivity>(activity);
            this.userType = activity.mUserType;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the blocking dialog is up for the
            // whole upload.
            if (activityRef.get() != null) activityRef.get().showCommitLoadingDialog();
        }

        @Override
        protected byte[] doInBackground(Bitmap... bitmaps) {
            if (bitmaps == null || bitmaps[0] == null) {
                return null;
            }
            // Scaling and compressing both run on the worker thread; the resulting byte array is
            // what every upload route sends.
            Bitmap bitmap = UserHeadImageManager.scaleBitmap(bitmaps[0]);
            byte[] output = UserHeadImageManager.compressBitmap(bitmap);
            return output;
        }

        @Override
        protected void onPostExecute(byte[] bytes) {
            // A null result returns without starting any upload.
            if (bytes == null) {
                return;
            }
            if (activityRef.get() != null) {
                // While the activity is alive its own mUserType picks the route; media and audio
                // room uploads need the activity, because they report back through its methods.
                if (activityRef.get().mUserType.equals("media")) {
                    activityRef.get().uploadHeadImageToBos(bytes);
                    return;
                } else if (TextUtils.equals(USER_TYPE_AUDIO_ROOM, activityRef.get().mUserType)) {
                    activityRef.get().uploadAudioRoomImage(bytes);
                    return;
                }
            }

            // Media and audio room images never go to the account portrait.
            if (TextUtils.equals("media", userType) || TextUtils.equals(USER_TYPE_AUDIO_ROOM, userType)) {
                return;
            }
            // The portrait route needs the current session, because its bduss is passed along with
            // the image bytes.
            SapiAccount account = SapiAccountManager.getInstance().getSession();
            if (account == null) {
                MToast.showToastMessage("账号异常，请重试");
                if (activityRef.get() != null) activityRef.get().dismissCommitLoadingDialog();
                return;
            }

            SapiAccountManager.getInstance().getAccountService().setPortrait(
                    new SetPortraitCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(SetPortraitResult setPortraitResult) {
                            // The event is posted before refreshHeader, and refreshHeader
                            // dismisses the dialog and shows the success toast.
                            if (activityRef.get() != null) activityRef.get().sendEditSuccessEvent();
                            if (activityRef.get() != null) activityRef.get().refreshHeader(true);
                        }

                        @Override
                        public void onFailure(SetPortraitResult setPortraitResult) {
                            // Failure and expired-session results both clear the dialog and show
                            // the server's result message.
                            if (activityRef.get() != null) activityRef.get().dismissCommitLoadingDialog();
                            MToast.showToastMessage(setPortraitResult.getResultMsg(), Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onBdussExpired(SetPortraitResult setPortraitResult) {
                            if (activityRef.get() != null) activityRef.get().dismissCommitLoadingDialog();
                            MToast.showToastMessage(setPortraitResult.getResultMsg(), Toast.LENGTH_SHORT);
                        }
                    },
                    account.bduss, bytes, null);
        }
    }

    /**
     * Two-step media upload: the compressed image is sent as Base64, and the returned URL is then
     * saved on the user profile through editUserInfo.
     */
    public void uploadHeadImageToBos(final byte[] bytes) {
        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> parameter = new ArrayList<>();
                // Base64.DEFAULT wraps lines, and an empty array gives an empty string, in which
                // case the request is sent without pic_data.
                String dataStr = Base64.encodeToString(bytes, Base64.DEFAULT);
                if (!TextUtils.isEmpty(dataStr)) {
                    parameter.add(Pair.create("pic_data", dataStr));
                }
                return parameter;
            }

            @Override
            public String getApiName() {
                return "user/uploadHeadImg";
            }
        };

        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    JSONObject jsonObject = result.optJSONObject("uploadHeadImg");
                    // A non-zero status shows the server message and stops. A missing
                    // "uploadHeadImg" object falls through with no URL and only clears the
                    // dialog.
                    if (jsonObject != null && jsonObject.optInt("status") != 0) {
                        MToast.showToastMessage(jsonObject.optString("msg"));
                        dismissCommitLoadingDialog();
                        return;
                    }
                    String url = null;
                    if (jsonObject != null) {
                        // optString returns an empty string when "data" is missing, which the
                        // emptiness check below treats the same as no object.
                        url = jsonObject.optString("data");
                    }
                    if (!TextUtils.isEmpty(url)) {
                        List<Pair<String, String>> paramsList = new LinkedList<>();
                        // uri编码，避免参数中的“&”、“=”等字符影响请求
                        paramsList.add(Pair.create("head_img", URLEncoder.encode(url, "utf-8")));
                        // user_type is added here, since this activity's editUserInfo does not add
                        // it itself.
                        paramsList.add(Pair.create("user_type", mUserType));
                        // editUserInfo calls showCommitLoadingDialog again; the dialog is the same
                        // instance, so it stays up until one of these callbacks clears it.
                        editUserInfo(paramsList, new UserInfoManager.IEditUserInfoCallback() {
                            @Override
                            public void onSuccess(String msg) {
                                sendEditSuccessEvent();
                                refreshHeader(true);
                            }

                            @Override
                            public void onFail(String msg, int code) {
                                dismissCommitLoadingDialog();
                                MToast.showToastMessage(msg);
                            }
                        });
                    } else {
                        dismissCommitLoadingDialog();
                    }

                } catch (Exception e) {
                    dismissCommitLoadingDialog();
                }
            }


            @Override
            public void onFailure(Exception exception) {
                dismissCommitLoadingDialog();
                // Every transport failure shows the same no-network message, whatever the
                // exception is.
                MToast.showToastMessage(R.string.no_network);
            }
        });
    }

    @Override
    public void setApplyTintView(View applyTintView) {
        setApplyTintViewSelf(applyTintView);
    }

    @Override
    public void setStatusBarDarkMode(boolean isDarkMode) {
        // Ignores isDarkMode and always applies false.
        setStatusBarDarkModeSelf(false);
    }

    /**
     * Cover upload for the audio room type; the response object is passed on unchanged in the
     * posted event.
     */
    private void uploadAudioRoomImage(final byte[] bytes) {
        AudioRoomDataManager.INSTANCE.uploadCover(bytes, new IDataListener() {
            @Override
            public void onSuccess(Object response) {
                sendAudioRoomEvent(response);
                // false means no toast, so a cover change ends silently apart from the event and
                // the new image.
                refreshHeader(false);
            }

            @Override
            public void onFailed(String msg) {
                dismissCommitLoadingDialog();
                MToast.showToastMessage(R.string.no_network);
            }
        });
    }

    public void showCommitLoadingDialog() {
        // Skipped while the activity is finishing or destroyed, because showing a dialog on a dead
        // window throws.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Built once and reused: a 104dp Lottie view, centered, that cannot be cancelled by back
        // or an outside touch, so the upload flow alone closes it.
        if (mCommitLoadingDialog == null) {
            mCommitLoadingDialog = new Dialog(mContext, R.style.AlertDialogStyle);
            mCommitLoadingView = new LottieAnimationView(mContext);
            mCommitLoadingView.setAnimation("refreshing.json");
            int wh = CommonUtil.dip2px(mContext, 104);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(wh, wh);
            params.gravity = Gravity.CENTER;
            mCommitLoadingDialog.setContentView(mCommitLoadingView, params);
            mCommitLoadingDialog.setCancelable(false);
            mCommitLoadingDialog.setCanceledOnTouchOutside(false);
            mCommitLoadingView.loop(true);
        }
        mCommitLoadingDialog.show();
        mCommitLoadingView.playAnimation();
    }

    public void dismissCommitLoadingDialog() {
        if (mCommitLoadingDialog != null && mCommitLoadingDialog.isShowing()) {
            // The looping animation is stopped before dismissing so it does not keep running on
            // the hidden view.
            if (mCommitLoadingView != null && mCommitLoadingView.isAnimating()) {
                mCommitLoadingView.cancelAnimation();
            }
            mCommitLoadingDialog.dismiss();
        }
    }

    public void editUserInfo(List<Pair<String, String>> params, UserInfoManager.IEditUserInfoCallback callback) {
        // A null callback sends nothing. When offline, a toast appears and any loading dialog is
        // dismissed.
        if (callback == null) {
            return;
        }
        // When connected, the dialog is shown, or kept up, before the request goes out.
        if (HttpUtils.isNetWorkConnected(Application.get())) {
            showCommitLoadingDialog();
            UserInfoManager.editUserInfo(Application.get(), params, callback);
        } else {
            dismissCommitLoadingDialog();
            MToast.showToastMessage(R.string.updating_timeout);
        }
    }

    public void sendEditSuccessEvent() {
        // The same type is posted by UserInfoEditAction.sendEditSuccessEvent.
        EventBus.getDefault().post(new MessageEvents().setType(MessageEvents.EVENT_EDIT_USERINFO_SUCCESS));
    }

    private void sendAudioRoomEvent(Object obj) {
        // Carries the cover upload response as the event object so listeners can read the new
        // cover.
        EventBus.getDefault().post(new MessageEvents().setType(MessageEvents.EVENT_EDIT_AUDIO_ROOM_ICON).setObj(obj));
    }

    /**
     * Shared success path of all three routes: it always clears the dialog, then reloads the view
     * from mUri.
     */
    public void refreshHeader(boolean needToast) {
        dismissCommitLoadingDialog();
        if (mUri != null) {
            // Fresco's caches are cleared so the view does not show a stale bitmap cached for the
            // same URI.
            Fresco.getImagePipeline().clearCaches();
            mAvatarView.setImageURI(mUri);
            // finish() hands this back as the "url" result, so the caller shows the new image.
            userIcon = mUri.toString();
            if (needToast) {
                MToast.showToastMessage(R.string.sapi_user_profile_upload_success);
            }
        }
    }

}
