/*
 * Row type for a remembered login; id is the table's primary key.
 */
package Fast.Model;

import Fast.SQLite.DbKEY;

/**
 * 记住的登录账号
 */
public class UserRemember {
	@DbKEY
	public int id;
	public String username;
	public String password;
}
