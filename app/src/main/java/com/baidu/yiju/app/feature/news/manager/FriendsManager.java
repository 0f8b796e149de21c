/*
 * Sends friend actions to the server through MVideoClient and turns each reply into a listener
 * call: apply to one user, apply in bulk, agree to an application, delete a friend, and list
 * current friends. Each action pairs a public method with a private factory that builds an
 * MVideoRequest naming the API path and its parameters. The two apply actions first normalize a
 * guest session through LoginProxy and send the request only after that succeeds. No state is kept
 * between calls: every method is static. Every listener may be null, in which case the request
 * still goes out and its result is dropped.
 */
package com.baidu.yiju.app.feature.news.manager;

import android.util.Pair;

import com.baidu.rm.pass.LoginProxy;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.NormalizeGuestAccountCallback;
import com.baidu.sapi2.result.NormalizeGuestAccountResult;
import com.baidu.yiju.app.Application;
import com.baidu.yiju.app.feature.news.entity.FriendsEntity;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 好友相关管理
 */
public class FriendsManager {

    /**
     * 好友申请api
     *
     * @param ext      对方id
     * @param callback 状态回调
     */
    public static void addFriend(final String ext, final OnAddFriendListener callback) {


        // Guest accounts must be normalized before the apply request is sent. The request goes out
        // only from onSuccess; if normalization fails, the listener gets onFail.
        if (SapiAccountManager.getInstance().getSession().isGuestAccount()) {
            // The anonymous callback captures ext and callback, so the deferred send uses exactly
            // the arguments passed to addFriend.
            LoginProxy.INSTANCE.startNormalizeGuestAccount(Application.get(), new NormalizeGuestAccountCallback() {
                @Override
                public void onSuccess(NormalizeGuestAccountResult normalizeGuestAccountResult) {
                    checkAddFriend(ext,callback);
                }

                @Override
                public void onFailure(NormalizeGuestAccountResult normalizeGuestAccountResult) {
                    if (callback != null) {
                        callback.onFail();
                    }
                }
            }) ;

        } else {
            // Non-guest sessions skip normalization and send at once.
            checkAddFriend(ext,callback);
        }
    }

