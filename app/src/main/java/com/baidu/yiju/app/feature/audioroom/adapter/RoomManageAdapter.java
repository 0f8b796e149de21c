/*
 * Shows a row of management actions for one user's card in an audio room and runs the chosen
 * action when an item is tapped. The adapter holds the target user (fixed at construction) and a
 * list of action entries (replaced as a whole by notifyData); each entry supplies an icon and a
 * label. A tap is routed by comparing the entry's icon resource with known drawables. Ban, unban,
 * kick and admin changes first show a confirmation dialog and then call banUser, setManager or
 * kickUserFromRoom, which report the outcome with a toast; seat actions call WheatUtil or
 * AudioRoomDataManager directly. After a tap that passes the user check, the dismiss listener is
 * told.
 */
package com.baidu.yiju.app.feature.audioroom.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hao123.framework.widget.MToast;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.audioroom.AudioRoomLogger;
import com.baidu.yiju.app.feature.audioroom.entity.BaseUserEntity;
import com.baidu.yiju.app.feature.audioroom.entity.PersonCardEntity;
import com.baidu.yiju.app.feature.audioroom.entity.RoomEntity;
import com.baidu.yiju.app.feature.audioroom.entity.RoomManageEntity;
import com.baidu.yiju.app.feature.audioroom.listener.IDataListener;
import com.baidu.yiju.app.feature.audioroom.manager.AudioRoomDataManager;
import com.baidu.yiju.app.feature.audioroom.manager.WheatUtil;
import com.baidu.yiju.app.feature.audioroom.widget.PersonCardView;
import com.baidu.yiju.utils.CommonUtil;
import com.baidu.yiju.utils.UiUtil;

import common.ui.dialog.AlertDialog;
import common.ui.dialog.TitleAlertDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Each item's width is a quarter of the screen less a fixed margin, so four actions fit across one
 * row.
 */
public class RoomManageAdapter extends RecyclerView.Adapter<RoomManageAdapter.RoomManageItemViewHolder> {

    /**
     * Backing list owned by the adapter; notifyData copies the caller's elements into it, so later
     * changes to the caller's list are not seen until notifyData runs again.
     */
    private List<RoomManageEntity> mDatas = new ArrayList<>();
    /**
     * The user every action targets; if it or its baseUserEntity is null, taps do nothing and the
     * dismiss listener is not called.
     */
    private PersonCardEntity mPersonCardEntity;
    private Context mContext;
    /**
     * Pixel width given to every item, computed once in the constructor and reused on each bind.
     */
    private int mItemWidth;
    /**
     * Flag strings passed as setFlag to the ban and admin requests: PARAM_SET applies the setting
     * and PARAM_CANEL removes it.
     */
    public static final String PARAM_SET = "1";
    public static final String PARAM_CANEL = "0";
    /**
     * Codes 1 to 5 are the values logged under the "microphone" key by sendWheatOptLog to tell the
     * seat actions apart.
     */
    private static final int WHEAT_OPT_ONSEAT = 1;
    private static final int WHEAT_OPT_PUT_ONSEAT = 2; // 手动上麦
    private static final int WHEAT_OPT_LOCK = 3; // 锁麦
    private static final int WHEAT_OPT_PUT_OFFSEAT = 4; // 下麦
    private static final int WHEAT_OPT_ROBSEAT = 5;
    /**
     * Optional callback, set through setListener; it stays null until then, and every use checks
     * for null.
     */
    private PersonCardView.OnListener mOnListener;

    public RoomManageAdapter(Context context, PersonCardEntity personCardEntity) {
        mContext = context;
        mPersonCardEntity = personCardEntity;
        // Example: on a 1080 px wide screen at density 3, 40 dp is 120 px, so each item is (1080 -
        // 120) / 4 = 240 px wide; integer division drops any remainder.
        mItemWidth = (CommonUtil.getScreenWidth(context) - UiUtil.dip2px(context, 40)) / 4;
    }

