/*
 * Lists letters as tappable chips, highlights one selected chip and reports each tap's position to
 * an optional listener. The selection lives only in mCurPosition. A tap stores that position and
 * redraws every row, so the previous chip loses its highlight and the tapped one gains it.
 */
package com.baidu.yiju.app.feature.news.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.yiju.R;

import java.util.ArrayList;
import java.util.List;

public class LetterAdapter extends RecyclerView.Adapter<LetterAdapter.LetterHolder> {

    private List<String> mDatas = new ArrayList<>();

    /**
     * -1 means no chip is highlighted. setDatas does not reset it, so after new data the same
     * index stays highlighted.
     */
    private int mCurPosition = -1;
    private OnLetterItemClickListener mListener;

    public void setOnLetterItemClickListener(OnLetterItemClickListener mListener) {
        this.mListener = mListener;
    }

    public void setDatas(List<String> data) {
        mDatas.clear();
        // Keeps a copy of the caller's list. A null list shows no items.
        if (data != null) {
            mDatas.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public LetterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LetterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_letter, parent, false));
    }

    @Override
    public void onBindViewHolder(final LetterHolder holder, final int position) {
        holder.letterText.setText(mDatas.get(position));
        // Both branches set the colour and the background because recycled holders keep the look
        // of the row they last showed.
        if (mCurPosition == position) {
            holder.letterText.setTextColor(Color.parseColor("#ffffff"));
            holder.letterLayout.setBackgroundResource(R.drawable.bg_letter_item);
        } else {
            holder.letterText.setTextColor(Color.parseColor("#333333"));
            holder.letterLayout.setBackgroundResource(R.drawable.bg_letter_item_no_select);
        }
        // The position is captured at bind time. Every data change here goes through
        // notifyDataSetChanged, which rebinds rows and refreshes the captured value.
        final int curPosition = position;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurPosition = curPosition;
                // A full refresh is needed because two rows change. For example, tapping index 3
                // while index 1 is selected must repaint index 1 plain and index 3 highlighted.
                notifyDataSetChanged();
                if (mListener != null)
                    mListener.onClickLetter(curPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    class LetterHolder extends RecyclerView.ViewHolder {

        TextView letterText;
        LinearLayout letterLayout;
        public LetterHolder(View itemView) {
            super(itemView);
            letterText = itemView.findViewById(R.id.text_letter);
            letterLayout = itemView.findViewById(R.id.layout_letter);
        }
    }

    public interface OnLetterItemClickListener {
        void onClickLetter(int position);
    }
}
