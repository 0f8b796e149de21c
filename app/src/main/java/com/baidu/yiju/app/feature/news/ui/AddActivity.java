/*
 * Add-friend screen with three entries: a search bar that opens SearchFriendsActivity, a scan
 * entry that starts a QR scanner, and a my-card entry that opens the business-card scheme. Before
 * scanning it checks the camera permission. If the permission is missing on Android 6 or later,
 * EasyPermissions asks for it with a rationale dialog, and onRequestPermissionsResult starts the
 * scanner once it is granted. The scan result comes back in onActivityResult: a persona-share link
 * with an ext query value opens ProfileActivity directly, and any other text goes to
 * SchemeBuilder.
 */
package com.baidu.yiju.app.feature.news.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.yiju.R;
import com.baidu.yiju.app.activity.BaseSwipeActivity;
import com.baidu.yiju.app.feature.my.ProfileActivity;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.app.widget.view.AddFriendsItemView;
import com.baidu.yiju.log.Logger;
import com.google.zxing.client.android.CaptureActivity;

import com.baidu.hao123.framework.activity.AutoApplyTint;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class AddActivity extends BaseSwipeActivity implements AutoApplyTint {


    private ImageView leftImage;
    private LinearLayout searchLayout;
    private AddFriendsItemView scanView;
    private AddFriendsItemView cardView;

    /**
     * These request codes tell the permission callback apart from the scanner result.
     */
    private static final int REQUEST_PERMISSION_SACN_CAMERA = 1001;
    private static final int REQUEST_CODE_QR_CODE = 1002;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friends);
    }

    @Override
    protected void onFindView() {
        super.onFindView();
        Logger.Companion.sendNewsUbcLog("access", "page_show", "addfriend","2739", "");

        leftImage = (ImageView) findViewById(R.id.img_left);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView titleTxt = (TextView) findViewById(R.id.text_title);
        titleTxt.setText("添加朋友");

        searchLayout = (LinearLayout)findViewById(R.id.layout_search);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.Companion.sendNewsUbcLog("click", "search_clk", "addfriend","2742", "");
                SearchFriendsActivity.start(AddActivity.this);
            }
        });

        scanView = (AddFriendsItemView) findViewById(R.id.view_scan);
        scanView.setViewData(R.drawable.icon_scan, R.string.scan);
        scanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.Companion.sendNewsUbcLog("click", "scan_clk", "addfriend","2742", "");
                startScanOrCameraPermission();
            }
        });

        cardView = (AddFriendsItemView) findViewById(R.id.view_my_card);
        cardView.setViewData(R.drawable.icon_my_card, R.string.my_card);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.Companion.sendNewsUbcLog("click", "mycard_clk", "addfriend","2742", "");
                new SchemeBuilder("bdyiju://user/businesscard").go(AddActivity.this);
            }
        });
    }

    /**
     * Android versions below 6 grant permissions at install time, so the check is skipped and the
     * scanner starts at once; the granted path in onRequestPermissionsResult builds the same
     * intent.
     */
    private void startScanOrCameraPermission() {
        final String[] perms = {Manifest.permission.CAMERA};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, REQUEST_PERMISSION_SACN_CAMERA, perms)
                    .setRationale(getString(R.string.setting_scan_permission_message)).setPositiveButtonText(R.string
                    .setting_scan_dialog_btn_ok).setNegativeButtonText(R.string.setting_scan_dialog_btn_deny).build());
        } else {
            Intent intent = new Intent(AddActivity.this, CaptureActivity.class);
            startActivityForResult(intent, REQUEST_CODE_QR_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scanner's request code is handled here; other results reach only the
        // superclass.
        if (requestCode == REQUEST_CODE_QR_CODE) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                // The scanner returns its decoded text in the "qrcode" extra; empty text is
                // ignored.
                String outPut = data.getStringExtra("qrcode");
                if(!TextUtils.isEmpty(outPut)){
                    Uri uri = Uri.parse(outPut);
                    // A link counts as a persona share only when both its host and its path match
                    // exactly, and only then is the ext value extracted.
                    boolean isNewPersonaShare = TextUtils.equals(uri.getHost(), "app.example") &&
                            TextUtils.equals(uri.getPath(), "/m/growth/personashare");
                    String uk = isNewPersonaShare ? parseUrlExt(uri.toString()) : null;
                    // The profile opens directly only in this package and only with a non-empty
                    // ext. For example, a share link whose query is "a=1" gets "" from parseUrlExt
                    // and falls through to SchemeBuilder.
                    if (isNewPersonaShare && getPackageName().equals("com.baidu.yiju") && !TextUtils.isEmpty(uk)) {
                        ProfileActivity.start(this,uk);
                    } else {
                        new SchemeBuilder(uri).go(this);
                    }
                }
            } else if (resultCode == 10001){
                new SchemeBuilder("bdyiju://user/businesscard").go(this);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked because only the camera permission is requested.
        // A denial does nothing, so the user has to tap scan again.
        if (requestCode == REQUEST_PERMISSION_SACN_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(this, CaptureActivity.class);
            startActivityForResult(intent, REQUEST_CODE_QR_CODE);
        }
    }

    /**
     * Returns the text between the first and second "?", or null when there is no "?". For
     * "x?a=1&ext=k" it returns "a=1&ext=k".
     */
    private String parseUrlParam(String url) {
        url = url.trim();
        String[] urlParts = url.split("[?]");
        return ((url.length() > 1) && (urlParts.length > 1) && (urlParts[1] != null)) ? urlParts[1] : null;
    }

    /**
     * Returns "" when there is no query or the query lacks "ext", and null when no "ext"
     * parameter has a value. Otherwise it returns the "ext" parameter's value, e.g. "a=1&ext=abc"
     * gives "abc".
     */
    private String parseUrlExt(String url) {
        String uk = "";
        String param = parseUrlParam(url);
        // contains("ext") is a substring test, so a query like "next=1" passes it but matches no
        // pair and returns null.
        if (param != null && param.contains("ext")) {
            for (String pair : param.trim().split("&")) {
                // The limit of 2 keeps any later "=" inside the value, so "ext=a=b" gives "a=b".
                String[] paramsParts = pair.split("=", 2);
                if ("ext".equals(paramsParts[0]) && paramsParts.length > 1) {
                    return paramsParts[1];
                }
            }
            return null;
        }
        return uk;
    }

    /**
     * This method and isStatusBarDarkMode set the status bar's appearance through the
     * AutoApplyTint handling of the base activity.
     */
    @Override
    public int setTintColorId() {
        return R.color.color_ffffff;
    }

    @Override
    public boolean isStatusBarDarkMode() {
        return true;
    }
}
