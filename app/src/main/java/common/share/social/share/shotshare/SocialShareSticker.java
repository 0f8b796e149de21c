/*
 * A screenshot-share sticker view that inflates an image, a label and an edit box, and caps typed
 * text at MAX_INPUT_WORDS code points. A watcher on the edit box either truncates over-long input
 * and restores the cursor, or passes the text to the OnStrikerListener. Four stored bounds are
 * seeded by setLayoutParams, resized by updateLayoutParams and read back through the get...Param
 * methods; they never move the view itself.
 */
package common.share.social.share.shotshare;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.hao123.framework.widget.MToast;

import common.share.social.core.util.LayoutUtils;

/**
 * screenshot share sticker
 *
 */
public class SocialShareSticker extends LinearLayout {
    private static final String TAG = "SocialShareSticker";

    /**
     * Resource names, not ids; the constructor turns them into ids at runtime through LayoutUtils.
     */
    private static final String SHARE_STICKER = "bdsocialshare_share_sticker";
    private static final String SHARE_STICKER_IMG= "bdsocialshare_share_sticker_img";
    private static final String SHARE_STICKER_TXT= "bdsocialshare_share_sticker_txt";
    private static final String SHARE_STICKER_EDIT= "bdsocialshare_share_sticker_edit";
    private ImageView stickImg;
    private TextView stickTxt;
    private EditText stickEdit;
    private int mLeft;
    private int mTop;
    private int mRight;
    private int mBottom;

    /** 最大的输入字数 */
    private static final int MAX_INPUT_WORDS = 14;

    private OnStrikerListener onStrikerListener;

    public SocialShareSticker(Context context) {
        this(context, null);
    }

    public SocialShareSticker(Context context, AttributeSet attrs){
        super(context, attrs);
        LayoutInflater LayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LayoutInflater.inflate(LayoutUtils.getLayoutResId(context,SHARE_STICKER), this);
        stickImg = (ImageView)findViewById(LayoutUtils.getResourceId(context,SHARE_STICKER_IMG));
        stickTxt = (TextView)findViewById(LayoutUtils.getResourceId(context,SHARE_STICKER_TXT));
        stickEdit = (EditText)findViewById(LayoutUtils.getResourceId(context,SHARE_STICKER_EDIT));
        // Read before any layout pass, when these positions are normally still 0; setLayoutParams
        // supplies the real bounds.
        mTop = getTop();
        mLeft = getLeft();
        mBottom = getBottom();
        mRight = getRight();
        stickEdit.addTextChangedListener(new TextWatcher(){

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
                Editable editable = stickEdit.getText();
                // Example: 16 typed code points are cut to the first 14, and a cursor at 16 is
                // clamped to 14. setText runs this watcher again, and that nested call, now within
                // the limit, sends the truncated text to the listener.
                if (editable.toString().codePointCount(0, editable.toString().length()) > MAX_INPUT_WORDS) {
                    MToast.showToastMessage("超过限定字数");
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = substring(editable.toString(), 0, MAX_INPUT_WORDS);
                    stickEdit.setText(str);
                    editable = stickEdit.getText();
                    int newLen = editable.length();
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    Selection.setSelection(editable, selEndIndex);
                } else {
                    if(onStrikerListener != null){
                        onStrikerListener.onChanged(s.toString());
                    }
                }
            }
        });
    }

    /**
     * Indices are code points, turned into char offsets so a surrogate pair is never split; any
     * failure, such as "abc" with end 14 or a null string, returns "" instead of throwing.
     */
    public  static String substring(String str, int startIndex, int endIndex){
        String result = "";
        try {
            int start = str.offsetByCodePoints(0, startIndex);
            int end = str.offsetByCodePoints(0, endIndex);
            result = str.substring(start, end);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Counts trimmed chars rather than code points, and notifies the listener even when the text
     * is over the limit.
     */
    private void commentNumOfWords(CharSequence text) {
        if (text.toString().trim().length() > MAX_INPUT_WORDS) {
            MToast.showToastMessage("超过限定字数");
        }
        if(onStrikerListener != null){
            onStrikerListener.onChanged(text.toString());
        }
    }

    public void setOnStrikerListener(OnStrikerListener onStrikerListener) {
        this.onStrikerListener = onStrikerListener;
    }

    /**
     * Differs from the framework setLayoutParams by signature; it only stores the four values and
     * does not reposition the view.
     */
    public void setLayoutParams(int left,int top,int right,int bottom){
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;

    }

    /**
     * Width keeps the right edge unless left would drop below 0: left 100, right 300, width 250
     * gives left 50; right 200 gives 0 to 250. Height keeps the top unless the bottom passes
     * winHeight: top 500, bottom 600, height 150 gives bottom 650, or top 450 when winHeight is
     * 600.
     */
    public void updateLayoutParams(int scaleWidth,int scaleheight,int winWidth,int winHeight){
        if(mRight - mLeft != scaleWidth){
            if(mRight - scaleWidth < 0){
                mLeft = 0;
                mRight = scaleWidth;
            }else{
                mLeft = mRight - scaleWidth;
            }
        }
        if(mBottom - mTop != scaleheight){
            if(mTop + scaleheight > winHeight){
                mTop = mBottom - scaleheight;
            }else{
                mBottom = mTop + scaleheight;
            }
        }
    }

    public int getLeftParam(){
        return mLeft;
    }

    public int getTopParam(){
        return mTop;
    }

    public int getRighttParam(){
        return mRight;
    }

    public int getBottomParam(){
        return mBottom;
    }

    public void setScale(float scale){
        int width = stickImg.getWidth();
        int height = stickImg.getHeight();
    }

    public int[] getStartPoint(){
        return new int[]{getLeft(),getTop()}; 
    }
    
    /**
     * Uses the real laid-out bounds, not the stored ones; left 40 and width 200 give x 140.
     */
    public int[] getCenterPoint(){
        return new int[]{getLeft() + getWidth()/2,getTop() + getHeight()/2}; 
    }

    public void setStickImage(int id){
        Drawable draw = this.getContext().getApplicationContext().getResources().getDrawable(id);
        stickImg.setImageDrawable(draw);
    }

    public void setStickTxt(String text){
        stickTxt.setText(text);
        // Null or whitespace-only text hides the label with INVISIBLE, so it keeps its space.
        if (text == null || text.trim().length() == 0) {
            stickTxt.setVisibility(View.INVISIBLE);
        } else {
            stickTxt.setVisibility(View.VISIBLE);
        }
    }

    public void setStickEdit(String text){
        // Passes through the watcher, so text over 14 code points is cut and anything shorter
        // reaches the listener.
        stickEdit.setText(text);
    }

    /**
     * GONE frees the hidden view's space; a null Boolean fails on unboxing.
     */
    public void setTxtShow(Boolean isTxtModle){
        if(isTxtModle){
            stickTxt.setVisibility(View.VISIBLE);
            stickEdit.setVisibility(View.GONE);
        }else{
            stickTxt.setVisibility(View.GONE);
            stickEdit.setVisibility(View.VISIBLE);
        }
    }

    public EditText getEditView() {
        return stickEdit;
    }
}
