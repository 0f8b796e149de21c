package stubserver.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the chat server behind the IM SDK (com.baidu.android.imsdk): accounts, their
 * conversations and messages, and groups, all in memory. Clients (the SDK stand-in of the app, or
 * a second user of a test) attach to an account and are told of every message that reaches it.
 * The chat rooms of the HMR SDK live in RoomServer.
 */
public final class ChatServer {

    public static final int CATEGORY_SINGLE = 0;
    public static final int CATEGORY_GROUP = 1;

    public static final int CHAT_TYPE_SINGLE = 0;
    public static final int CHAT_TYPE_GROUP = 3;
    public static final int CHAT_TYPE_NOTICE = 23;

    /** Group roles. */
    public static final int ROLE_MEMBER = 0;
    public static final int ROLE_OWNER = 1;

    /** Result codes. */
    public static final int OK = 0;
    public static final int ERROR_NOT_LOGIN = 1000;
    public static final int ERROR_PARAMETER = 1005;
    public static final int ERROR_NOT_FOUND = 1004;
    public static final int ERROR_NOT_MEMBER = 1301;
    public static final int ERROR_NO_PERMISSION = 1302;
    public static final int ERROR_BLACKLISTED = 1303;
    public static final int ERROR_UNSUPPORTED = 1306;

    /** The account that sends system notices (chat type 23). */
    public static final long NOTICE_UK = 17L;

    private static ChatServer sInstance = new ChatServer();

    public static ChatServer get() {
        return sInstance;
    }

    /** Drops every account, message and group; for tests. */
    public static synchronized void reset() {
        sInstance = new ChatServer();
    }

    /** A client attached to an account: the SDK stand-in of the app or a test's second user. */
    public interface Client {
        /** Messages that reached the account. */
        void onMessages(List<Msg> messages);

        /** A conversation of the account changed (read, deleted, renamed). */
        void onConversationChanged(Conversation conversation, boolean deleted);
    }

    public static final class Account {
        public final long uk;
        public final long bduid;
        public final String cuid;
        public String name = "";
        public String avatar = "";
        /** The push channel of the user's device, for messages that come while it is offline. */
        public volatile String pushChannel;
        final Set<Long> black = java.util.concurrent.ConcurrentHashMap.newKeySet();
        final Map<String, Conversation> conversations = new LinkedHashMap<>();

        Account(long uk, long bduid, String cuid) {
            this.uk = uk;
            this.bduid = bduid;
            this.cuid = cuid;
        }

        public boolean isBlack(long uk) {
            return black.contains(uk);
        }
    }

    public static final class Msg {
        public final long msgId;
        public final int category;
        public final int chatType;
        public final long fromUk;
        /** The receiver: an account's uk (single chat) or a group id. */
        public final long to;
        public final int type;
        public final String content;
        /** Seconds. */
        public final long time;
        public final String senderUid;

        Msg(long msgId, int category, int chatType, long fromUk, long to, int type, String content,
                long time, String senderUid) {
            this.msgId = msgId;
            this.category = category;
            this.chatType = chatType;
            this.fromUk = fromUk;
            this.to = to;
            this.type = type;
            this.content = content;
            this.time = time;
            this.senderUid = senderUid;
        }
    }

    /** One account's view of a chat: with another account or with a group. */
    public static final class Conversation {
        public final int category;
        public final int chatType;
        /** The other account's uk or the group id. */
        public final long contacter;
        final List<Msg> messages = new ArrayList<>();
        int unread;

        Conversation(int category, int chatType, long contacter) {
            this.category = category;
            this.chatType = chatType;
            this.contacter = contacter;
        }

        public synchronized int getUnread() {
            return unread;
        }

