/*
 * Immutable holder for one font path, fixed at construction.
 */
package Fast.Const;

/**
 * 系统字体：assets中的字体文件路径
 */
public class SystemFont {
	private final String fontPath;

	public SystemFont(String fontPath) {
		this.fontPath = fontPath;
	}

	public String getFontPath() {
		return fontPath;
	}
}
