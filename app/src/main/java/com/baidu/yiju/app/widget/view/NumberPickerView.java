/*
 * Extends the platform NumberPicker with a listener type that receives this class instead of
 * NumberPicker, and with a lookup of the label shown for the current value.
 */
package com.baidu.yiju.app.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * Scrolling number picker whose values can show labels (setDisplayedValues) and whose change
 * listener gets this view.
 */
public class NumberPickerView extends NumberPicker {

    public NumberPickerView(Context context) {
        super(context);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null clears the listener; the cast picks the platform overload, since a bare null would
     * match both setters. Any other listener is wrapped so the callback passes this view.
     */
    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        if (listener == null) {
            setOnValueChangedListener((NumberPicker.OnValueChangeListener) null);
            return;
        }
        setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPickerView.this, oldVal, newVal);
            }
        });
    }

    /**
     * The label of the current value, or the value itself when no labels are set.
     */
    public String getContentByCurrValue() {
        String[] displayedValues = getDisplayedValues();
        // Labels are indexed from the minimum value: with min 5, value 7 and labels a, b, c the
        // index is 2 and c is returned; an index outside the array falls back to the number.
        int index = getValue() - getMinValue();
        if (displayedValues == null || index < 0 || index >= displayedValues.length) {
            return String.valueOf(getValue());
        }
        return displayedValues[index];
    }

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }
}
