/*
 * Shows a dialog for creating a group chat: the user types a name of at most 10 characters, and
 * the dialog lists the level rules for group sizes, collapsed to two rows that can be expanded.
 * Building the dialog inflates the layout, wires the listeners, sizes the window and requests
 * "group/config", whose answer may replace the default rules before updateUI draws them. The
 * create button first turns a guest account into a normal one if needed, then posts the name to
 * "group/create". On success it dismisses the dialog and opens the new group's chat. The rule list
 * and its expanded or collapsed state are fields shared by the arrow click handler and updateUI.
 */
package com.baidu.yiju.app.feature.news.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.hao123.framework.widget.MToast;
import com.baidu.rm.pass.LoginProxy;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.NormalizeGuestAccountCallback;
import com.baidu.sapi2.result.NormalizeGuestAccountResult;
import com.baidu.yiju.R;
import com.baidu.yiju.app.Application;
import com.baidu.yiju.im.IMPlugin;
import com.baidu.yiju.log.Logger;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateGroupDialog extends Dialog{
    private Context mContext;
    private TextView mCreateGroupBtn;
    private EditText mGroupNameEditText;
    private TextView mNameSensitiveTipTextView;
    private LinearLayout mRulesLayout;
    private ImageView mMoreRulesImageView;

    /**
     * Number of rule rows drawn at present: 2 when collapsed, or the full rule count when
     * expanded.
     */
    private int mCurRulesSize = 0;
    private boolean mIsShowAllRules = false;

    /**
     * Default rules, used unless "group/config" returns a non-empty "rule" array, which replaces
     * this array.
     */
    private String[] mRules = {"2级-10级，可以创建10人群聊","11级-20级，可以创建30人群聊","21级-30级，可以创建50人群聊","31级-40级，可以创建80人群聊","41级-50级，可以创建100人群聊"};

    public CreateGroupDialog(Context context) {
        super(context, R.style.GameInvitePlayDialog);
        mContext = context;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_create_group);
        mCreateGroupBtn = findViewById(R.id.btn_create_group);
        mGroupNameEditText = findViewById(R.id.edit_group_name);
        mNameSensitiveTipTextView = findViewById(R.id.tv_name_sensitive_tip);
        mRulesLayout = findViewById(R.id.ll_group_rules);
        mMoreRulesImageView = findViewById(R.id.img_more_rules);

        mCreateGroupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIsGuest();
                Logger.Companion.sendNewsUbcLog("click", "creategroupbtn_click", "message", "2742", "");
            }
        });

        mGroupNameEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field returns early, so clearing the text leaves the button's styling
                // as it was.
                if (TextUtils.isEmpty(s)){
                    return;
                }

                String editString = s.toString();
                // Up to 10 characters gives the button its active background and black text.
                // Longer input shows a toast, cuts the text to its first 10 characters and moves
                // the cursor to the end. setText fires this listener again with 10 characters,
                // which then takes the first branch. For example, pasting 12 characters keeps the
                // first 10. Length counts UTF-16 units, not glyphs.
                if (editString.length() <= 10){
                    mCreateGroupBtn.setBackgroundResource(R.drawable.bg_create_group_btn);
                    mCreateGroupBtn.setTextColor(Color.parseColor("#000000"));
                }else {
                    MToast.showToastMessage("最多输入10个字");
                    String showString = editString.substring(0, 10);
                    mGroupNameEditText.setText(showString);
                    mGroupNameEditText.setSelection(showString.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mMoreRulesImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle only acts when there are more than 2 rules: expanding draws all of
                // them and shows the up arrow, collapsing draws 2 and shows the down arrow.
                if (mRules.length > 2){
                    mRulesLayout.removeAllViews();

                    if (!mIsShowAllRules){
                        mCurRulesSize = mRules.length;
                        mMoreRulesImageView.setImageResource(R.drawable.icon_up_arrow);
                        mIsShowAllRules = true;
                    }else {
                        mCurRulesSize = 2;
                        mMoreRulesImageView.setImageResource(R.drawable.icon_down_arrow);
                        mIsShowAllRules = false;
                    }
                }

                for (int i = 0; i < mCurRulesSize; i++) {
                    TextView textView = new TextView(mContext);
                    textView.setText(mRules[i]);
                    textView.setTextSize(14);
                    textView.setTextColor(Color.parseColor("#858585"));
                    mRulesLayout.addView(textView);
                }

                // A collapsed list ends with a "......" row as a hint that more rules are hidden.
                if (mCurRulesSize <= 2){
                    TextView textView = new TextView(mContext);
                    textView.setText("......");
                    textView.setTextSize(14);
                    textView.setTextColor(Color.parseColor("#858585"));
                    mRulesLayout.addView(textView);
                }

            }
        });

        // Dialog width is 342/414 of the screen width
        DisplayMetrics dm = new DisplayMetrics();
        // Integer math multiplies before dividing to keep precision. For example, a 1080 px wide
        // screen gives 1080 * 342 / 414 = 892 px.
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams params1 = this.getWindow().getAttributes();
        params1.width = dm.widthPixels * 342 / 414;;
        params1.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes( params1);

        // Rule rows are drawn only by updateUI, which every outcome of this request calls,
        // including failures.
        getGroupConfig();
    }

    /**
     * A guest session is first turned into a normal account, and createGroup runs only if that
     * succeeds. A non-guest goes straight to createGroup.
     */
    private void checkIsGuest(){

        boolean isGuest = SapiAccountManager.getInstance().getSession().isGuestAccount();

        if (isGuest){
            LoginProxy.INSTANCE.startNormalizeGuestAccount(
                    Application.get(), new NormalizeGuestAccountCallback() {
                        @Override
                        public void onSuccess(NormalizeGuestAccountResult result) {
                            createGroup();
                        }

                        // If normalization fails, no group is created and no message is shown.
                        @Override
                        public void onFailure(NormalizeGuestAccountResult result) {

                        }
                    });
        }else {
            createGroup();
        }

    }

    private void createGroup(){
        final String groupName = mGroupNameEditText.getText().toString();
        // Only a blank name is rejected. The check uses the trimmed text, but the untrimmed name
        // is what gets sent.
        if (TextUtils.isEmpty(groupName.trim())){
            MToast.showToastMessage("您还未设置群聊名称，请输入群聊名称后再点击创建");
            return;
        }

        MVideoRequest request = new MVideoRequest() {

            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> params = new LinkedList<Pair<String, String>>();
                params.add(Pair.create("name", groupName));
                return params;
            }

            @Override
            public String getApiName() {
                return "group/create";
            }
        };

        MVideoCallback mVideoCallback = new MVideoCallback() {

            @Override
            public void onFailure(Exception obj) {
                MToast.showToastMessage("创建失败");
            }

            @Override
            public void onResponse(JSONObject obj) {

                // A null response is handled as a failure, so it shows the failure toast.
                if (obj == null){
                    onFailure(null);
                    return;
                }

                try {
                    // optInt yields 0 when "errno" is absent, so a response without it counts as
                    // success.
                    int errno = obj.optInt("errno");
                    String errormsg = obj.optString("errmsg");

                    if (errno != 0){
                        MToast.showToastMessage(errormsg);
                        return;
                    }
                    JSONObject dataJson = obj.optJSONObject("data");
                    if (dataJson == null){
                        // The toast text comes from "errmsg", which optString returns as an empty
                        // string when that key is absent.
                        MToast.showToastMessage(errormsg);
                        return;
                    }
                    String groupId = dataJson.optString("group_id");
                    // The dialog is dismissed before the chat for the new group is opened, using
                    // the typed name and the returned group_id.
                    dismiss();
                    MToast.showToastMessage("创建成功");
                    IMPlugin.INSTANCE.startIMPlugin(groupName, groupId, true);

                }catch (Exception e){
                    MToast.showToastMessage("创建失败");
                }
            }
        };
        MVideoClient.getInstance().call(request, mVideoCallback);

    }

    /**
     * Fetches the rule texts from "group/config" with no parameters. Every path, whether error,
     * missing data, empty array or exception, ends in updateUI, so at least the default rules get
     * drawn.
     */
    private void getGroupConfig(){
        MVideoRequest request = new MVideoRequest() {

            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> params = Collections.emptyList();
                return params;
            }

            @Override
            public String getApiName() {
                return "group/config";
            }
        };

        MVideoCallback mVideoCallback = new MVideoCallback() {

            @Override
            public void onFailure(Exception obj) {
                updateUI();
            }

            @Override
            public void onResponse(JSONObject obj) {

                if (obj == null){
                    updateUI();
                    return;
                }

                try {
                    int errno = obj.optInt("errno");

                    if (errno != 0){
                        updateUI();
                        return;
                    }
                    JSONObject dataJson = obj.optJSONObject("data");
                    if (dataJson == null){
                        updateUI();
                        return;
                    }
                    JSONArray rulesArray = dataJson.optJSONArray("rule");

                    if (rulesArray == null || rulesArray.length() == 0){
                        updateUI();
                        return;
                    }

                    // The JSON entries are copied into a new array, which replaces mRules only
                    // when at least one rule came back.
                    String[] rules = new String[rulesArray.length()];

                    for (int i = 0; i< rulesArray.length(); i++){
                        rules[i] = rulesArray.optString(i);
                    }
                    mRules = rules;
                    updateUI();

                }catch (Exception e){
                    updateUI();
                }
            }
        };
        MVideoClient.getInstance().call(request, mVideoCallback);

    }

    /**
     * Draws the collapsed rule list. With 5 rules, it draws 2 rows plus "......" and makes the
     * arrow visible. With 2 rules, it draws both rows and makes the arrow INVISIBLE, so the arrow
     * still takes up its space in the layout.
     */
    private void updateUI(){

        // With no rules, nothing is drawn and the arrow keeps the visibility set by the layout.
        if (mRules == null || mRules.length == 0){
            return;
        }

        if (mRules.length > 2){
            mCurRulesSize = 2;
        }else {
            mCurRulesSize = mRules.length;
        }

        for (int i = 0; i < mCurRulesSize; i++) {
            TextView textView = new TextView(mContext);
            textView.setText(mRules[i]);
            textView.setTextSize(14);
            textView.setTextColor(Color.parseColor("#858585"));
            mRulesLayout.addView(textView);
        }

        if (mRules.length > 2){
            TextView textView = new TextView(mContext);
            textView.setText("......");
            textView.setTextSize(14);
            textView.setTextColor(Color.parseColor("#858585"));
            mRulesLayout.addView(textView);

            mMoreRulesImageView.setVisibility(View.VISIBLE);
        }else {
            mMoreRulesImageView.setVisibility(View.INVISIBLE);
        }
        // The state is set to collapsed, so the next arrow click expands the list.
        mIsShowAllRules = false;
    }


}
