/*
 * Holds a map of room extra attributes with a user and a latest-update timestamp, as passed to the
 * completion of fetchRoomExtraAttributes. The map is kept as given, and equals, hashCode and
 * toString all use the same three fields.
 */
package com.syroren.im.chatroom.model.attribute;

import com.syroren.im.model.id.User;

import java.util.Map;

public class ChatRoomExtraAttribute {
  private Map<String, String> attributes;
  private User user;
  private long latestUpdateTs;

  public ChatRoomExtraAttribute(Map<String, String> attributes, User user, long latestUpdateTs) {
    this.attributes = attributes;
    this.user = user;
    this.latestUpdateTs = latestUpdateTs;
  }

  public Map<String, String> getAttributes() {
    return this.attributes;
  }

  public long getLatestUpdateTs() {
    return this.latestUpdateTs;
  }

  public User getUser() {
    return this.user;
  }

  @Override
  public String toString() {
    return "ChatRoomExtraAttribute{attributes=" + this.attributes + ", user=" + this.user + ", latestUpdateTs=" + this.latestUpdateTs + '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (o != null && this.getClass() == o.getClass()) {
      ChatRoomExtraAttribute that = (ChatRoomExtraAttribute)o;
      if (this.latestUpdateTs != that.latestUpdateTs) {
        return false;
      } else {
        // A null map equals only another null map; otherwise the maps' own equals decides.
        if (this.attributes != null ? !this.attributes.equals(that.attributes) : that.attributes != null) {
          return false;
        }

        if (this.user != null) {
          return this.user.equals(that.user);
        }
        return that.user == null;
      }
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    int result = this.attributes != null ? this.attributes.hashCode() : 0;
    result = 31 * result + (this.user != null ? this.user.hashCode() : 0);
    // Folds the 64-bit timestamp into an int by XOR of its high and low halves; for example,
    // 2^32+1 gives 1 ^ (2^32+1) = 2^32, whose low 32 bits are 0.
    result = 31 * result + (int)(this.latestUpdateTs ^ this.latestUpdateTs >>> 32);
    return result;
  }
}
