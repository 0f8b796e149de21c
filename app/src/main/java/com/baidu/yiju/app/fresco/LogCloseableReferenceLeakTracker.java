/*
 * Logs each unclosed shared reference with the stack trace captured for it, then forwards the same
 * event to an optional listener. isSet reports whether a listener is attached.
 */
package com.baidu.yiju.app.fresco;

import com.facebook.common.logging.FLog;
import com.facebook.common.references.SharedReference;
import com.facebook.imagepipeline.debug.CloseableReferenceLeakTracker;

public class LogCloseableReferenceLeakTracker implements CloseableReferenceLeakTracker {

  private CloseableReferenceLeakTracker.Listener mListener = null;

  @Override
  public void trackCloseableReferenceLeak(
      SharedReference<Object> sharedReference,
      Throwable stacktrace) {
    // The referenced object's toString becomes the message under the tag Leak.
    FLog.e("Leak", sharedReference.get().toString(), stacktrace);
    if (mListener != null) {
      mListener.onCloseableReferenceLeak(sharedReference, stacktrace);
    }
  }

  @Override
  public void setListener(CloseableReferenceLeakTracker.Listener listener) {
    this.mListener = listener;
  }

  @Override
  public boolean isSet() {
    return mListener!=null;
  }
}
