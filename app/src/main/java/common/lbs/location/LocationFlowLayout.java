/*
 * Shows up to a given number of location names as single-select chips in a flex layout. setData
 * stores the list and rebuilds the chips. Each chip keeps its list index as its tag and the full
 * name as its error text. A tap toggles the chip, records the index, clears the other chips and
 * passes getCurrentSelected to the listener, which gets null when the tap deselected the chip.
 * setTextSelected and setTextUnSelected change the selection from outside without calling the
 * listener.
 */
package common.lbs.location;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.minivideo.framework.R;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

public class LocationFlowLayout extends FlexboxLayout {

    private List<TextView> mTextViewList = new ArrayList<>();
    private List<LocationInfoModel> mLocationInfoModelList = new ArrayList<>();
    /**
     * This is an index into both the model list and mTextViewList; -1 means no chip is selected.
     */
    private int mCurrentSelectedIndex = -1;
    private OnClickLocationListener mClickLocationListener;
    private int mDisplayNum;
    /**
     * Names longer than this are cut for display only; the full name is kept as the chip's error
     * text.
     */
    private static final int MAX_LENGTH = 100;

    public LocationFlowLayout(Context context) {
        this(context, null);
    }

    public LocationFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocationFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnClickLocationListener (OnClickLocationListener listener) {
        mClickLocationListener = listener;
    }

    public void setData (List<LocationInfoModel> list, int displayNum) {
        // The list is kept by reference and not copied, so getCurrentSelected reads whatever list
        // the caller passed.
        mLocationInfoModelList = list;
        mDisplayNum = displayNum;
        initView();
    }

    private void initView () {
        // The chips and the selection of an earlier list are dropped.
        removeAllViews();
        mTextViewList.clear();
        mCurrentSelectedIndex = -1;
        // A null or empty list hides the whole layout, any other list shows it.
        if (mLocationInfoModelList == null || mLocationInfoModelList.isEmpty()) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);
            // The number of chips is the smaller of the list size and displayNum. With 8 models
            // and displayNum 5, chips 0 to 4 are built. With displayNum 0 or less, no chips are
            // built, yet the layout stays visible.
            int size = Math.min(mLocationInfoModelList.size(), mDisplayNum);
            for (int i = 0; i < size; i++) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_location, this, false);
                addView(itemView);
                final TextView locationText = (TextView) itemView.findViewById(R.id.tv_location_text);
                mTextViewList.add(locationText);
                locationText.setText(parseAddressName(mLocationInfoModelList.get(i)));
                locationText.setTag(i);
                // The untruncated name is stored as the error text so that setTextSelected can
                // match on the full name even when the label was shortened.
                locationText.setError(mLocationInfoModelList.get(i).getName() != null ? mLocationInfoModelList.get(i).getName() : "", null);
                locationText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chip's own state is flipped first. Its index is recorded only if it
                        // ended up selected, so tapping the chip that is already selected clears
                        // the selection.
                        locationText.setSelected(!locationText.isSelected());
                        mCurrentSelectedIndex = locationText.isSelected() ? (int) locationText.getTag() : -1;
                        notifySelectedChanged();
                        if (mClickLocationListener != null) {
                            mClickLocationListener.onClickLocation(getCurrentSelected());
                        }
                    }
                });
            }
        }
    }

    public LocationInfoModel getCurrentSelected () {
        LocationInfoModel infoModel = null;
        if (mLocationInfoModelList == null || mLocationInfoModelList.isEmpty()) {
            return infoModel;
        }
        if (mCurrentSelectedIndex == -1) {
            return infoModel;
        }
        // This range check returns null instead of throwing when the index points past the end of
        // the list.
        if (mCurrentSelectedIndex > mLocationInfoModelList.size() - 1) {
            return infoModel;
        }
        return mLocationInfoModelList.get(mCurrentSelectedIndex);
    }

    private String parseAddressName (LocationInfoModel model) {
        if (model == null || TextUtils.isEmpty(model.getName())) {
            return null;
        }

        boolean isExceedMaxLength = false;
        // For example, a 120-character name becomes its first 100 characters plus "...", 103
        // characters in all. A null or empty name gives null, which leaves the chip blank.
        if (model.getName() != null && model.getName().length() > MAX_LENGTH) {
            isExceedMaxLength = true;
        }

        if (isExceedMaxLength) {
            return model.getName().substring(0, MAX_LENGTH) + "...";
        } else {
            return model.getName();
        }
    }

    /**
     * This only clears the chips that are not at the current index and never sets any chip as
     * selected. Callers must select the chip themselves before calling it.
     */
    private void notifySelectedChanged() {
        if (mTextViewList == null || mTextViewList.isEmpty()) {
            return;
        }
        for (int i = 0; i < mTextViewList.size(); i++) {
            if (mCurrentSelectedIndex != i) {
                mTextViewList.get(i).setSelected(false);
            }
        }
    }

    /**
     * Selects the first chip whose full name equals the model's name, a null name matching as "".
     * On no match the index ends at -1 and all chips are cleared.
     */
    public void setTextSelected(LocationInfoModel model) {
        if (mTextViewList == null || mTextViewList.isEmpty() || model == null) {
            return;
        }
        for (int i = 0; i < mTextViewList.size(); i++) {
            if (TextUtils.equals(model.getName() != null ? model.getName() : "", mTextViewList.get(i).getError())) {
                mCurrentSelectedIndex = i;
                mTextViewList.get(i).setSelected(true);
                break;
            } else {
                mCurrentSelectedIndex = -1;
            }
        }
        notifySelectedChanged();
    }

    public void setTextUnSelected() {
        // Because the index is -1, the loop clears every chip.
        mCurrentSelectedIndex = -1;
        notifySelectedChanged();
    }

    public interface OnClickLocationListener {
        void onClickLocation(LocationInfoModel mLocationInfoModel);
    }
}
