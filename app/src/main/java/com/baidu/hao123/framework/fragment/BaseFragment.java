package com.baidu.hao123.framework.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.baidu.hao123.framework.widget.MToast;

/**
 * Base of the framework's fragments. The content view comes from getContentResId(), or from
 * getContentView() when that is 0; once it is created the page hooks run in this order:
 * onQueryArguments(), onFindView(root), onBindListener(), onApplyData().
 */
public class BaseFragment extends Fragment {
    protected Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int contentResId = getContentResId();
        if (contentResId != 0) {
            return inflater.inflate(contentResId, container, false);
        }
        return getContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onQueryArguments();
        onFindView(view);
        onBindListener();
        onApplyData();
    }

    protected int getContentResId() {
        return 0;
    }

    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * Reads the fragment's arguments.
     */
    protected void onQueryArguments() {
    }

    protected void onFindView(View root) {
    }

    protected void onBindListener() {
    }

    protected void onApplyData() {
    }

    protected void showToastMessage(String message) {
        MToast.showToastMessage(message);
    }
}
