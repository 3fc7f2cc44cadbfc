/*
 * Queries the shared media store for audio flagged as music, sorted by title, into MusicInfo
 * entries whose lyric path is derived from the media file path.
 */
package Fast.Helper;

import Fast.Helper.MusicServiceHelper.MusicInfo;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地音乐
 */
public class MusicHelper {

	/**
	 * 读媒体库里的音乐; 歌词取与歌曲同名的.lrc文件. 读不到时返回空列表
	 */
	public static List<MusicInfo> getMediaListFormSD(Context context) {
		List<MusicInfo> list = new ArrayList<MusicInfo>();
		try {
			Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA},
					MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
			if (cursor == null) {
				return list;
			}
			try {
				while (cursor.moveToNext()) {
					MusicInfo music = new MusicInfo();
					music.song_name = cursor.getString(0);
					music.media_url = cursor.getString(1);
					// The extension after the last dot is replaced, so "/music/a.mp3" becomes
					// "/music/a.lrc". A path with no dot, or a dot only at index 0, gets ".lrc"
					// appended. A null DATA value throws here; the finally closes the cursor and
					// the outer catch returns the songs read so far.
					int dot = music.media_url.lastIndexOf('.');
					music.lyric_path = (dot > 0 ? music.media_url.substring(0, dot) : music.media_url) + ".lrc";
					list.add(music);
				}
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
