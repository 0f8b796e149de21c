/*
 * Lets a caller that has only a Context run an image pick or a permission request and get the
 * result through a callback. The static start methods store the callback in a shared SparseArray
 * under a new id. They then start this activity with that id, the request type and, for
 * permissions, the permission names. onCreate launches the picker or the permission dialog. The
 * matching result method looks up the callback by id, reports to it, removes the entry and
 * finishes.
 */
package com.baidu.searchbox

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.MediaStore
import android.util.SparseArray
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.baidu.searchbox.permission.DangerousPermissionManager.RequestPermissionCallBack
import com.baidu.searchbox.ugc.manager.UgcManager.OnSelectPhotoCallback

import java.util.concurrent.atomic.AtomicInteger

import kotlin.jvm.JvmStatic

/**
 * Description: 间接启动Activity，实现回调处理
 */
class DelegateActivity : AppCompatActivity() {

    companion object {
        private const val KEY_TYPE = "type"
        private const val KEY_ID = "id"
        private const val KEY_PERMISSIONS = "permissions"

        private const val PERMISSION = 1001
        private const val IMAGE_PICKER = 1000

        /**
         * Ids come from getAndIncrement, so the first request gets 0 and the next gets 1. The
         * atomic counter keeps ids distinct across threads.
         */
        private val sequence = AtomicInteger(0)
        /**
         * Holds either photo or permission callbacks. Readers cast with as?, so an entry of the
         * other type yields null and is not invoked.
         */
        private val callbackMap = SparseArray<Any>()

        @JvmStatic
        fun startImagePicker(context: Context, callback: OnSelectPhotoCallback) {
            val id = sequence.getAndIncrement()
            callbackMap.put(id, callback)
            val intent: Intent = Intent(context, DelegateActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(KEY_ID, id)
                .putExtra(KEY_TYPE, IMAGE_PICKER)
            context.startActivity(intent)
        }

        @JvmStatic
        fun startPermissions(
            context: Context,
            permissions: Array<String>,
            callback: RequestPermissionCallBack
        ) {
            val id = sequence.getAndIncrement()
            callbackMap.put(id, callback)
            val intent: Intent = Intent(context, DelegateActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(KEY_ID, id)
                .putExtra(KEY_TYPE, PERMISSION)
                .putExtra(KEY_PERMISSIONS, permissions)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = FrameLayout(this)
        setContentView(content)

        // Launches only on a fresh start, because after recreation the request is already under
        // way. A missing or unknown type (default -1) launches nothing.
        if (savedInstanceState == null) when (intent.getIntExtra(KEY_TYPE, -1)) {
            IMAGE_PICKER -> {
                startActivityForResult(
                    Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                    IMAGE_PICKER
                )
            }
            PERMISSION -> {
                val permissions: Array<String> =
                    intent.getStringArrayExtra(KEY_PERMISSIONS)!!
                ActivityCompat.requestPermissions(this, permissions, PERMISSION)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {

        // this.intent is the launching intent, which carries the id. The parameter named intent is
        // the picker's result and shadows it.
        val id = this.intent.getIntExtra(KEY_ID, -1)

        when (requestCode) {
            IMAGE_PICKER -> {
                val callback: OnSelectPhotoCallback? = callbackMap[id] as? OnSelectPhotoCallback
                // A null result intent, or one without data, is reported as a cancel.
                if (intent?.data == null) {
                    callback?.onCanceled()
                } else {
                    callback?.onSelectPhoto(listOf(intent.data))
                }
                // Removing the entry releases the callback, so the static map stops holding it.
                callbackMap.remove(id)
                finish()
            }
        }
        super.onActivityResult(requestCode, resultCode, intent)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        val id = this.intent.getIntExtra(KEY_ID, -1)
        if (requestCode == PERMISSION) {
            val callback: RequestPermissionCallBack? = callbackMap[id] as? RequestPermissionCallBack
            callback?.let {
                callback.isAllAgree(
                    grantResults.isNotEmpty() && grantResults.filter { it == PackageManager.PERMISSION_GRANTED }.size == grantResults.size
                )
            }

        }
        // This runs for every request code, so the activity always closes after a permission
        // result.
        callbackMap.remove(id)
        finish()
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
