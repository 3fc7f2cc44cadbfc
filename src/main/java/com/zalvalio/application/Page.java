/*
 * Keeps the running Application in a static field from onCreate on, so getInstance returns null
 * before that.
 */
package com.zalvalio.application;

import Fast.Config.AppConfig;

import android.app.Application;

import java.io.File;

/**
 * 应用程序
 */
public class Page extends Application {
	private static Page instance;

	public static Page getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/**
	 * 清除缓存：图片缓存和网络请求缓存
	 */
	public void deleteCurrAppCacheDir() {
		deleteFiles(new File(AppConfig.get(this).getCurrImageDir()));
		deleteFiles(new File(AppConfig.get(this).getCurrUrlDir()));
	}

	/**
	 * Depth-first: each entry's contents go before the entry itself, because a directory must be
	 * empty to delete. The top directory is kept and failed deletes are ignored. A plain file
	 * lists as null, so the recursion stops there.
	 */
	private void deleteFiles(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				deleteFiles(file);
				file.delete();
			}
		}
	}
}
