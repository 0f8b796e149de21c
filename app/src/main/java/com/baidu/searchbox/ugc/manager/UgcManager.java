/*
 * Lazily builds a single UgcManager and forwards image-picker requests to
 * DelegateActivity.startImagePicker, handing it the caller's OnSelectPhotoCallback.
 */
package com.baidu.searchbox.ugc.manager;

import android.content.Context;
import android.net.Uri;

import com.baidu.searchbox.DelegateActivity;
import com.baidu.searchbox.NoProGuard;

import common.network.util.Lazy;

import java.util.List;

public class UgcManager implements NoProGuard {
    /**
     * newInstance supplies the object that Lazy returns from get.
     */
    private static Lazy<UgcManager> sInstance = new Lazy<UgcManager>() {
        @Override
        protected UgcManager newInstance() {
            return new UgcManager();
        }
    };

    /**
     * Carries the chosen image Uris, or a cancellation, back to the caller.
     */
    public interface OnSelectPhotoCallback {
        void onSelectPhoto(List<Uri> list);

        void onCanceled();
    }

    public static synchronized UgcManager getInstance() {
        return sInstance.get();
    }

    public void openImagePicker(Context context, OnSelectPhotoCallback callback) {
        // Passing null is harmless because the three-argument overload does not read params.
        openImagePicker(context, null, callback);
    }

    // The params are not passed on to the picker.
    public void openImagePicker(Context context, Params params, OnSelectPhotoCallback callback) {
        DelegateActivity.startImagePicker(context, callback);
    }

    // Builder-style options; the values are not stored.
    public static class Params {
        /**
         * Each setter returns this so calls chain, as in new
         * Params().maxSelected(9).isClearSelected(true).
         */
        public Params maxSelected(int max) {
            return this;
        }

        public Params isClearSelected(boolean clear) {
            return this;
        }

        public Params supportSingleSelect(boolean single) {
            return this;
        }
    }
}
