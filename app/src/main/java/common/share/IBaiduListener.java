/*
 * Receives an operation's outcome: an error, completion with no data or JSON, or cancellation.
 */
package common.share;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IBaiduListener {
    public void onError(BaiduException e);
    public void onComplete();
    public void onComplete(JSONArray value);
    public void onComplete(JSONObject value);
    public void onCancel();
}
