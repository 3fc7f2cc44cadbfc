/*
 * Holds the demo's shared response model and a generator of fake rows.
 */
package com.beltadex;

import java.util.ArrayList;

/**
 * 示例公用的数据模型和测试数据
 */
public class test__Comm {

	/**
	 * 资讯列表 /ZX/ZXList 的返回
	 */
	public static class test {
		public String info;
		public int total;

		public static class Value {
			public String pic;
			public String title;
		}
	}

	/**
	 * Returns count rows numbered from 1 in info, each carrying count as total; zero or a negative
	 * count gives an empty list.
	 */
	public static ArrayList<test> getTestData(int count) {
		ArrayList<test> list = new ArrayList<test>();
		for (int i = 0; i < count; i++) {
			test item = new test();
			item.info = "测试数据" + (i + 1);
			item.total = count;
			list.add(item);
		}
		return list;
	}
}
