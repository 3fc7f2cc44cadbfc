/*
 * Holds the one user record that FastUtils saves and reads. The id field carries the DbKEY
 * annotation from Fast.SQLite.
 */
package com.zalvalio.user;

import Fast.SQLite.DbKEY;

/**
 * 用户登录返回实体类
 * 
 */
public class UserInfo {
	/**
	 * Plain public fields, filled one by one in FastUtils.saveUserInfo, which always sets isfirst
	 * to "0".
	 */
	public static class Verify {
		/**
		 * 用户账号
		 */
		@DbKEY
		public String id;
		/**
		 * 用户昵称
		 */
		public String username;
		/**
		 * 用户电话
		 */
		public String mobile;
		/**
		 * 用户积分
		 */
		public int score;
		/**
		 * 用户邮箱
		 */
		public String email;
		/**
		 * 用户密码
		 */
		public String password;
		/**
		 * 用户头像
		 */
		public String img;
		/**
		 * 用户余额
		 */
		public int money;
		/**
		 * 是不是第一次登陆
		 */
		public String isfirst;

	}
}
