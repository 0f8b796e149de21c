/*
 * Builds a four-column grid of room-management actions for a person card from the entity's
 * operation codes. Each known code becomes a RoomManageEntity with an icon and a label and is
 * handed to RoomManageAdapter. The adapter handles clicks through the PersonCardView listener
 * given to setListener. If no code yields an item, the view hides itself.
 */
package com.baidu.yiju.app.feature.audioroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.audioroom.adapter.RoomManageAdapter;
import com.baidu.yiju.app.feature.audioroom.entity.PersonCardEntity;
import com.baidu.yiju.app.feature.audioroom.entity.RoomManageEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomManageView extends FrameLayout {
    private View mRootView;
    private RecyclerView mRecyclerView;

    private PersonCardView.OnListener mOnListener;
    private RoomManageAdapter mAdapter;

    private PersonCardEntity mEntity;

    /**
     * Numeric operation codes as they appear in operationItems, each tied to exactly one constant.
     */
    public enum OPERATOR {
        BANNED(1),  //禁麦
        CANCEL_BANNED(2),   //取消禁麦
        SET_ADMIN(3),   //设置为管理员
        CANCEL_ADMIN(4),    //取消管理员
        KICK_OFF(5),        //踢下麦
        ACTIVE_ON_WHEAT(6),     //主动上麦
        ACTIVE_OFF_WHEAT(7),    //主动下麦
        PASSIVE_ON_WHEAT(8),    //被动上麦
        PASSIVE_OFF_WHEAT(9),   //被动下麦
        CHANGE_WHEAT(10),       //转麦
        LOCK_WHEAT(11),          //封麦
        SET_CLOSED_WHEAT(12),    //将此人禁闭
        CANCEL_CLOSED_WHEAT(13);//取消禁闭

        private final int value;
        /**
         * Reverse lookup filled once when the enum class initializes. The static block must come
         * after this declaration, because static initializers run in text order and map must exist
         * when the block fills it.
         */
        private static Map<Integer, OPERATOR> map = new HashMap<Integer, OPERATOR>();

        OPERATOR(int value) {
            this.value = value;
        }

        static {
            for (OPERATOR pageType : OPERATOR.values()) {
                map.put(pageType.value, pageType);
            }
        }

        /**
         * Returns null for a code that has no constant.
         */
        static OPERATOR findByValue(int value) {
            return map.get(value);
        }
    }

    /**
     * Only this constructor supplies the entity. Without an entity, init() builds no items and the
     * view is GONE.
     */
    public RoomManageView(Context context, PersonCardEntity entity) {
        super(context);
        mEntity = entity;
        init();
    }

    public RoomManageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoomManageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mRootView = inflate(getContext(), R.layout.view_room_manage, this);
        mRecyclerView = (RecyclerView) findViewById(R.id.room_manage_recylerview);
        // Four actions per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // The adapter receives the entity before the item list is built. With the AttributeSet
        // constructors mEntity is null here.
        mAdapter = new RoomManageAdapter(getContext(), mEntity);
        mRecyclerView.setAdapter(mAdapter);
        List<RoomManageEntity> entityList = new ArrayList();
        if (mEntity != null && mEntity.operationItems != null && mEntity.operationItems.size() > 0) {
            // Codes become items in list order. ACTIVE_ON_WHEAT, ACTIVE_OFF_WHEAT and unknown
            // codes add nothing. Example: operationItems [1, 6, 5] yields two items, ban chat then
            // kick off.
            for (int op :  mEntity.operationItems) {
                if (op == OPERATOR.BANNED.value) {
                    entityList.add(new RoomManageEntity(R.drawable.ban_chat_icon, getResources().getString(R.string.person_card_ban_chat)));
                } else if (op == OPERATOR.CANCEL_BANNED.value) {
                    entityList.add(new RoomManageEntity(R.drawable.cancel_ban_chat_icon, getResources().getString(R.string.person_card_cancel_ban_chat)));
                } else if (op == OPERATOR.SET_ADMIN.value) {
                    entityList.add(new RoomManageEntity(R.drawable.set_manager_icon, getResources().getString(R.string.person_card_set_manager)));
                } else if (op == OPERATOR.CANCEL_ADMIN.value) {
                    entityList.add(new RoomManageEntity(R.drawable.cancel_set_manager_icon, getResources().getString(R.string.person_card_cancel_manager)));
                } else if (op == OPERATOR.KICK_OFF.value) {
                    entityList.add(new RoomManageEntity(R.drawable.kick_off_icon, getResources().getString(R.string.person_card_kick_off)));
                } else if (op == OPERATOR.PASSIVE_ON_WHEAT.value) {
                    entityList.add(new RoomManageEntity(R.drawable.on_wheat_icon, getResources().getString(R.string.person_card_on_wheat)));
                } else if (op == OPERATOR.PASSIVE_OFF_WHEAT.value) {
                    entityList.add(new RoomManageEntity(R.drawable.off_wheat_icon, getResources().getString(R.string.person_card_off_wheat)));
                } else if (op == OPERATOR.CHANGE_WHEAT.value) {
                    entityList.add(new RoomManageEntity(R.drawable.change_wheat_icon, getResources().getString(R.string.person_card_change_wheat)));
                } else if (op == OPERATOR.LOCK_WHEAT.value) {
                    entityList.add(new RoomManageEntity(R.drawable.lock_wheat_icon, getResources().getString(R.string.person_card_lock_wheat)));
                } else if (op == OPERATOR.SET_CLOSED_WHEAT.value) {
                    entityList.add(new RoomManageEntity(R.drawable.set_mute, getResources().getString(R.string.person_card_set_closed_wheat)));
                } else if (op == OPERATOR.CANCEL_CLOSED_WHEAT.value) {
                    entityList.add(new RoomManageEntity(R.drawable.cancel_mute, getResources().getString(R.string.person_card_cancel_closed_wheat)));
                }
            }
        }
        // With nothing to show, the whole view is GONE rather than an empty grid.
        if (entityList.size() > 0) {
            setData(entityList);
        } else {
            setVisibility(GONE);
        }
    }


    /**
     * Hands the list to the adapter together with the RecyclerView it fills.
     */
    public void setData(List<RoomManageEntity> list) {
        if (mAdapter != null) {
            mAdapter.notifyData(list, mRecyclerView);
        }
    }

    /**
     * init always creates the adapter, so mAdapter is non-null here. The listener is also kept in
     * mOnListener.
     */
    public void setListener(PersonCardView.OnListener listener) {
        mOnListener = listener;
        mAdapter.setListener(listener);
    }
}
