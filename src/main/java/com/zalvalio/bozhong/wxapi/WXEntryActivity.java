/*
 * Adds nothing of its own; all behavior comes from the Fast.Activity.WXEntryActivity base class.
 */
package com.zalvalio.bozhong.wxapi;

public class WXEntryActivity extends Fast.Activity.WXEntryActivity {

}
