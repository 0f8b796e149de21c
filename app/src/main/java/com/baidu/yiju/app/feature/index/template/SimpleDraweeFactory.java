/*
 * Builds a feed item that shows one image loaded by Fresco. createModel reads the "icon" string of
 * a JSON object into a SimpleDraweeModel. createViewHolder inflates a layout holding a
 * SimpleDraweeView, and bind gives that view a new controller for the URL, or clears it when the
 * URL is empty.
 */
package com.baidu.yiju.app.feature.index.template;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.rm.widget.feedcontainer.FeedModel;
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.rm.widget.feedcontainer.FeedViewHolder;
import com.baidu.yiju.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONObject;

public class SimpleDraweeFactory extends FeedTemplateFactory {
    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_logo_view, null);
        return new SimpleDraweeHolder(view);
    }

    @Override
    public FeedModel createModel(Object data) throws Exception {
        SimpleDraweeModel model = new SimpleDraweeModel();
        // The cast assumes a JSONObject; any other type throws ClassCastException out of
        // createModel.
        model.loadFromJson((JSONObject) data);
        return model;
    }

    private static class SimpleDraweeHolder extends FeedViewHolder {

        public SimpleDraweeHolder(View itemView) {
            super(itemView);
            mSimpleDraweeView = itemView.findViewById(R.id.index_logo_view);
        }

        @Override
        public void bind(FeedModel feedModel) {
            mModel = (SimpleDraweeModel) feedModel;
            // An empty url clears the view's controller, so no image from an earlier item
            // remains.
            if (TextUtils.isEmpty(mModel.mUrl)) {
                mSimpleDraweeView.setController(null);
                return;
            }

            // A fresh controller is built for every bind; setAutoPlayAnimations starts animated
            // images as soon as they load.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(mModel.mUrl)
                .build();
            mSimpleDraweeView.setController(controller);
        }

        private SimpleDraweeModel mModel;

        private SimpleDraweeView mSimpleDraweeView;
    }

    private static class SimpleDraweeModel extends FeedModel {

        public String mUrl;

        public SimpleDraweeModel() {
            super(5);
        }

        public void loadFromJson(JSONObject jsonObject) {
            // optString returns an empty string when "icon" is missing, and bind then clears the
            // image instead of loading one.
            mUrl = jsonObject.optString("icon");
        }


    }
}