    /**
     * A null list is ignored and the current items stay on screen; otherwise the list is swapped
     * in full and the whole view is redrawn with notifyDataSetChanged.
     */
    public void notifyData(List<RoomManageEntity> data, RecyclerView recyclerView) {
        if (data == null) {
            return;
        }
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public RoomManageItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to its parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_manage, parent, false);
        return new RoomManageItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RoomManageItemViewHolder holder,final int position) {
        // A null entry at this position leaves the holder's views and click listener as they
        // already were.
        final RoomManageEntity entity = mDatas.get(position);
        if (entity != null) {
            // Layout params are set on every bind, fixing each item at mItemWidth by 80 dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, UiUtil.dip2px(mContext, 80));
            holder.mContentView.setLayoutParams(params);
            holder.icon.setImageResource(entity.iconRes);
            holder.name.setText(entity.name);

            // The listener captures this entry, so the action run on tap depends on the icon the
            // entry had when it was bound.
            holder.mContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPersonCardEntity == null || mPersonCardEntity.baseUserEntity == null) {
                        return;
                    }

                    // Room id and nickname are read at tap time and captured by the dialog
                    // callbacks below, so a later confirm uses these values.
                    final String roomId = RoomEntity.Companion.get().getRoomId();
                    final String userName = mPersonCardEntity.baseUserEntity.nickName;
                    // Only one branch runs, chosen by the icon resource; an icon matching none of
                    // them still reaches the dismiss call at the end.
                    if (entity.iconRes == R.drawable.ban_chat_icon) {
                        // 禁言
                        AlertDialog alertDialog = new AlertDialog(mContext).builder();
                        alertDialog.setMsg(mContext.getString(R.string.ban_alert_message, userName));
                        alertDialog.setPositiveButton(mContext.getString(R.string.dialog_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The ban request is sent only when the positive button is
                                // pressed; cancel just closes the dialog.
                                banUser(roomId, userName, PARAM_SET);
                            }
                        }).setNegativeButton(mContext.getString(R.string.dialog_cancel)).show();
                        // The click log is sent as soon as the dialog is shown, whether or not the
                        // user confirms.
                        AudioRoomLogger.INSTANCE.sendLog("click", "amute_clk", "voice_prepare", "userinfo", "2742", null);
                    } else if (entity.iconRes == R.drawable.cancel_ban_chat_icon) {
                        // 解除禁言
                        TitleAlertDialog titleAlertDialog = new TitleAlertDialog(mContext).builder();
                        titleAlertDialog.setTitle(mContext.getString(R.string.set_canel_ban_alert_title));
                        // The longer explanatory text is left-aligned and vertically centred.
                        titleAlertDialog.setTxtMsgGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        titleAlertDialog.setMsg(mContext.getString(R.string.set_canel_ban_alert_content));
                        titleAlertDialog.setNegativeButton(mContext.getString(R.string.dialog_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).setPositiveButton(mContext.getString(R.string.dialog_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Unban uses PARAM_CANEL with the same request as ban.
                                banUser(roomId, userName, PARAM_CANEL);
                            }
                        }).show();
                        AudioRoomLogger.INSTANCE.sendLog("click", "amute_close_clk", "voice_prepare", "userinfo", "2742", null);
                    } else if (entity.iconRes == R.drawable.kick_off_icon) {
                        // 踢出房间
                        AlertDialog alertDialog = new AlertDialog(mContext).builder();
                        alertDialog.setMsg(mContext.getString(R.string.kick_alert_message, userName));
                        alertDialog.setPositiveButton(mContext.getString(R.string.dialog_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The target is identified to the kick request by its ext field,
                                // while userName is used only in the success toast.
                                kickUserFromRoom(mPersonCardEntity.baseUserEntity.ext, userName);
                            }
                        }).setNegativeButton(mContext.getString(R.string.dialog_cancel)).show();
                        AudioRoomLogger.INSTANCE.sendLog("click", "kickout_clk", "voice_prepare", "userinfo", "2742", null);
                    } else if (entity.iconRes == R.drawable.set_manager_icon) {
                        // 设置管理员
                        AlertDialog alertDialog = new AlertDialog(mContext).builder();
                        alertDialog.setMsg(mContext.getString(R.string.set_manager_alert_message, userName));
                        alertDialog.setPositiveButton(mContext.getString(R.string.dialog_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setManager(roomId, userName, PARAM_SET);
                            }
                        }).setNegativeButton(mContext.getString(R.string.dialog_cancel)).show();
                        // The log carries an "administrator" pair; "1" marks the set action here
                        // and "2" the cancel action below.
                        LinkedList<Pair<String, String>> linkedList = new LinkedList<>();
                        linkedList.add(new Pair<String, String>("administrator", "1"));
                        AudioRoomLogger.INSTANCE.sendLog("click", "administrator_clk", "voice_prepare", "userinfo", "2742", linkedList);
                    } else if (entity.iconRes == R.drawable.cancel_set_manager_icon) {
                        // 取消设置管理员
                        TitleAlertDialog titleAlertDialog = new TitleAlertDialog(mContext).builder();
                        titleAlertDialog.setTitle(mContext.getString(R.string.set_canel_manager_alert_title));
                        titleAlertDialog.setTxtMsgGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        titleAlertDialog.setMsg(mContext.getString(R.string.set_canel_manager_alert_content));
                        titleAlertDialog.setNegativeButton(mContext.getString(R.string.dialog_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).setPositiveButton(mContext.getString(R.string.dialog_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setManager(roomId, userName, PARAM_CANEL);
                            }
                        }).show();

                        LinkedList<Pair<String, String>> linkedList = new LinkedList<>();
                        linkedList.add(new Pair<String, String>("administrator", "2"));
                        AudioRoomLogger.INSTANCE.sendLog("click", "administrator_clk", "voice_prepare", "userinfo", "2742", linkedList);
                    } else if (entity.iconRes == R.drawable.off_wheat_icon) {
                        // The seat log is sent before the request, so it is recorded even if the
                        // request fails.
                        sendWheatOptLog(WHEAT_OPT_PUT_OFFSEAT);
                        // Removes the user from their seat; success shows a toast naming the user,
                        // failure shows the message returned by the callback.
                        WheatUtil.Companion.kickOffChat(mPersonCardEntity.baseUserEntity.ext, new IDataListener() {
                            @Override
                            public void onSuccess(Object obj) {
                                MToast.showToastMessage(mContext.getString(R.string.toast_off_wheat_manager, userName));
                            }

                            @Override
                            public void onFailed(String msg) {
                                MToast.showToastMessage(msg);
                            }
                        });
                    } else if (entity.iconRes == R.drawable.change_wheat_icon) {
                        sendWheatOptLog(WHEAT_OPT_ROBSEAT);
                        // The try block only catches exceptions thrown while starting robSeat; a
                        // failure reported through the callback shows a fixed join-failed toast
                        // instead of the returned message.
                        try {
                            AudioRoomDataManager.INSTANCE.robSeat(roomId, mPersonCardEntity.baseUserEntity.ext, new IDataListener() {
                                @Override
                                public void onFailed(String msg) {
                                    MToast.showToastMessage(R.string.join_chat_fail);
                                }

                                @Override
                                public void onSuccess(Object obj) {

                                }
                            });
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    } else if (entity.iconRes == R.drawable.on_wheat_icon) {
                        // 抱手上麦
                        sendWheatOptLog(WHEAT_OPT_PUT_ONSEAT);
                        // The seat index is looked up from the user's uk and passed to invite with
                        // the user entity.
                        int seatIndex = WheatUtil.Companion.getWheatNumber(mPersonCardEntity.baseUserEntity.uk);
                        BaseUserEntity baseUserEntity = mPersonCardEntity.baseUserEntity;
                        if (null != baseUserEntity) {
                            WheatUtil.Companion.invite(baseUserEntity, seatIndex, new WheatUtil.IWheatCallback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onFail(String msg) {
                                    MToast.showToastMessage(msg);
                                }
                            });
                        }
                    } else if (entity.iconRes == R.drawable.lock_wheat_icon) {
                        // 锁麦
                        sendWheatOptLog(WHEAT_OPT_LOCK);
                        // The seat index is read before the kick, and the lock request below uses
                        // this value once the kick succeeds.
                        int seatIndex = WheatUtil.Companion.getWheatNumber(mPersonCardEntity.baseUserEntity.uk);
                        WheatUtil.Companion.kickOffChat(mPersonCardEntity.baseUserEntity.ext, new IDataListener() {
                            @Override
                            public void onSuccess(Object obj) {
                                // Locking runs only inside the kick's success callback, so a
                                // failed kick leaves the seat unlocked; "1" is the flag passed for
                                // locking.
                                AudioRoomDataManager.INSTANCE.lockSeat(roomId, String.valueOf(seatIndex), "1", new IDataListener() {
                                    @Override
                                    public void onSuccess(Object obj) {

                                    }

                                    @Override
                                    public void onFailed(String msg) {
                                        MToast.showToastMessage(msg);
                                    }
                                });

                            }

                            @Override
                            public void onFailed(String msg) {
                                MToast.showToastMessage(msg);
                            }
                        });
                    } else if (entity.iconRes == R.drawable.set_mute) {
                        int seatIndex = WheatUtil.Companion.getWheatNumber(mPersonCardEntity.baseUserEntity.uk);
                        // The set_mute icon passes 1 for this user's seat, and cancel_mute below
                        // passes 0.
                        WheatUtil.Companion.operateClosedWheat(seatIndex,1);
                    } else if (entity.iconRes == R.drawable.cancel_mute) {
                        int seatIndex = WheatUtil.Companion.getWheatNumber(mPersonCardEntity.baseUserEntity.uk);
                        WheatUtil.Companion.operateClosedWheat(seatIndex,0);
                    }

                    // Runs right after the branch has shown its dialog or started its request, so
                    // the card may close before the user answers a dialog or a request returns.
                    if (null != mOnListener) {
                        mOnListener.onDismiss();
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 if the list is null, so the count never throws.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * The toast depends on the Boolean in the result, not on setFlag: true shows a banned message,
     * chosen by whether the user is on a seat, and false shows the unbanned message. A result that
     * is not a Boolean shows nothing.
     */
    private void banUser(String roomId, final String userName, String setFlag) {
        AudioRoomDataManager.INSTANCE.setUserBan(roomId, mPersonCardEntity.baseUserEntity.ext, setFlag, new IDataListener() {
            @Override
            public void onSuccess(Object obj) {
                if (obj instanceof Boolean) {
                    Boolean flag = (Boolean) obj;
                    if (flag) {
                        if (mPersonCardEntity.baseUserEntity.isOnSeat) {
                            MToast.showToastMessage(mContext.getString(R.string.toast_banned_on_wheat, userName));
                        } else {
                            MToast.showToastMessage(mContext.getString(R.string.toast_banned_off_wheat, userName));
                        }
                    } else {
                        MToast.showToastMessage(mContext.getString(R.string.toast_unbanned, userName));
                    }
                }
            }

            @Override
            public void onFailed(String msg) {
                MToast.showToastMessage(msg);
            }
        });
    }

    /**
     * On success a Boolean true shows the set-admin toast and false the cancel-admin toast; any
     * other result type shows no toast, and a failure shows the returned message.
     */
    private void setManager(String roomId, final String userName, String setFlag) {
        AudioRoomDataManager.INSTANCE.setAdmin(roomId, mPersonCardEntity.baseUserEntity.ext, setFlag, new IDataListener() {
            @Override
            public void onSuccess(Object obj) {
                if (obj instanceof Boolean) {
                    Boolean flag = (Boolean) obj;
                    if (flag) {
                        MToast.showToastMessage(mContext.getString(R.string.toast_set_admin, userName));
                    } else {
                        MToast.showToastMessage(mContext.getString(R.string.toast_cancel_admin, userName));
                    }
                }
            }

            @Override
            public void onFailed(String msg) {
                MToast.showToastMessage(msg);
            }
        });
    }


    /**
     * Asks WheatUtil to join the given seat; success does nothing, and failure shows a fixed
     * join-failed string rather than the returned message.
     */
    private void joinChat(int seatIndex) {
        WheatUtil.Companion.joinChat(seatIndex, new IDataListener() {
            @Override
            public void onSuccess(Object obj) {

            }

            @Override
            public void onFailed(String msg) {
                MToast.showToastMessage(R.string.join_chat_fail);
            }
        });
    }

    /**
     * 踢人
     */
    private void kickUserFromRoom(String userNick, final String userName) {
        // The first argument is passed to WheatUtil as the user to remove, and userName is used
        // only to build the success toast.
        WheatUtil.Companion.kickUserFromRoom(userNick, new WheatUtil.IWheatCallback() {
            @Override public void onSuccess() {
                MToast.showToastMessage(mContext.getString(R.string.toast_kick_off, userName));
            }

            @Override
            public void onFail(String msg) {
                MToast.showToastMessage(msg);
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null turns off the dismiss call after a tap.
     */
    public void setListener(PersonCardView.OnListener listener) {
        mOnListener = listener;
    }

    /**
     * Looks up the icon and label views once per holder so each bind does not search the view tree
     * again.
     */
    static class RoomManageItemViewHolder extends RecyclerView.ViewHolder {
        public View mContentView;
        ImageView icon;
        TextView name;

        public RoomManageItemViewHolder(View itemView) {
            super(itemView);
            mContentView = itemView;
            icon = (ImageView) itemView.findViewById(R.id.item_room_manage_icon);
            name = (TextView) itemView.findViewById(R.id.item_room_manage_name);
        }
    }

    /**
     * Logs a seat action with the current room id. push inserts at the front of the list, so the
     * final order is the "microphone" pair first and "voiceroom_id" second; for example, a lock
     * action logs microphone=3 and then the room id.
     */
    private void sendWheatOptLog(int opt) {
        String roomId = RoomEntity.Companion.get().getRoomId();
        LinkedList<Pair<String, String>> linkedList = new LinkedList<>();
        linkedList.push(new Pair<String, String>("voiceroom_id", roomId));
        linkedList.push(new Pair<String, String>("microphone", String.valueOf(opt)));
        AudioRoomLogger.INSTANCE.sendClickLog("microphone_opt", "voice_prepare", "userinfo", linkedList);
    }
}
