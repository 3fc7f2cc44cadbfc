/*
 * Opens helper demo screens and checks what they leave behind through Robolectric shadows: a
 * posted notification, date and time pickers writing into text fields, a bound music service
 * playing songs with lyrics, and the photo helper's camera-then-crop round trip. The music tests
 * share openPlayer. It must run before the screen opens, so that the service binding, the media
 * durations and the lyric file already exist when the activity starts. lyricLine then reads back
 * what the lyric view paints. The photo tests answer each started activity themselves: first the
 * camera's result, then the cropper's.
 */
package com.beltadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Fast.Activity.ICropImageActivity;
import Fast.Config.AppConfig;
import Fast.Dialog.MySFProgrssDialog;
import Fast.Helper.DateTimeHelper;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import support.Screens;
import support.Ui;

/** The notification, date, music and photo helper demos, opened from the demo launcher. */
@RunWith(RobolectricTestRunner.class)
public class HelperDemosTest {

	@Test
	public void theNotificationReopensItsScreen() {
		Activity screen = Screens.demo(test__Fast_Helper_NotifyHelper.class);
		screen.findViewById(R.id.button1).performClick();
		NotificationManager manager = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first notification posted by button1 must carry a pending intent back to this demo
		// class. Its when must equal the fixed stamp parsed with the same pattern, so both sides
		// use the same time zone.
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(test__Fast_Helper_NotifyHelper.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(DateTimeHelper.formatToDate("2015-08-24 02:12", "yyyy-MM-dd HH:mm").getTime(), notification.when);
	}

	@Test
	public void aDateAndATimePickedGoIntoTheirFields() {
		Activity screen = Screens.demo(test__Fast_Helper_DatePickerHelper.class);
		screen.findViewById(R.id.button1).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 1 is February; 2016 is a leap year, so the
		// 29th exists, and the field shows the month as 2 with no padding.
		date.updateDate(2016, 1, 29);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Ui.idle(100);
		assertEquals("2016-2-29", ((EditText) screen.findViewById(R.id.editText1)).getText().toString());

		screen.findViewById(R.id.button2).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The field shows the hour unpadded and the minute padded to two digits, so 9 and 5 become
		// 9:05.
		time.updateTime(9, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Ui.idle(100);
		assertEquals("9:05", ((EditText) screen.findViewById(R.id.editText2)).getText().toString());
	}

	/** Binds the demo's playback service and gives every song 200 s of sound, as Robolectric plays none. */
	private static test__Fast_Helper_MusicServiceHelper openPlayer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// setupService creates the service, and registering its binder under this ComponentName
		// makes the demo's bindService connect to this very instance.
		test__Fast_Helper_MusicServiceHelper_MusicService service = Robolectric.setupService(test__Fast_Helper_MusicServiceHelper_MusicService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, test__Fast_Helper_MusicServiceHelper_MusicService.class), service.onBind(new Intent()));
		// Every source reports a 200000 ms duration, which the screen shows as 03:20; the 100 is
		// the preparation delay in ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 100));
		// The lyric file is named after the song title and lives in the app directory. Its two
		// timed lines start at 0.5 s and 4 s, and the lyric assertions rely on those times.
		try (FileWriter lyric = new FileWriter(AppConfig.get(app).getCurrAppDir() + "/偏偏喜欢你.lrc")) {
			lyric.write("[ti:偏偏喜欢你]\n[00:00.50]愁绪挥不去苦闷散不去\n[00:04.00]为何我心一片空虚\n");
		}
		return Screens.demo(test__Fast_Helper_MusicServiceHelper.class);
	}