        public synchronized Msg getLast() {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    public static final class Group {
        public final long groupId;
        public String name;
        public String headUrl = "";
        /** bduid to role, in joining order. */
        final LinkedHashMap<Long, Integer> members = new LinkedHashMap<>();
        final Map<Long, Integer> disturb = new HashMap<>();

        Group(long groupId, String name) {
            this.groupId = groupId;
            this.name = name;
        }
    }

    private final Map<Long, Account> byUk = new HashMap<>();
    private final Map<Long, Account> byBduid = new HashMap<>();
    private final Map<String, Account> byCuid = new HashMap<>();
    private final Map<Long, Group> groups = new LinkedHashMap<>();
    private final Map<Long, List<Client>> clients = new HashMap<>();
    private long nextUk = 1000001L;
    private long nextMsgId = 1L;
    private long nextGroupId = 6000001L;

    private ChatServer() {
        Account notice = new Account(NOTICE_UK, 0, null);
        notice.name = "系统通知";
        byUk.put(NOTICE_UK, notice);
    }

    // ---------------------------------------------------------------- accounts

    /** The account of a signed-in user, made on first use. */
    public synchronized Account account(long bduid) {
        Account account = byBduid.get(bduid);
        if (account == null) {
            account = new Account(nextUk++, bduid, null);
            byBduid.put(bduid, account);
            byUk.put(account.uk, account);
        }
        return account;
    }

    /** The account of a device that is not signed in, made on first use. */
    public synchronized Account guest(String cuid) {
        Account account = byCuid.get(cuid);
        if (account == null) {
            account = new Account(nextUk++, 0, cuid);
            byCuid.put(cuid, account);
            byUk.put(account.uk, account);
        }
        return account;
    }

    public synchronized Account byUk(long uk) {
        return byUk.get(uk);
    }

    public synchronized Account byBduid(long bduid) {
        return byBduid.get(bduid);
    }

    /** Name and avatar that the chat lists show for a user (set by the app's API server). */
    public synchronized void setProfile(long bduid, String name, String avatar) {
        Account account = account(bduid);
        account.name = name == null ? "" : name;
        account.avatar = avatar == null ? "" : avatar;
    }

    public synchronized void setBlack(long uk, long otherUk, boolean black) {
        Account account = byUk.get(uk);
        if (account != null) {
            if (black) {
                account.black.add(otherUk);
            } else {
                account.black.remove(otherUk);
            }
        }
    }

    public void attach(long uk, Client client) {
        synchronized (this) {
            List<Client> list = clients.get(uk);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                clients.put(uk, list);
            }
            list.add(client);
        }
    }

    /** Whether a client is attached to the account now. */
    public synchronized boolean isOnline(long uk) {
        List<Client> list = clients.get(uk);
        return list != null && !list.isEmpty();
    }

    public synchronized void detach(long uk, Client client) {
        List<Client> list = clients.get(uk);
        if (list != null) {
            list.remove(client);
        }
    }

    // ---------------------------------------------------------------- messages

    /**
     * Sends a message from an account. Returns the stored message, or null when the receiver does
     * not exist, blocks the sender, or (for a group) the sender is no member; {@link #lastError}
     * then tells why.
     */
    public Msg send(long fromUk, int category, long to, int type, String content, String senderUid) {
        Map<Long, List<Msg>> deliveries = new HashMap<>();
        Msg msg;
        synchronized (this) {
            Account from = byUk.get(fromUk);
            if (from == null) {
                lastError = ERROR_NOT_LOGIN;
                return null;
            }
            long now = System.currentTimeMillis() / 1000;
            if (category == CATEGORY_GROUP) {
                Group group = groups.get(to);
                if (group == null) {
                    lastError = ERROR_NOT_FOUND;
                    return null;
                }
                if (!group.members.containsKey(from.bduid)) {
                    lastError = ERROR_NOT_MEMBER;
                    return null;
                }
                msg = new Msg(nextMsgId++, category, CHAT_TYPE_GROUP, fromUk, to, type, content, now, senderUid);
                for (long bduid : group.members.keySet()) {
                    Account member = account(bduid);
                    store(member, msg, to, member.uk != fromUk);
                    if (member.uk != fromUk) {
                        add(deliveries, member.uk, msg);
                    }
                }
            } else {
                Account receiver = byUk.get(to);
                if (receiver == null) {
                    lastError = ERROR_NOT_FOUND;
                    return null;
                }
                if (receiver.black.contains(fromUk)) {
                    lastError = ERROR_BLACKLISTED;
                    return null;
                }
                int chatType = fromUk == NOTICE_UK ? CHAT_TYPE_NOTICE : CHAT_TYPE_SINGLE;
                msg = new Msg(nextMsgId++, category, chatType, fromUk, to, type, content, now, senderUid);
                store(from, msg, to, false);
                store(receiver, msg, fromUk, true);
                add(deliveries, to, msg);
            }
            lastError = OK;
        }
        deliver(deliveries);
        return msg;
    }

    /** Keeps a message in the account's own conversation only, without sending it. */
    public synchronized Msg keep(long uk, int category, long contacter, int type, String content, String senderUid) {
        Account account = byUk.get(uk);
        if (account == null) {
            return null;
        }
        int chatType = category == CATEGORY_GROUP ? CHAT_TYPE_GROUP : CHAT_TYPE_SINGLE;
        Msg msg = new Msg(nextMsgId++, category, chatType, uk, contacter, type, content,
                System.currentTimeMillis() / 1000, senderUid);
        store(account, msg, contacter, false);
        return msg;
    }

