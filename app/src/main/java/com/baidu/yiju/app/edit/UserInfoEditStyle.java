/*
 * Maps profile field keys to integer template ids and keeps one FeedTemplateFactory per id in this
 * SparseArray, so each item the loader emits is drawn by the matching factory. The loader calls
 * from for field rows and uses FOOTER directly.
 */
package com.baidu.yiju.app.edit;

import android.util.SparseArray;

import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.rm.widget.feedcontainer.template.GoneLoadMoreFactory;
import com.baidu.yiju.app.edit.template.AreaFactory;
import com.baidu.yiju.app.edit.template.AvatarEditFactory;
import com.baidu.yiju.app.edit.template.BirthdayFactory;
import com.baidu.yiju.app.edit.template.FooterFactory;
import com.baidu.yiju.app.edit.template.NicknameFactory;
import com.baidu.yiju.app.edit.template.SexFactory;
import com.baidu.yiju.app.edit.template.SignatureFactory;

/**
 * json与模板的映射
 *
 */

public class UserInfoEditStyle extends SparseArray<FeedTemplateFactory> {

	public static final int INVALID = -1;
	public static final int AVATAR = 0;
	public static final int NICKNAME = 1;
	public static final int SEX = 2;
	public static final int BIRTHDAY = 3;
	public static final int AREA = 4;
	public static final int SIGNATURE = 5;
	/**
	 * from never returns FOOTER; only the loader's registration branch uses it.
	 */
	public static final int FOOTER = 10;

	/**
	 * Matches the key exactly; for example "city" gives AREA (4). Any other key, such as
	 * "user_name", gives INVALID, which has no factory. A null key throws NullPointerException
	 * from the string switch.
	 */
	public static int from(String seq) {
		int result = INVALID;
		switch (seq) {
			case "head_img":
				result = AVATAR;
				break;
			case "nick_name":
				result = NICKNAME;
				break;
			case "sex":
				result = SEX;
				break;
			case "birthday":
				result = BIRTHDAY;
				break;
			case "city":
				result = AREA;
				break;
			case "sign":
				result = SIGNATURE;
				break;
			default:
				result = INVALID;
				break;
		}
		return result;
	}

	/**
	 * isRegister reaches only the avatar, nickname, sex and signature factories; the birthday,
	 * area and footer factories do not take it.
	 */
	public UserInfoEditStyle(boolean isRegister) {
		// default template
		put(-2, new GoneLoadMoreFactory<>());
		// extra template
		put(AVATAR, new AvatarEditFactory(isRegister));
		put(NICKNAME, new NicknameFactory(isRegister));
		put(SEX, new SexFactory(isRegister));
		put(BIRTHDAY, new BirthdayFactory());
		put(AREA, new AreaFactory());
		put(SIGNATURE, new SignatureFactory(isRegister));
		put(FOOTER, new FooterFactory());
	}
}
