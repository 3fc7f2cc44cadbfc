/*
 * Lazy singleton: the first getInstance call creates the object and later calls return it; getHost
 * always returns the same fixed host.
 */
package com.beltadex;

/**
 * 示例使用的服务器
 */
public class test__Page {
	private static test__Page instance;

	public static test__Page getInstance() {
		if (instance == null) {
			instance = new test__Page();
		}
		return instance;
	}

	public String getHost() {
		return "http://203.0.113.10";
	}
}
