/*
 * A list row contract: it supplies a layout id, finds its views, and binds one item.
 */
package common.lbs.location;

import android.view.View;

public abstract class AbsAdapterItem<T> {
    public abstract int getItemLayout();

    public abstract void init(View view);

    public abstract void bindData(T t);
}
