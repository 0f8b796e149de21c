/*
 * Shows one list of LocalBean entries under a header title. The host configures it through setters
 * that may be called before or after the view exists: values are held in fields and applied in
 * onCreateView or at bind time. setData and setHeaderTitle also update a live view. onDestroyView
 * drops the view references, so later setter calls only store values until the view is created
 * again.
 */
package com.baidu.yiju.app.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.yiju.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择列表：一页省份或一页城市，点击一项回调给 UserinfoEditCityActivity
 */
public class EditCityChooseCityFragment extends Fragment {

    /**
     * Starts as an empty list so getItemCount works before setData is called.
     */
    private List<UserInfoModel.LocalBean> mData = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    /**
     * This flag is read only when a row is bound, so changing it does not refresh rows that are
     * already shown.
     */
    private boolean mItemArrowShow;
    private String mHeaderTitle;

    private TextView mHeaderView;
    private CityAdapter mAdapter;

    public interface OnItemClickListener {
        /**
         * @param fragTag the tag this fragment was added under ("province" or "city")
         */
        void onItemClick(String id, CharSequence name, String fragTag);
    }

    /**
     * The list is shown as given; a null list shows nothing. May be called again while shown.
     */
    public void setData(List<UserInfoModel.LocalBean> data) {
        // The given list is kept as it is, not copied.
        mData = data != null ? data : new ArrayList<UserInfoModel.LocalBean>();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setItemArrowShow(boolean show) {
        mItemArrowShow = show;
    }

    public void setHeaderTitle(String title) {
        mHeaderTitle = title;
        if (mHeaderView != null) {
            mHeaderView.setText(title);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_edit_city_choose, container, false);
        mHeaderView = root.findViewById(R.id.edit_city_header_title);
        // Applies a title that was set before the view existed; a null title shows empty text.
        mHeaderView.setText(mHeaderTitle);
        RecyclerView list = root.findViewById(R.id.edit_city_list);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        mAdapter = new CityAdapter();
        list.setAdapter(mAdapter);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these makes setData and setHeaderTitle skip view updates while no view exists.
        mHeaderView = null;
        mAdapter = null;
    }

    private class CityAdapter extends RecyclerView.Adapter<CityHolder> {

        @NonNull
        @Override
        public CityHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CityHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_edit_city, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CityHolder holder, int position) {
            // Each bind replaces the row's click listener, and the final bean makes a tap report
            // the item bound at that moment.
            final UserInfoModel.LocalBean bean = mData.get(position);
            holder.mName.setText(bean.getLocalName());
            holder.mArrow.setVisibility(mItemArrowShow ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // getTag() is this fragment's own tag, which is null if it was added
                        // without one.
                        mOnItemClickListener.onItemClick(bean.getLocalId(), bean.getLocalName(), getTag());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    private static class CityHolder extends RecyclerView.ViewHolder {
        private final TextView mName;
        private final View mArrow;

        CityHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.edit_city_item_name);
            mArrow = itemView.findViewById(R.id.edit_city_item_arrow);
        }
    }
}
