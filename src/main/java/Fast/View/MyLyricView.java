/*
 * Shows the lines of a .lrc file with the current line centred and highlighted. setLyricPath
 * reloads the lines through the static read and drops its times; the caller picks the line with
 * setIndex, usually by matching a play position against the times read gives it. onDraw places
 * every line relative to mIndex and skips those well off screen.
 */
package Fast.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 歌词视图: 读.lrc文件, 当前行居中高亮
 */
public class MyLyricView extends View {
	/**
	 * Matches a time tag such as [01:02], [01:02.50] or [01:02:500]; group 3, the fraction, is
	 * optional.
	 */
	private static final Pattern TIME = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");
	private String mPath;
	private final List<String> mTexts = new ArrayList<String>();
	private int mIndex = -1;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initThis();
	}

	private void initThis() {
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
	}

	/**
	 * 换歌词文件; 与当前文件相同时不重读
	 */
	public void setLyricPath(String lrcPath) {
		// Null-safe comparison; the same path returns at once and keeps the current line.
		if (lrcPath == null ? mPath == null : lrcPath.equals(mPath)) {
			return;
		}
		mPath = lrcPath;
		mTexts.clear();
		mIndex = -1;
		// Only the texts are kept here; a fresh times list receives the times and is dropped.
		read(lrcPath, new ArrayList<Integer>(), mTexts);
		invalidate();
	}

	/**
	 * 高亮第line行并居中
	 */
	public void setIndex(int line) {
		mIndex = line;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float lineHeight = mPaint.getTextSize() * 1.8f;
		float centerY = getHeight() / 2f;
		for (int i = 0; i < mTexts.size(); i++) {
			float y = centerY + (i - Math.max(mIndex, 0)) * lineHeight;
			// Lines more than one line height outside the view are not drawn.
			if (y < -lineHeight || y > getHeight() + lineHeight) {
				continue;
			}
			mPaint.setColor(i == mIndex ? Color.parseColor("#ff6600") : Color.GRAY);
			canvas.drawText(mTexts.get(i), getWidth() / 2f, y, mPaint);
		}
	}

	/**
	 * 读.lrc文件, 按时间排好放入times(毫秒)和texts; 一行可带多个时间; 非UTF-8的文件按GBK读
	 */
	public static void read(String lrcPath, List<Integer> times, List<String> texts) {
		String content;
		try {
			File file = new File(lrcPath);
			// File.length() sizes the buffer; the loop keeps reading because one read may return
			// fewer bytes than asked.
			byte[] data = new byte[(int) file.length()];
			FileInputStream in = new FileInputStream(file);
			try {
				int n = 0;
				while (n < data.length) {
					int r = in.read(data, n, data.length - n);
					if (r < 0) break;
					n += r;
				}
			} finally {
				in.close();
			}
			try {
				// REPORT makes malformed bytes throw rather than be replaced, which is what sends
				// the content to the GBK fallback.
				content = Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
						.decode(ByteBuffer.wrap(data)).toString();
			} catch (CharacterCodingException e) {
				content = new String(data, "GBK");
			}
		} catch (Exception e) {
			// Any failure to open or read leaves both lists as they were.
			return;
		}
		for (String line : content.split("\r?\n")) {
			Matcher m = TIME.matcher(line);
			List<Integer> lineTimes = new ArrayList<Integer>();
			int end = 0;
			// Tags count only when each begins where the previous ended, from the line start. In
			// "[00:01][00:03]Hi" both are read; a tag later in the text ends the loop and stays in
			// the text.
			while (m.find() && m.start() == end) {
				// The fraction is padded and cut to three digits as milliseconds: "5" gives 500,
				// "50" gives 500, "123" gives 123. So [01:02.5] becomes 60000 + 2000 + 500 =
				// 62500.
				String frac = m.group(3) == null ? "0" : (m.group(3) + "00").substring(0, 3);
				lineTimes.add(Integer.parseInt(m.group(1)) * 60000 + Integer.parseInt(m.group(2)) * 1000 + Integer.parseInt(frac));
				end = m.end();
			}
			// A line with no tag gives no times, so it adds nothing.
			String text = line.substring(end).trim();
			for (int time : lineTimes) {
				int at = 0;
				while (at < times.size() && times.get(at) <= time) at++;
				times.add(at, time);
				texts.add(at, text);
			}
		}
	}
}
