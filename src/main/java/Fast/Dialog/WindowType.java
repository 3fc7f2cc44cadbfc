/*
 * Enumerates four window-size modes as plain constants with no fields or behaviour.
 */
package Fast.Dialog;

/**
 * 窗口尺寸：原样、全屏、宽度充满、高度充满
 */
public enum WindowType {
	None, FullScreen, MaxWidth, MaxHeight
}
