/*
 * Lists the emoji drawables of the selected set and wraps a text token in an ImageSpan, so the
 * token is drawn as that picture. The chosen set is static, so calling setEmojiStyle on any
 * instance changes what every later readEmojiList call returns.
 */
package Fast.View;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情: 两套表情图(1: emoji_*, 2: emoji2_*), 每个表情在文字里写作"[图名]"
 */
public class MyEmojiHepler {
	/**
	 * 1 by default; any value other than 2 reads the first set.
	 */
	private static int mEmojiStyle = 1;

	public static class EmojiModel {
		/** 表情图的资源id */
		public int id;
		/** 写进文字里的记号, 如"[emoji_1]" */
		public String character;
		/** 表情图名 */
		public String name;

		public EmojiModel(int id, String character, String name) {
			this.id = id;
			this.character = character;
			this.name = name;
		}
	}

	/**
	 * 选用第几套表情(1或2), 之后readEmojiList读这一套
	 */
	public void setEmojiStyle(int emojiStyle) {
		mEmojiStyle = emojiStyle;
	}

	public static List<EmojiModel> readEmojiList(Context context) {
		List<String> names = new ArrayList<String>();
		if (mEmojiStyle == 2) {
			for (int i = 1; i <= 97; i++) names.add("emoji2_" + i);
		} else {
			for (int i = 1; i <= 71; i++) names.add("emoji_" + i);
			// The first set tries names 1 to 71 and 179 to 224, 117 names in all; a name with no
			// drawable is dropped at the lookup below.
			for (int i = 179; i <= 224; i++) names.add("emoji_" + i);
		}
		List<EmojiModel> list = new ArrayList<EmojiModel>();
		for (String name : names) {
			int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
			if (id != 0) {
				list.add(new EmojiModel(id, "[" + name + "]", name));
			}
		}
		return list;
	}

	/**
	 * 把记号token换成表情图显示
	 */
	public static SpannableString addFace(Context context, int drawableId, String token) {
		Drawable drawable = context.getResources().getDrawable(drawableId);
		// A 20dp square in pixels; for example, density 3 gives 60px.
		int size = (int) (context.getResources().getDisplayMetrics().density * 20);
		drawable.setBounds(0, 0, size, size);
		SpannableString text = new SpannableString(token);
		// The span covers the whole token, so the text still holds the "[name]" characters while
		// only the picture is drawn.
		text.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, token.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return text;
	}
}
