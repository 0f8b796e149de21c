/*
 * A row view with a left icon, a name and a right arrow, inflated from view_add_friends_item and
 * filled by setViewData.
 */
package com.baidu.yiju.app.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.yiju.R;

public class AddFriendsItemView extends LinearLayout{

    private ImageView mLeftIconImage;
    private TextView mNameView;
    private ImageView mRightArrowImage;


    public AddFriendsItemView(Context context) {
        super(context);
        initView(context);
    }

    public AddFriendsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AddFriendsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with a null parent drops the root's layout_ attributes. addView then gives it
        // this LinearLayout's default layout params.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_add_friends_item,null);
        mLeftIconImage = rootView.findViewById(R.id.img_left_icon);
        mNameView = rootView.findViewById(R.id.tv_name);
        mRightArrowImage = rootView.findViewById(R.id.img_right_arrow);
        addView(rootView);
    }

    /**
     * Both arguments are resource ids: leftIcon is a drawable, and nameStr is a string resource
     * that setText(int) looks up.
     */
    public void setViewData(int leftIcon, int nameStr) {
        mLeftIconImage.setImageResource(leftIcon);
        mNameView.setText(nameStr);
    }
}
