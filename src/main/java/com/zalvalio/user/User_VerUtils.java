/*
 * DbModel specialised to UserInfo.Verify; all storage behaviour comes from DbModel.
 */
package com.zalvalio.user;

import Fast.SQLite.DbModel;

import android.content.Context;

/**
 * 本地保存的登录用户
 */
public class User_VerUtils extends DbModel<UserInfo.Verify> {

	public User_VerUtils(Context context) {
		super(context);
	}
}
