/*
 * A list adapter for location choices. Each row shows a name and an optional address. The row
 * equal to the preselected model is drawn in the highlight colour with a check mark, and in any
 * other row the first match of the search word in the name is coloured. Tapping a row passes its
 * model to the selection listener; the adapter itself never changes mSelectedLocationModel.
 */
package common.lbs.location;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.minivideo.framework.R;
import com.baidu.searchbox.common.util.UIUtils;

public class SelectLocationAdapter extends BaseListAdapter {

    private LocationInfoModel mSelectedLocationModel;
    private OnLocationSelectedListener mLocationSelectedListener;
    private String mSearchWord;


    SelectLocationAdapter(Context context, LocationInfoModel selectedLocationModel, OnLocationSelectedListener listener) {
        super(context);
        mSelectedLocationModel = selectedLocationModel;
        mLocationSelectedListener = listener;
    }

    @Override
    protected AbsAdapterItem getAbsAdapterItem() {
        return new SelectLocationItem();
    }

    public void setSearchWord (String searchWord) {
        mSearchWord = searchWord;
    }

    public interface OnLocationSelectedListener {
        void onSelectedItem(LocationInfoModel locationInfoModel);
    }

    private class SelectLocationItem extends AbsAdapterItem<LocationInfoModel> {

        private ImageView mIvLocationIcon;
        private TextView mTvLocationName;
        private TextView mTvLocationAddress;
        private ImageView mIvSelected;
        private RelativeLayout mRlRoot;

        SelectLocationItem() {
        }

        @Override
        public int getItemLayout() {
            return R.layout.item_select_location;
        }

        @Override
        public void init(View view) {
            mTvLocationName = (TextView) view.findViewById(R.id.tv_location_name);
            mTvLocationAddress = (TextView) view.findViewById(R.id.tv_location_address);
            mIvSelected = (ImageView) view.findViewById(R.id.iv_select);
            mRlRoot = (RelativeLayout) view.findViewById(R.id.rl_root);
            mIvLocationIcon = (ImageView) view.findViewById(R.id.iv_location_icon);
        }

        @Override
        public void bindData(final LocationInfoModel locationInfoModel) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRlRoot.getLayoutParams();
            // Rows without an address are drawn shorter, at 51.6dp instead of 67.6dp, because the
            // address line is hidden.
            if (TextUtils.isEmpty(locationInfoModel.getAddr())) {
                params.height = UIUtils.dip2px(mContext, 51.6f);
                mRlRoot.setLayoutParams(params);
            } else {
                params.height = UIUtils.dip2px(mContext, 67.6f);
                mRlRoot.setLayoutParams(params);
            }

            // A row counts as selected only when the preselected model is non-empty and equal to
            // this row's model. A null model means that no row is highlighted.
            if (mSelectedLocationModel != null && !mSelectedLocationModel.isEmpty() && mSelectedLocationModel.equals(locationInfoModel)) {
                mTvLocationName.setText(locationInfoModel.getName());
                mTvLocationName.setTextColor(mContext.getResources().getColor(R.color.color_FF4D86));
                mTvLocationAddress.setVisibility(TextUtils.isEmpty(locationInfoModel.getAddr()) ? View.GONE : View.VISIBLE);
                mTvLocationAddress.setText(locationInfoModel.getAddr());
                mTvLocationAddress.setTextColor(mContext.getResources().getColor(R.color.color_FF4D86));
                mIvSelected.setVisibility(View.VISIBLE);
                mIvLocationIcon.setImageResource(R.drawable.location_icon_selected);
            } else {
                mTvLocationName.setText(locationInfoModel.getName());
                if (!TextUtils.isEmpty(mSearchWord) && locationInfoModel.getName() != null && locationInfoModel.getName().contains(mSearchWord)) {
                    mTvLocationName.setTextColor(mContext.getResources().getColor(R.color.color_FFFFFF_90));
                    // Both branches set the same base colour, so the coloured span is the only
                    // visible mark of a search match.
                    setTextSpanColor(locationInfoModel.getName());
                } else {
                    mTvLocationName.setTextColor(mContext.getResources().getColor(R.color.color_FFFFFF_90));
                }
                mTvLocationAddress.setVisibility(TextUtils.isEmpty(locationInfoModel.getAddr()) ? View.GONE : View.VISIBLE);
                mTvLocationAddress.setText(locationInfoModel.getAddr());
                mTvLocationAddress.setTextColor(mContext.getResources().getColor(R.color.color_FFFFFF_50));
                mIvSelected.setVisibility(View.GONE);
                mIvLocationIcon.setImageResource(R.drawable.location_icon);
            }

            // The listener is set again on every bind so that it captures this row's current
            // model.
            mRlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mLocationSelectedListener != null) {
                        mLocationSelectedListener.onSelectedItem(locationInfoModel);
                    }
                }
            });
        }

        private void setTextSpanColor (String content) {
            // Only the first match is coloured. For example, with the name "Central Park West" and
            // the search word "Park", indexOf returns 8 and the span covers characters 8 to 12.
            int start = content.indexOf(mSearchWord);
            SpannableString spannableString = new SpannableString(content);
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_FF4D86)), start, start + mSearchWord.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mTvLocationName.setText(spannableString);
        }
    }
}
