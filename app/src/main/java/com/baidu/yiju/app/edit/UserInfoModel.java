/*
 * Serializable value holders for the profile edit feature. UserInfoModel groups one UserBean per
 * profile field and is filled by UserInfoParser.parseUserInfoList. UserBean mirrors one server
 * field object with its value, editable flag, tips and default text. ActionBean, Option and
 * LocalBean hold an action entry, a selectable option and a province or city entry, built by the
 * parser's other methods. The classes hold data only, through getters and setters.
 */
package com.baidu.yiju.app.edit;

import java.io.Serializable;

/**
 * Any field can be null, because the parser stores null for each absent key; the autograph field
 * is filled from the "sign" key.
 */
public class UserInfoModel implements Serializable {
    /**
     * 昵称
     */
    private UserBean nickname;
    /**
     * 头像
     */
    private UserBean headImg;
    /**
     * 用户名
     */
    private UserBean username;
    /**
     * 性别
     */
    private UserBean sex;
    /**
     * 生日
     */
    private UserBean birthday;
    /**
     * 地区
     */
    private UserBean city;
    /**
     * 个性签名
     */
    private UserBean autograph;

    /**
     * parseUserInfoList never sets this; a caller must build one with createActionBean and set it.
     */
    private ActionBean actionBean;

    public UserBean getNickname() {
        return nickname;
    }

    public void setNickname(UserBean nickname) {
        this.nickname = nickname;
    }

    public UserBean getHeadImg() {
        return headImg;
    }

    public void setHeadImg(UserBean headImg) {
        this.headImg = headImg;
    }

    public UserBean getUsername() {
        return username;
    }

    public void setUsername(UserBean username) {
        this.username = username;
    }

    public UserBean getSex() {
        return sex;
    }

    public void setSex(UserBean sex) {
        this.sex = sex;
    }

    public UserBean getBirthday() {
        return birthday;
    }

    public void setBirthday(UserBean birthday) {
        this.birthday = birthday;
    }

    public UserBean getCity() {
        return city;
    }

    public void setCity(UserBean city) {
        this.city = city;
    }

    public UserBean getAutograph() {
        return autograph;
    }

    public void setAutograph(UserBean autograph) {
        this.autograph = autograph;
    }

    public ActionBean getActionBean() {
        return actionBean;
    }

    public void setActionBean(ActionBean actionBean) {
        this.actionBean = actionBean;
    }

    /**
     * Built by createUserbean, so its strings are "" rather than null when the server omits a key,
     * and mEditable is 0 in that case.
     */
    public static class UserBean implements Serializable {

        /**
         * value
         */
        private String mValue;
        /**
         * 是否可以编辑
         */
        private int mEditable;
        /**
         * 不可编辑，给出不可编辑提示，如果可编辑，不用出现
         */
        private String mNoneditable;
        /**
         * 可编辑误操作时，给出提示信息
         */
        private String mModifyRule;

        //默认文本
        private String mDefaultText;

        /**
         * Leaves every string null and mEditable at 0.
         */
        public UserBean() {

        }

        /**
         * Argument order matches createUserbean: value, editable, noneditable_tips, modify_rule,
         * default_text.
         */
        public UserBean(String mValue, int mEditable, String mNoneditable, String mModifyRule, String mDefaultText) {
            this.mValue = mValue;
            this.mEditable = mEditable;
            this.mNoneditable = mNoneditable;
            this.mModifyRule = mModifyRule;
            this.mDefaultText = mDefaultText;
        }

        public String getmValue() {
            return mValue;
        }

        public void setmValue(String mValue) {
            this.mValue = mValue;
        }

        public int getmEditable() {
            return mEditable;
        }

        public void setmEditable(int mEditable) {
            this.mEditable = mEditable;
        }

        public String getmNoneditable() {
            return mNoneditable;
        }

        public void setmNoneditable(String mNoneditable) {
            this.mNoneditable = mNoneditable;
        }

        public String getModifyRule() {
            return mModifyRule;
        }

        public void setModifyRule(String mModifyRule) {
            this.mModifyRule = mModifyRule;
        }

        public String getDefaultText() {
            return mDefaultText;
        }

        public void setDefaultText(String mDefaultText) {
            this.mDefaultText = mDefaultText;
        }
    }

    /**
     * Public fields filled by createActionBean from text, icon, cmd and type; each is "" when its
     * key is missing.
     */
    public static class ActionBean implements Serializable {
        public String icon;
        public String text;
        public String cmd;
        public String type;
    }

    /**
     * parseOptions sets text from one array entry and bgId to the unselected background drawable.
     * isChecked starts false, and setChecked and setBgId let callers change both.
     */
    public static class Option implements Serializable {
        public String text;
        public boolean isChecked;
        public int bgId;

        public String getText() {
            return text;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public int getBgId() {
            return bgId;
        }

        public void setBgId(int bgId) {
            this.bgId = bgId;
        }
    }

    /**
     * An id and name pair: pid and pname for a province, or the two halves of an "id-name" entry
     * for a city. It has no setters, so its values are fixed once built.
     */
    public static class LocalBean implements Serializable {
        private String mLocalId;
        private String mLocalName;

        public LocalBean() {

        }

        public LocalBean(String mLocalId, String mLocalName) {
            this.mLocalId = mLocalId;
            this.mLocalName = mLocalName;
        }

        public String getLocalId() {
            return mLocalId;
        }

        public String getLocalName() {
            return mLocalName;
        }
    }
}