	/** The lyric line that the lyric view draws in its middle, the one being sung. */
	private static String lyricLine(Activity screen) {
		View lyric = screen.findViewById(R.id.lyricView1);
		// The view is drawn into an offscreen canvas of its own size, so the shadow canvas records
		// each drawText call with its coordinates.
		Canvas canvas = new Canvas(Bitmap.createBitmap(lyric.getWidth(), lyric.getHeight(), Bitmap.Config.ARGB_8888));
		lyric.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
			// Only text drawn exactly at half the view's height counts; if no line sits there,
			// null comes back.
			if (drawn.getDrawnTextEvent(i).y == lyric.getHeight() / 2f) {
				return drawn.getDrawnTextEvent(i).text;
			}
		}
		return null;
	}

	@Test
	public void thePlayerPlaysPausesSkipsSeeksAndFollowsTheLyrics() throws Exception {
		test__Fast_Helper_MusicServiceHelper screen = openPlayer();
		// The wait ends once the latest dialog is the MySFProgrssDialog and it has closed, which
		// marks the local songs as read.
		Ui.waitFor("the local songs read", () -> ShadowDialog.getLatestDialog() instanceof MySFProgrssDialog
				&& !ShadowDialog.getLatestDialog().isShowing());
		View play = screen.findViewById(R.id.btn_play);
		play.performClick();
		// 1.5 s of idle time makes the position read 00:01 and puts playback past 0.5 s, inside
		// the first lyric line.
		Ui.idle(1500);
		assertEquals("陈百强-偏偏喜欢你", Ui.text(screen, "SongName"));
		// Play stays disabled while a song plays, and pause enables it again.
		assertFalse(play.isEnabled());
		assertEquals("00:01", Ui.text(screen, "currentPosition"));
		assertEquals("03:20", Ui.text(screen, "duration"));
		assertEquals("愁绪挥不去苦闷散不去", lyricLine(screen));

		SeekBar bar = screen.findViewById(R.id.seekBar1);
		// Tapping the middle of the bar seeks to roughly half of 200000 ms, so the progress is
		// over 50000. 600 ms later it must still be within 1000 of that value, and the 4 s lyric
		// line is the one sung.
		Ui.tap(bar, bar.getWidth() / 2f, 5);
		int sought = bar.getProgress();
		Ui.idle(600);
		assertTrue(sought > 50000 && Math.abs(bar.getProgress() - sought) < 1000);
		assertEquals("为何我心一片空虚", lyricLine(screen));

		screen.findViewById(R.id.btn_pause).performClick();
		assertTrue(play.isEnabled());
		// Next moves to the second song and starts it, which disables play again; previous returns
		// to the first song.
		screen.findViewById(R.id.btn_next).performClick();
		assertEquals("世界第一等", Ui.text(screen, "SongName"));
		assertFalse(play.isEnabled());
		screen.findViewById(R.id.btn_prev).performClick();
		assertEquals("陈百强-偏偏喜欢你", Ui.text(screen, "SongName"));
	}

	@Test
	public void theModeTurnsAndASongTappedInThePlaylistPlays() throws Exception {
		test__Fast_Helper_MusicServiceHelper screen = openPlayer();
		TextView mode = screen.findViewById(R.id.btn_mode);
		mode.performClick();
		assertEquals("顺序播放", mode.getText().toString());

		screen.findViewById(R.id.btn_music).performClick();
		Dialog playlist = null;
		// The playlist is taken to be the shown dialog that holds listView1; if several match, the
		// last one wins.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.findViewById(R.id.listView1) != null) {
				playlist = dialog;
			}
		}
		ListView songs = playlist.findViewById(R.id.listView1);
		// Fresh row views are built from the adapter: the "播放" tag view is visible in row 1 and
		// gone in row 0. Tapping row 0 must play "世界第一等" and close the playlist.
		assertEquals(View.VISIBLE, songs.getAdapter().getView(1, null, songs).findViewWithTag("播放").getVisibility());
		View first = songs.getAdapter().getView(0, null, songs);
		assertEquals(View.GONE, first.findViewWithTag("播放").getVisibility());
		songs.performItemClick(first, 0, 0);
		assertEquals("世界第一等", Ui.text(screen, "SongName"));
		assertFalse(playlist.isShowing());
	}

	@Test
	public void aPhotoTakenIsTurnedAndCroppedToTheDemosShapeAndShown() throws Exception {
		Ui.fresh();
		test__Fast_Helper_PhotoHelper screen = Screens.demo(test__Fast_Helper_PhotoHelper.class);
		screen.findViewById(R.id.imageView1).performClick();
		Ui.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), "拍照");
		ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		// The camera intent carries its output Uri in EXTRA_OUTPUT. A 1000x600 JPEG is written
		// there, and RESULT_OK is sent with no data because the file itself is the result.
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);

		// The OK result makes the screen start the cropper for result. That activity is built from
		// the same intent, rotated right and confirmed, and its result code and intent are handed
		// back to the screen.
		ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		ICropImageActivity cropper = Robolectric.buildActivity(ICropImageActivity.class, crop.intent).setup().get();
		Ui.click(cropper, R.id.rotateRight);
		Ui.click(cropper, R.id.okBtn);
		shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
		// turned upright, the 1000x600 photo is 600 wide; the demo's 591:173 part of it is as wide
		assertEquals(600, shown.getWidth());
		// 600 wide at 591:173 gives a height near 175.6, which must be a whole number of pixels,
		// so the ratio is compared with 0.05 of slack.
		assertEquals(591f / 173, (float) shown.getWidth() / shown.getHeight(), 0.05);
	}

	@Test
	public void thePhotoPanelOfTheDemoOpenedAgainIsItsOwn() {
		Ui.fresh();
		test__Fast_Helper_PhotoHelper first = Screens.demo(test__Fast_Helper_PhotoHelper.class);
		first.findViewById(R.id.imageView1).performClick();
		// The first screen's popup is cancelled with "取消" and the screen finished before the demo
		// opens again.
		Ui.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), "取消");
		first.finish();

		test__Fast_Helper_PhotoHelper again = Screens.demo(test__Fast_Helper_PhotoHelper.class);
		again.findViewById(R.id.imageView1).performClick();
		// The new popup's content view must be built on the second activity, not on the finished
		// first one.
		assertSame(again, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getContext());
	}
}