    /**
     * Sends friend/apply without the guest check, so calling this directly bypasses normalization;
     * addFriend is the gated entry point.
     */
    public static void checkAddFriend(final String ext, final OnAddFriendListener callback) {
        MVideoRequest request = addFriendRequest(ext);
        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject response) {
                // With no listener the reply is ignored, but the request has already been sent.
                if (callback == null) {
                    return;
                }

                if (response == null) {
                    callback.onFail();
                    return;
                }

                // optInt and optBoolean fall back to 0 and false on missing keys, so a reply
                // without errno counts as errno 0 and a reply without data counts as a refusal:
                // {"errno":0} gives onFail, while {"errno":0,"data":true} gives onSuccess.
                int errNo = response.optInt("errno");
                boolean isAddFriend = response.optBoolean("data");

                if (errNo == 0 && isAddFriend) {
                    callback.onSuccess();
                } else {
                    callback.onFail();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Transport errors also end in onFail, so the listener cannot tell a network error
                // from a server refusal.
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
    }

    /**
     * Builds the friend/apply request with a single ext parameter holding the target id;
     * getParameters builds a new list on every call.
     */
    private static MVideoRequest addFriendRequest(final String ext) {
        return new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> parameters = new ArrayList<>();
                parameters.add(Pair.create("ext", ext));
                return parameters;
            }

            @Override
            public String getApiName() {
                return "friend/apply";
            }
        };
    }


    /**
     * 同意好友申请api
     *
     * @param applyId  申请id
     * @param callback 状态回调
     */
    public static void agreeAddFriend(String applyId, final OnAgreeAddFriendListener callback) {


        // Unlike the two apply actions, agreeing has no guest normalization step.
        MVideoRequest request = agreeAddFriendRequest(applyId);
        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback == null) {
                    return;
                }

                if (response == null) {
                    // Every failure path, including a null reply and a transport error, is
                    // reported as onRefuse, so onRefuse does not only mean the server declined.
                    callback.onRefuse();
                    return;
                }

                int errNo = response.optInt("errno");
                boolean isAddFriend = response.optBoolean("data");

                if (errNo == 0 && isAddFriend) {
                    callback.onAgree();
                } else {
                    callback.onRefuse();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onRefuse();
                }
            }
        });

    }

    /**
     * Sends applyId under the parameter name apply_id to friend/agree.
     */
    private static MVideoRequest agreeAddFriendRequest(String applyId) {
        return new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> parameters = new ArrayList<>();
                parameters.add(Pair.create("apply_id", applyId));
                return parameters;
            }

            @Override
            public String getApiName() {
                return "friend/agree";
            }
        };
    }



    /**
     * onSuccess comes only when errno is 0 and data is true; every other outcome, including a
     * failed guest normalization, ends in onFail.
     */
    public interface OnAddFriendListener {
        void onSuccess();

        void onFail();

    }


    /**
     * onAgree means the server accepted this agree request (errno 0, data true); onRefuse covers
     * everything else.
     */
    public interface OnAgreeAddFriendListener {
        void onAgree();
        void onRefuse();

    }

    /**
     * 删除好友API
     *
     * @param ext      要删除的对方id
     * @param callback 回调
     */
    public static void deleteFriend(final String ext, final OnDeleteFriendListener callback) {
        // Deleting has no guest check; the reply is judged like an apply, needing errno 0 with
        // data true for onSuccess.
        MVideoRequest request = deleteFriendRequest(ext);
        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback == null) {
                    return;
                }

                if (response == null) {
                    callback.onFail();
                    return;
                }

                int errNo = response.optInt("errno");
                boolean isDeleteFriend = response.optBoolean("data");

                if (errNo == 0 && isDeleteFriend) {
                    callback.onSuccess();
                } else {
                    callback.onFail();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
    }

    /**
     * Uses the same ext parameter name as the apply request, sent to friend/delete.
     */
    private static MVideoRequest deleteFriendRequest(final String ext) {
        return new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> parameters = new ArrayList<>();
                parameters.add(Pair.create("ext", ext));
                return parameters;
            }

            @Override
            public String getApiName() {
                return "friend/delete";
            }
        };
    }

    public interface OnDeleteFriendListener {
        void onSuccess();

        void onFail();
    }

    public static void addAllFriend(final String ext, final OnAddAllFriendListener callback) {


        // Same guest gating as addFriend. If normalization fails, checkAddAllFriend is never
        // called and the listener gets onFail.
        if (SapiAccountManager.getInstance().getSession().isGuestAccount()) {
            LoginProxy.INSTANCE.startNormalizeGuestAccount(Application.get(), new NormalizeGuestAccountCallback() {
                @Override
                public void onSuccess(NormalizeGuestAccountResult normalizeGuestAccountResult) {
                    checkAddAllFriend(ext,callback);
                }

                @Override
                public void onFailure(NormalizeGuestAccountResult normalizeGuestAccountResult) {
                    if (callback != null) {
                        callback.onFail();
                    }
                }
            }) ;

        } else {
            checkAddAllFriend(ext,callback);
        }
    }


    /**
     * Same reply rules as checkAddFriend but against friend/applymulti; it can also be called
     * directly to skip guest normalization.
     */
    public static void checkAddAllFriend(final String ext, final OnAddAllFriendListener callback) {
        MVideoRequest request = addAllFriendRequest(ext);
        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback == null) {
                    return;
                }

                if (response == null) {
                    callback.onFail();
                    return;
                }

                int errNo = response.optInt("errno");
                boolean isAddFriend = response.optBoolean("data");

                if (errNo == 0 && isAddFriend) {
                    callback.onSuccess();
                } else {
                    callback.onFail();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
    }

    /**
     * The whole ext string goes out as one parameter; nothing here splits or joins ids.
     */
    private static MVideoRequest addAllFriendRequest(final String ext) {
        return new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> parameters = new ArrayList<>();
                parameters.add(Pair.create("ext", ext));
                return parameters;
            }

            @Override
            public String getApiName() {
                return "friend/applymulti";
            }
        };
    }


    public interface OnAddAllFriendListener {
        void onSuccess();

        void onFail();

    }

    /**
     * Lists friends from friend/myfriend. A missing or empty data array is reported as onFail
     * rather than as onSuccess with an empty list, so callers cannot tell "no friends" from an
     * error.
     */
    public static void getFriendsData(final OnGetFriendDataListener listener) {
        MVideoRequest request = getFriendsDataRequest();
        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject response) {
                // The list is built fresh for each reply and handed over only after every entry is
                // parsed.
                List<FriendsEntity> dataEntities = new ArrayList<>();

                if (response == null) {
                    if (listener != null) {
                        listener.onFail();
                    }
                    return;
                }
                try {
                    int errNo = response.optInt("errno");
                    if (errNo != 0) {
                        if (listener != null) {
                            listener.onFail();
                        }
                        return;
                    }

                    JSONArray dataArray = response.optJSONArray("data");
                    if (dataArray == null || dataArray.length() == 0) {
                        if (listener != null) {
                            listener.onFail();
                        }
                        return;
                    }

                    for (int num = 0; num < dataArray.length(); num++) {
                        // Elements are parsed in array order, so list order matches the server's
                        // order; optJSONObject yields null for a non-object element, and that null
                        // goes to parseData as is.
                        FriendsEntity entity = FriendsEntity.parseData(dataArray.optJSONObject(num));
                        dataEntities.add(entity);
                    }

                    if (listener != null) {
                        listener.onSuccess(dataEntities);
                    }


                } catch (Exception e) {
                    // Any exception during parsing is routed to onFailure, so the listener still
                    // receives onFail.
                    onFailure(e);
                }


            }

            @Override
            public void onFailure(Exception e) {
                if (listener != null) {
                    listener.onFail();
                }
            }
        });
    }


    /**
     * No parameters are sent for the friend list.
     */
    private static MVideoRequest getFriendsDataRequest() {
        return new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                return Collections.emptyList();
            }

            @Override
            public String getApiName() {
                return "friend/myfriend";
            }
        };
    }


    /**
     * onSuccess always receives a non-empty list, since empty results go to onFail.
     */
    public interface OnGetFriendDataListener {
        void onSuccess(List<FriendsEntity> dataEntities);

        void onFail();

    }


}
