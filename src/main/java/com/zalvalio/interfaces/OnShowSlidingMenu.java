/*
 * Declares a single no-argument callback, showSlidMenu, for implementers to provide.
 */
package com.zalvalio.interfaces;

public interface OnShowSlidingMenu {
	public abstract void showSlidMenu();
}
