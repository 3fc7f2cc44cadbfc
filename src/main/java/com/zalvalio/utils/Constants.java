/*
 * Shared server base addresses, plus a static isD3Login flag that can still be changed at run
 * time.
 */
package com.zalvalio.utils;

/**
 * 常量
 * 
 */
public class Constants {
	public static final String url = "http://203.0.113.10";
	public static final String Image_url = "http://203.0.113.10:81/statics/uploads/";
	public static boolean isD3Login = true;
}
