/*
 * Holds the result passed to the completion of fetchRoomBasicAttributes: an attribute map, the
 * operator user and a latest-update timestamp. Two results are equal when all three match, with
 * nulls handled. hashCode uses the same fields, so equal results hash alike and can be used as map
 * keys or set members.
 */
package com.syroren.im.chatroom.model.attribute;

import com.syroren.im.model.id.User;

import java.util.Map;

public class FetchRoomBasicAttributesResult {
  private Map<String, String> attributes;
  private User operator;
  private long latestUpdateTs;

  public FetchRoomBasicAttributesResult(Map<String, String> attributes, User operator, long latestUpdateTs) {
    this.attributes = attributes;
    this.operator = operator;
    this.latestUpdateTs = latestUpdateTs;
  }

  public Map<String, String> getAttributes() {
    return this.attributes;
  }

  public User getOperator() {
    return this.operator;
  }

  public long getLatestUpdateTs() {
    return this.latestUpdateTs;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (o != null && this.getClass() == o.getClass()) {
      FetchRoomBasicAttributesResult that = (FetchRoomBasicAttributesResult)o;
      // The timestamp is checked first because it is the cheapest comparison and can rule out a
      // match early.
      if (this.latestUpdateTs != that.latestUpdateTs) {
        return false;
      } else {
        if (this.attributes != null ? !this.attributes.equals(that.attributes) : that.attributes != null) {
          return false;
        }

        // With a null operator on this side, the result is true only if the other operator is null
        // too.
        if (this.operator != null) {
          return this.operator.equals(that.operator);
        }
        return that.operator == null;
      }
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // A null map or operator adds 0, and each earlier step is multiplied by 31 so that field order
    // affects the hash.
    int result = this.attributes != null ? this.attributes.hashCode() : 0;
    result = 31 * result + (this.operator != null ? this.operator.hashCode() : 0);
    // The shift binds tighter than the XOR, so the timestamp's upper 32 bits are folded into its
    // lower 32 before the cast.
    result = 31 * result + (int)(this.latestUpdateTs ^ this.latestUpdateTs >>> 32);
    return result;
  }

  @Override
  public String toString() {
    return "FetchRoomBasicAttributesResult{attributes=" + this.attributes + ", operator=" + this.operator + ", latestUpdateTs=" + this.latestUpdateTs + '}';
  }
}
