/*
 * Exposes Fast.Activity.WXPayEntryActivity under this package by subclassing it, with no added
 * behavior.
 */
package com.beltadex.wxapi;

public class WXPayEntryActivity extends Fast.Activity.WXPayEntryActivity {
}
