/*
 * Shows a dialog with three number pickers for a Gregorian year from 1900 to 2100, a month and a
 * day, and passes the chosen date to a listener only if it is not after today. The constructors
 * inflate the layout and wire the buttons and the year and month pickers. A caller must then call
 * setShowDate or initData to fill the pickers and record today's date. Changing the year or month
 * goes through onValueChange, which rebuilds the day range and keeps the chosen day within the new
 * month's length. OK reads all three pickers, formats the date two ways and dismisses the dialog;
 * Cancel only dismisses it.
 */
package com.baidu.yiju.app.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;

import com.baidu.hao123.framework.utils.StringUtils;
import com.baidu.hao123.framework.widget.MToast;
import com.baidu.haokan.utils.TimeUtils;
import com.baidu.yiju.R;

import java.util.Calendar;

public class DatePickDialog extends Dialog implements View.OnClickListener,
        NumberPickerView.OnValueChangeListener {

    /**
     * YEAR_START  			1900
     * YEAR_STOP  				2100
     * YEAR_SPAN  				(YEAR_STOP - YEAR_START + 1)
     * MONTH_START_GREGORIAN	1
     * MONTH_STOP_GREGORIAN    	12
     * MONTH_SPAN_GREGORIAN		(MONTH_STOP_GREGORIAN - MONTH_START_GREGORIAN + 1)
     * DAY_START_GREGORIAN		1
     * DAY_STOP_GREGORIAN		31
     * DAY_SPAN_GREGORIAN		(DAY_STOP_GREGORIAN - DAY_START_GREGORIAN + 1)
     */
    private static final int YEAR_START = 1900;

    private static final int YEAR_STOP = 2100;

    /**
     * Written out by hand, so it must stay equal to YEAR_STOP - YEAR_START + 1: setDisplayData
     * sizes the year labels from it, and setValuesForPickerView rejects label arrays shorter than
     * the span.
     */
    private static final int YEAR_SPAN = 201;

    private static final int MONTH_START_GREGORIAN = 1;

    private static final int MONTH_STOP_GREGORIAN = 12;

    private static final int MONTH_SPAN_GREGORIAN = 12;

    private static final int DAY_START_GREGORIAN = 1;

    private static final int DAY_STOP_GREGORIAN = 31;

    /**
     * Size of the day label array. It stays 31 even when a month's day range is shorter, because
     * setValuesForPickerView only rejects arrays that are shorter than the span.
     */
    private static final int DAY_SPAN_GREGORIAN = 31;

    private Context mContext;

    private Button mBtnCancel;

    private Button mBtnOk;

    private NumberPickerView mDatePickYearView;

    private NumberPickerView mDatePickMonthView;

    private NumberPickerView mDatePickDayView;

    private IDatePickerSelectedOKListener mOkListener;

    /**
     * The date asked for through setShowDate or initData, after year clamping; it is only written,
     * and the pickers hold the live selection.
     */
    private int yearSway;

    private int monthSway;

    private int daySway;

    /**
     * 当前年月日
     */
    private int currentYearSway;

    /**
     * Together with currentYearSway and currentDaySway, this is the upper bound that onClick
     * checks. All three stay 0 until setCurrentDate runs, and while they are 0 OK rejects every
     * positive year.
     */
    private int currentMonthSway;

    private int currentDaySway;

    /**
     * Label arrays built once by setDisplayData. Index i labels value start + i, so year index 0
     * is 1900 and year index 200 is 2100.
     */
    private String[] mDisplayYearsGregorian;

    private String[] mDisplayMonthsGregorian;

    private String[] mDisplayDaysGregorian;

    /**
     * Each constructor stores the context and calls initView, so the pickers exist but stay empty
     * until setShowDate or initData runs.
     */
    public DatePickDialog(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public DatePickDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        initView();
    }

    protected DatePickDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        initView();
    }

    public void setSelectedOkListener(IDatePickerSelectedOKListener listener) {
        this.mOkListener = listener;
    }

    /**
     * Only the year is clamped into 1900..2100. Month and day reach the pickers unchanged, and the
     * day range is sized from the year and month arguments as passed, before any clamping.
     */
    public void setShowDate(int year, int month, int day) {
        yearSway = year;
        monthSway = month;
        daySway = day;

        // The labels must exist before setValuesForPickerView runs, because it throws on a null
        // array; setCurrentDate refreshes today's bound for OK.
        setDisplayData();
        setCurrentDate();

        if (yearSway < YEAR_START) {
            yearSway = YEAR_START;
        }
        if (yearSway > YEAR_STOP) {
            yearSway = YEAR_STOP;
        }
        //更新年月日选择器值
        setValuesForPickerView(mDatePickYearView, yearSway, YEAR_START, YEAR_STOP, mDisplayYearsGregorian);
        setValuesForPickerView(mDatePickMonthView, monthSway, MONTH_START_GREGORIAN, MONTH_STOP_GREGORIAN, mDisplayMonthsGregorian);
        // If TimeUtils reports 29 for the given month, the day picker spans 1..29 and shows the
        // first 29 of the 31 labels.
        int sumOfDay = TimeUtils.getSumOfDayInMonthForGregorianByMonth(year, month);
        setValuesForPickerView(mDatePickDayView, daySway, DAY_START_GREGORIAN, sumOfDay, mDisplayDaysGregorian);
    }

    public void setCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        currentYearSway = calendar.get(Calendar.YEAR);
        currentMonthSway = calendar.get(Calendar.MONTH) + 1;
        currentDaySway = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Only the year and month pickers get change listeners: the day range depends on them, while a
     * day change needs no follow-up.
     */
    private void initView() {
        setContentView(R.layout.widget_date_pick_dialog);
        // A transparent window background means only the layout's own background is drawn, not the
        // default dialog frame.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //numberpickerview
        mDatePickYearView = (NumberPickerView) findViewById(R.id.date_picker_year);
        mDatePickMonthView = (NumberPickerView) findViewById(R.id.date_picker_month);
        mDatePickDayView = (NumberPickerView) findViewById(R.id.date_picker_day);

        //bottom
        mBtnCancel = (Button) findViewById(R.id.btn_neg);
        mBtnOk = (Button) findViewById(R.id.btn_pos);

        mBtnCancel.setOnClickListener(this);
        mBtnOk.setOnClickListener(this);

        mDatePickYearView.setOnValueChangedListener(this);
        mDatePickMonthView.setOnValueChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With no listener set, OK does nothing and the dialog stays open.
        if (id == R.id.btn_pos) {
            if (mOkListener != null) {
                // Reads the displayed labels rather than getValue and converts each one with
                // StringUtils.convertToInt.
                final int yearChoosen = StringUtils.convertToInt(mDatePickYearView
                        .getContentByCurrValue());
                final int monthChoosen = StringUtils.convertToInt(mDatePickMonthView
                        .getContentByCurrValue());
                final int dayChoosen = StringUtils.convertToInt(mDatePickDayView
                        .getContentByCurrValue());

                // Accepts only dates up to and including today, comparing the year first, then the
                // month, then the day. A later date shows a toast and leaves the dialog open.
                if ((yearChoosen < currentYearSway)
                        || (yearChoosen == currentYearSway && monthChoosen < currentMonthSway)
                        || (yearChoosen == currentYearSway && monthChoosen == currentMonthSway && dayChoosen <= currentDaySway)) {
                    // Sends a dash-separated form and a compact form. formatDate pads month and
                    // day to two digits, so month 3 and day 12 end in -03-12 and in 0312.
                    mOkListener.onSeleckedOK(yearChoosen + "-" + formatDate(monthChoosen) + "-" + formatDate(dayChoosen), yearChoosen
                            + formatDate(monthChoosen) + formatDate(dayChoosen));
                    this.dismiss();

                } else {
                    MToast.showToastMessage(R.string.birth_not_later_today);
                }
            }

        } else if (id == R.id.btn_neg) {
            this.dismiss();
        }
    }

    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        if (picker == null) {
            return;
        }
        int yearChoosen;

        if (picker == mDatePickYearView) {
            passiveUpdateMonthAndDay(oldVal, newVal);

        } else if (picker == mDatePickMonthView) {
            yearChoosen = mDatePickYearView.getValue();
            // The year has not changed here, so it is passed as both the old and the new year;
            // only the month differs.
            passiveUpdateDay(yearChoosen, yearChoosen, oldVal, newVal);
        }
    }

    /**
     * Sets every picker to today's date. It builds the labels and today's bound first, like
     * setShowDate but without a date from the caller.
     */
    public void initData() {
        Calendar calendar = Calendar.getInstance();
        setDisplayData();
        setCurrentDate();
        yearSway = calendar.get(Calendar.YEAR);
        setValuesForPickerView(mDatePickYearView, yearSway, YEAR_START, YEAR_STOP, mDisplayYearsGregorian);
        monthSway = calendar.get(Calendar.MONTH) + 1;
        setValuesForPickerView(mDatePickMonthView, monthSway, MONTH_START_GREGORIAN, MONTH_STOP_GREGORIAN, mDisplayMonthsGregorian);
        int sumOfDay = TimeUtils.getSumOfDayInMonthForGregorianByMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        daySway = calendar.get(Calendar.DAY_OF_MONTH);
        setValuesForPickerView(mDatePickDayView, daySway, DAY_START_GREGORIAN, sumOfDay, mDisplayDaysGregorian);
    }

    /**
     * Each array is built only while its field is null, so repeated setShowDate or initData calls
     * reuse the same arrays.
     */
    private void setDisplayData() {
        if (mDisplayYearsGregorian == null) {
            mDisplayYearsGregorian = new String[YEAR_SPAN];
            for (int i = 0; i < YEAR_SPAN; i++) {
                // Each label is the number followed by a unit character; for example, index 5
                // yields 1905 followed by the year character.
                mDisplayYearsGregorian[i] = String.valueOf(YEAR_START + i) + "年";
            }
        }

        if (mDisplayMonthsGregorian == null) {
            mDisplayMonthsGregorian = new String[MONTH_SPAN_GREGORIAN];
            for (int i = 0; i < MONTH_SPAN_GREGORIAN; i++) {
                mDisplayMonthsGregorian[i] = String.valueOf(1 + i) + "月";
            }
        }

        if (mDisplayDaysGregorian == null) {
            mDisplayDaysGregorian = new String[DAY_SPAN_GREGORIAN];
            for (int i = 0; i < DAY_SPAN_GREGORIAN; i++) {
                mDisplayDaysGregorian[i] = String.valueOf(1 + i) + "日";
            }
        }
    }

    /**
     * Resets a picker's range to start..stop with the given labels, then selects curValue. It
     * throws IllegalArgumentException if the labels are null, empty or fewer than stop - start +
     * 1.
     */
    private void setValuesForPickerView(NumberPickerView numberPickerView, int curValue, int start,
                                        int stop, String[] newDisplayedVales) {
        if (newDisplayedVales == null) {
            throw new IllegalArgumentException("newDisplayedVales should not be null.");
        }

        if (newDisplayedVales.length == 0) {
            throw new IllegalArgumentException("newDisplayedVales's length should not be 0.");
        }

        final int newSpan = stop - start + 1;

        if (newDisplayedVales.length < newSpan) {
            throw new IllegalArgumentException(
                    "newDisplayedVales's length should not be less than newSpan.");
        }

        final int oldMinValue = numberPickerView.getMinValue();
        final int oldMaxValue = numberPickerView.getMaxValue();
        // The old span decides the order below. Shrinking days from 1..31 to 1..28 gives newSpan
        // 28 < oldSpan 31, so the max value is lowered before the labels are set.
        final int oldSpan = oldMaxValue - oldMinValue + 1;
        numberPickerView.getValue();

        numberPickerView.setMinValue(start);
        // the order of setDisplayedValues and setMaxValue depends on whether the span grows
        if (newSpan > oldSpan) {
            numberPickerView.setDisplayedValues(newDisplayedVales);
            numberPickerView.setMaxValue(stop);

        } else {
            numberPickerView.setMaxValue(stop);
            numberPickerView.setDisplayedValues(newDisplayedVales);
        }
        // Set last, so the value is applied against the final range.
        numberPickerView.setValue(curValue);
    }

    /**
     * 更新日数据
     *
     * @param oldYear
     * @param newYear
     */
    private void passiveUpdateMonthAndDay(int oldYear, int newYear) {
        int curDayOfMonth;
        final int monthChoosen = mDatePickMonthView.getValue();
        final int dayChoosen = mDatePickDayView.getValue();

        // Compares the chosen month's length in the old and new year. The day picker is rebuilt
        // only when the two differ, for example when TimeUtils gives different lengths for
        // February in the two years.
        final int maxOldDayOfMonth = TimeUtils.getSumOfDayInMonthForGregorianByMonth(oldYear,
                monthChoosen);
        final int maxNewDayOfMonth = TimeUtils.getSumOfDayInMonthForGregorianByMonth(newYear,
                monthChoosen);

        if (maxOldDayOfMonth != maxNewDayOfMonth) {
            // Clamps the selected day to the new maximum: day 29 with a new maximum of 28 becomes
            // 28, and a smaller day is kept.
            curDayOfMonth = dayChoosen <= maxNewDayOfMonth ? dayChoosen : maxNewDayOfMonth;
            setValuesForPickerView(mDatePickDayView, curDayOfMonth, DAY_START_GREGORIAN,
                    maxNewDayOfMonth, mDisplayDaysGregorian);
        }
    }

    /**
     * 更新日数据
     *
     * @param oldYear
     * @param newYear
     * @param oldMonth
     * @param newMonth
     */
    private void passiveUpdateDay(int oldYear, int newYear, int oldMonth, int newMonth) {
        int curDayOfMonth;
        // Does the same rebuild as for a year change, but the lengths come from the old and new
        // month. Moving from a 31-day month to a 30-day month with day 31 chosen leaves day 30
        // selected.
        int dayChoosen = mDatePickDayView.getValue();

        final int maxOldDayOfMonth = TimeUtils.getSumOfDayInMonthForGregorianByMonth(oldYear,
                oldMonth);
        final int maxNewDayOfMonth = TimeUtils.getSumOfDayInMonthForGregorianByMonth(newYear,
                newMonth);

        if (maxOldDayOfMonth != maxNewDayOfMonth) {
            curDayOfMonth = dayChoosen <= maxNewDayOfMonth ? dayChoosen : maxNewDayOfMonth;
            setValuesForPickerView(mDatePickDayView, curDayOfMonth, DAY_START_GREGORIAN,
                    maxNewDayOfMonth, mDisplayDaysGregorian);
        }
    }

    /**
     * 格式化日期，例如：当值为8时，输出08
     *
     * @param dateInt
     */
    private String formatDate(int dateInt) {
        // Values under 10 get a single leading zero; any value from 10 up is returned unchanged,
        // so 12 gives 12.
        if (dateInt < 10) {
            return "0" + dateInt;
        } else {
            return dateInt + "";
        }
    }

    /**
     * onClick OK button callback
     *
     */
    public interface IDatePickerSelectedOKListener {
        /**
         * called when OK button is clicked
         * <p>
         * date -> 1999-10-01
         * dateCode -> 19991001
         *
         *
         * @param dateDisplay display date formatter to show
         * @param dateCode    date without separators
         */
        public void onSeleckedOK(String dateDisplay, String dateCode);
    }
}
