/*
 * Subclasses supply the row type through getAbsAdapterItem. The adapter keeps its own copy of the
 * rows and serves count, item and id from it. getView inflates a row only when no recycled view is
 * given, and otherwise reuses the item stored in that view's tag.
 */
package common.lbs.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows are AbsAdapterItems: a row view keeps its item, which binds the data
 * of the position it shows.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    /**
     * setList and addList copy the given elements into this list, so later changes to the caller's
     * list do not show here. getData returns this list itself.
     */
    private final List<T> mList = new ArrayList<>();

    public BaseListAdapter(Context context) {
        mContext = context;
    }

    protected abstract AbsAdapterItem getAbsAdapterItem();

    /**
     * Neither method calls notifyDataSetChanged, so the caller has to call it for the view to
     * update.
     */
    public void setList(List<T> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
    }

    public void addList(List<T> list) {
        if (list != null) {
            mList.addAll(list);
        }
    }

    public List<T> getData() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the position and not the element.
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        AbsAdapterItem<T> item;
        if (convertView == null) {
            item = getAbsAdapterItem();
            // Inflating with attachToRoot false applies the parent's layout params while leaving
            // it to the list to add the view.
            convertView = LayoutInflater.from(mContext).inflate(item.getItemLayout(), parent, false);
            item.init(convertView);
            convertView.setTag(item);
        } else {
            // Relies on every recycled view having come from this adapter with an item in its tag.
            item = (AbsAdapterItem<T>) convertView.getTag();
        }
        // Binding runs on every call, for new and recycled rows alike, so a reused row shows the
        // data of its current position.
        item.bindData(getItem(position));
        return convertView;
    }
}