    /** A system notice (chat type 23) to a signed-in user, e.g. a friend request or an invite. */
    public Msg notice(long toBduid, String content) {
        return send(NOTICE_UK, CATEGORY_SINGLE, account(toBduid).uk, 0, content, "0");
    }

    /** Why the last {@link #send} returned null. */
    public volatile int lastError;

    private void store(Account account, Msg msg, long contacter, boolean unread) {
        Conversation conversation = conversation(account, msg.category, msg.chatType, contacter);
        synchronized (conversation) {
            conversation.messages.add(msg);
            if (unread) {
                conversation.unread++;
            }
        }
    }

    private Conversation conversation(Account account, int category, int chatType, long contacter) {
        String key = category + ":" + contacter;
        Conversation conversation = account.conversations.get(key);
        if (conversation == null) {
            conversation = new Conversation(category, chatType, contacter);
            account.conversations.put(key, conversation);
        }
        return conversation;
    }

    private static void add(Map<Long, List<Msg>> deliveries, long uk, Msg msg) {
        List<Msg> list = deliveries.get(uk);
        if (list == null) {
            list = new ArrayList<>();
            deliveries.put(uk, list);
        }
        list.add(msg);
    }

    private void deliver(Map<Long, List<Msg>> deliveries) {
        for (Map.Entry<Long, List<Msg>> entry : deliveries.entrySet()) {
            List<Client> list;
            synchronized (this) {
                list = clients.get(entry.getKey());
            }
            if (list != null) {
                for (Client client : list) {
                    client.onMessages(entry.getValue());
                }
            }
        }
    }

    private void changed(long uk, Conversation conversation, boolean deleted) {
        List<Client> list;
        synchronized (this) {
            list = clients.get(uk);
        }
        if (list != null) {
            for (Client client : list) {
                client.onConversationChanged(conversation, deleted);
            }
        }
    }

    /** The account's conversations, newest first. */
    public synchronized List<Conversation> conversations(long uk) {
        Account account = byUk.get(uk);
        List<Conversation> result = new ArrayList<>();
        if (account == null) {
            return result;
        }
        for (Conversation conversation : account.conversations.values()) {
            if (conversation.getLast() != null) {
                result.add(conversation);
            }
        }
        Collections.sort(result, (a, b) -> Long.compare(b.getLast().msgId, a.getLast().msgId));
        return result;
    }

    public synchronized Conversation find(long uk, int category, long contacter) {
        Account account = byUk.get(uk);
        return account == null ? null : account.conversations.get(category + ":" + contacter);
    }

    /**
     * Messages of a conversation, oldest first: up to |count| messages older than the anchor
     * (count < 0) or newer than it (count > 0); without an anchor the newest ones.
     */
    public List<Msg> messages(long uk, int category, long contacter, long anchorMsgId, int count) {
        Conversation conversation = find(uk, category, contacter);
        List<Msg> result = new ArrayList<>();
        if (conversation == null || count == 0) {
            return result;
        }
        synchronized (conversation) {
            List<Msg> all = conversation.messages;
            int limit = Math.abs(count);
            if (anchorMsgId <= 0 || count < 0) {
                for (int i = all.size() - 1; i >= 0 && result.size() < limit; i--) {
                    if (anchorMsgId <= 0 || all.get(i).msgId < anchorMsgId) {
                        result.add(0, all.get(i));
                    }
                }
            } else {
                for (int i = 0; i < all.size() && result.size() < limit; i++) {
                    if (all.get(i).msgId > anchorMsgId) {
                        result.add(all.get(i));
                    }
                }
            }
        }
        return result;
    }

    /** Marks a conversation read; returns false when there is none. */
    public boolean markRead(long uk, int category, long contacter) {
        Conversation conversation = find(uk, category, contacter);
        if (conversation == null) {
            return false;
        }
        synchronized (conversation) {
            conversation.unread = 0;
        }
        changed(uk, conversation, false);
        return true;
    }

    /** Deletes some messages (or all, when msgIds is null); returns how many went. */
    public int deleteMessages(long uk, int category, long contacter, long[] msgIds) {
        Conversation conversation = find(uk, category, contacter);
        if (conversation == null) {
            return 0;
        }
        int removed = 0;
        synchronized (conversation) {
            for (int i = conversation.messages.size() - 1; i >= 0; i--) {
                if (msgIds == null || contains(msgIds, conversation.messages.get(i).msgId)) {
                    conversation.messages.remove(i);
                    removed++;
                }
            }
            if (conversation.messages.isEmpty()) {
                conversation.unread = 0;
            }
        }
        changed(uk, conversation, msgIds == null);
        return removed;
    }

