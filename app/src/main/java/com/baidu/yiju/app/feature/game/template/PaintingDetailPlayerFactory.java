/*
 * Renders the players row of a painting detail feed. createModel parses the row's JSON into a
 * PaintingDetailEntity under the ITEM_PLAYER style. bind reads its playerEntity to fill three
 * summary labels, then hands the whole entity to a new PaintingDetailPlayerAdapter shown in a
 * vertical RecyclerView. Each holder keeps its own view references, and the factory keeps no state
 * between calls.
 */
package com.baidu.yiju.app.feature.game.template;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.rm.widget.feedcontainer.FeedModel;
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.rm.widget.feedcontainer.FeedViewHolder;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.game.adapter.PaintingDetailPlayerAdapter;
import com.baidu.yiju.app.feature.game.entity.PaintingDetailEntity;
import com.baidu.yiju.app.feature.game.entity.PaintingPlayerEntity;

import org.json.JSONObject;

public class PaintingDetailPlayerFactory extends FeedTemplateFactory {

    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        // attachToRoot is false, so the inflated row is returned unattached and the container adds
        // it.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.painting_detail_player,
                parent, false);
        return new PaintingDetailPlayerHolder(root);
    }

    @Override
    public FeedModel createModel(Object data) throws Exception {
        PaintingDetailPlayerModel model = new PaintingDetailPlayerModel();
        // data must be a JSONObject, or this cast throws ClassCastException out of createModel.
        model.loadFromJson((JSONObject) data);
        return model;
    }

    private class PaintingDetailPlayerModel extends FeedModel {

        private PaintingDetailEntity mEntity;

        public PaintingDetailPlayerModel() {
            // ITEM_PLAYER marks this model as the players row among the detail styles.
            super(PaintingDetailStyle.ITEM_PLAYER);
        }

        public void loadFromJson(JSONObject json) {

            mEntity = PaintingDetailEntity.parseData(json);

        }

    }

    private class PaintingDetailPlayerHolder extends FeedViewHolder {

        /**
         * These are looked up once per holder and reused on every bind.
         */
        TextView player_num;
        TextView player_win_num;
        TextView player_win_content;
        RecyclerView playersRecycler;

        public PaintingDetailPlayerHolder(View itemView) {
            super(itemView);
            player_num = itemView.findViewById(R.id.player_num);
            player_win_num = itemView.findViewById(R.id.player_win_num);
            player_win_content = itemView.findViewById(R.id.player_win_content);
            playersRecycler = itemView.findViewById(R.id.recycler_players);
            // Plain vertical list, the LinearLayoutManager default.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            playersRecycler.setLayoutManager(layoutManager);
        }

        @Override
        public void bind(FeedModel model) {
            // The model must come from this factory's createModel, or the cast throws.
            final PaintingDetailPlayerModel paintingModel = (PaintingDetailPlayerModel) model;
            // A null player entity leaves the row's previous text and list in place.
            PaintingPlayerEntity entity = paintingModel.mEntity.playerEntity;
            if (entity != null) {
                // The first three entries of context fill the three labels in order, so context
                // needs at least three entries.
                player_num.setText(entity.context.get(0));
                player_win_num.setText(entity.context.get(1));
                player_win_content.setText(entity.context.get(2));

                // A fresh adapter is made on every bind and is given the whole detail entity, not
                // just playerEntity.
                PaintingDetailPlayerAdapter adapter = new PaintingDetailPlayerAdapter();
                // The adapter is attached first and then filled from the entity.
                playersRecycler.setAdapter(adapter);
                adapter.setDatas(paintingModel.mEntity);
            }
        }


    }
}