    /** Deletes a whole conversation of the account. */
    public boolean deleteConversation(long uk, int category, long contacter) {
        Conversation conversation;
        synchronized (this) {
            Account account = byUk.get(uk);
            conversation = account == null ? null : account.conversations.remove(category + ":" + contacter);
        }
        if (conversation != null) {
            changed(uk, conversation, true);
        }
        return conversation != null;
    }

    private static boolean contains(long[] ids, long id) {
        for (long each : ids) {
            if (each == id) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- groups

    /** A group made by its owner with the given members (bduids); the owner's API calls it. */
    public synchronized Group createGroup(long ownerBduid, String name, List<Long> memberBduids) {
        Group group = new Group(nextGroupId++, name == null ? "" : name);
        account(ownerBduid);
        group.members.put(ownerBduid, ROLE_OWNER);
        if (memberBduids != null) {
            for (long bduid : memberBduids) {
                account(bduid);
                if (!group.members.containsKey(bduid)) {
                    group.members.put(bduid, ROLE_MEMBER);
                }
            }
        }
        groups.put(group.groupId, group);
        return group;
    }

    public synchronized Group group(long groupId) {
        return groups.get(groupId);
    }

    /** Adds members (bduids) to a group; returns false when there is no such group. */
    public synchronized boolean addGroupMembers(long groupId, List<Long> memberBduids) {
        Group group = groups.get(groupId);
        if (group == null) {
            return false;
        }
        for (long bduid : memberBduids) {
            account(bduid);
            if (!group.members.containsKey(bduid)) {
                group.members.put(bduid, ROLE_MEMBER);
            }
        }
        return true;
    }

    /** Members of a group (bduid to role), in joining order; null when there is no such group. */
    public synchronized LinkedHashMap<Long, Integer> groupMembers(long groupId) {
        Group group = groups.get(groupId);
        return group == null ? null : new LinkedHashMap<>(group.members);
    }

    /** Ids of the groups a user (bduid) belongs to. */
    public synchronized List<Long> groupsOf(long bduid) {
        List<Long> result = new ArrayList<>();
        for (Group group : groups.values()) {
            if (group.members.containsKey(bduid)) {
                result.add(group.groupId);
            }
        }
        return result;
    }

    /** Renames a group; only its owner may. Returns a result code. */
    public synchronized int renameGroup(long bduid, long groupId, String name) {
        Group group = groups.get(groupId);
        if (group == null) {
            return ERROR_NOT_FOUND;
        }
        Integer role = group.members.get(bduid);
        if (role == null) {
            return ERROR_NOT_MEMBER;
        }
        if (role != ROLE_OWNER) {
            return ERROR_NO_PERMISSION;
        }
        group.name = name;
        return OK;
    }

    /** A member leaves; an owner who leaves hands the group to the next member. */
    public int quitGroup(long bduid, long groupId) {
        Account account;
        synchronized (this) {
            Group group = groups.get(groupId);
            if (group == null) {
                return ERROR_NOT_FOUND;
            }
            Integer role = group.members.remove(bduid);
            if (role == null) {
                return ERROR_NOT_MEMBER;
            }
            if (role == ROLE_OWNER && !group.members.isEmpty()) {
                group.members.put(group.members.keySet().iterator().next(), ROLE_OWNER);
            }
            if (group.members.isEmpty()) {
                groups.remove(groupId);
            }
            account = byBduid.get(bduid);
        }
        if (account != null) {
            deleteConversation(account.uk, CATEGORY_GROUP, groupId);
        }
        return OK;
    }

    /** The owner removes members (bduids); returns the removed ones, or null without permission. */
    public synchronized List<Long> removeGroupMembers(long ownerBduid, long groupId, List<Long> memberBduids) {
        Group group = groups.get(groupId);
        if (group == null || !Integer.valueOf(ROLE_OWNER).equals(group.members.get(ownerBduid))) {
            return null;
        }
        List<Long> removed = new ArrayList<>();
        for (long bduid : memberBduids) {
            if (bduid != ownerBduid && group.members.remove(bduid) != null) {
                removed.add(bduid);
            }
        }
        return removed;
    }

    public synchronized int setGroupDisturb(long bduid, long groupId, int disturb) {
        Group group = groups.get(groupId);
        if (group == null) {
            return ERROR_NOT_FOUND;
        }
        if (!group.members.containsKey(bduid)) {
            return ERROR_NOT_MEMBER;
        }
        group.disturb.put(bduid, disturb);
        return OK;
    }

    public synchronized int groupDisturb(long bduid, long groupId) {
        Group group = groups.get(groupId);
        Integer disturb = group == null ? null : group.disturb.get(bduid);
        return disturb == null ? 0 : disturb;
    }
}
