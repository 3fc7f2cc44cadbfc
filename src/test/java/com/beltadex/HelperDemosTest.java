package com.beltadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import support.Ui;

/** The notification, date, music and photo helper demos, opened from the demo launcher. */
@RunWith(RobolectricTestRunner.class)
public class HelperDemosTest {

	@Test
	public void theNotificationReopensItsScreen() {
		Activity screen = Demos.open(test__Fast_Helper_NotifyHelper.class);
		screen.findViewById(R.id.button1).performClick();
		NotificationManager manager = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(test__Fast_Helper_NotifyHelper.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(DateTimeHelper.formatToDate("2015-08-24 02:12", "yyyy-MM-dd HH:mm").getTime(), notification.when);
	}

	@Test
	public void aDateAndATimePickedGoIntoTheirFields() {
		Activity screen = Demos.open(test__Fast_Helper_DatePickerHelper.class);
		screen.findViewById(R.id.button1).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2016, 1, 29);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Ui.idle(100);
		assertEquals("2016-2-29", ((EditText) screen.findViewById(R.id.editText1)).getText().toString());

		screen.findViewById(R.id.button2).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(9, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Ui.idle(100);
		assertEquals("9:05", ((EditText) screen.findViewById(R.id.editText2)).getText().toString());
	}

	/** Binds the demo's playback service and gives every song 200 s of sound, as Robolectric plays none. */
	private static test__Fast_Helper_MusicServiceHelper openPlayer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		test__Fast_Helper_MusicServiceHelper_MusicService service = Robolectric.setupService(test__Fast_Helper_MusicServiceHelper_MusicService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, test__Fast_Helper_MusicServiceHelper_MusicService.class), service.onBind(new Intent()));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 100));
		try (FileWriter lyric = new FileWriter(AppConfig.get(app).getCurrAppDir() + "/偏偏喜欢你.lrc")) {
			lyric.write("[ti:偏偏喜欢你]\n[00:00.50]愁绪挥不去苦闷散不去\n[00:04.00]为何我心一片空虚\n");
		}
		return Demos.open(test__Fast_Helper_MusicServiceHelper.class);
	}

	private static String text(Activity screen, String tag) {
		return ((TextView) screen.getWindow().getDecorView().findViewWithTag(tag)).getText().toString();
	}

	@Test
	public void thePlayerPlaysPausesSkipsAndSeeks() throws Exception {
		test__Fast_Helper_MusicServiceHelper screen = openPlayer();
		Ui.waitFor("the local songs read", () -> ShadowDialog.getLatestDialog() instanceof MySFProgrssDialog
				&& !ShadowDialog.getLatestDialog().isShowing());
		View play = screen.findViewById(R.id.btn_play);
		play.performClick();
		Ui.idle(1500);
		assertEquals("陈百强-偏偏喜欢你", text(screen, "SongName"));
		assertFalse(play.isEnabled());
		assertEquals("00:01", text(screen, "currentPosition"));
		assertEquals("03:20", text(screen, "duration"));

		SeekBar bar = screen.findViewById(R.id.seekBar1);
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 5, 0));
		int sought = bar.getProgress();
		Ui.idle(600);
		assertTrue(sought > 50000 && Math.abs(bar.getProgress() - sought) < 1000);

		screen.findViewById(R.id.btn_pause).performClick();
		assertTrue(play.isEnabled());
		screen.findViewById(R.id.btn_next).performClick();
		assertEquals("世界第一等", text(screen, "SongName"));
		assertFalse(play.isEnabled());
	}

	@Test
	public void theModeTurnsAndASongTappedInThePlaylistPlays() throws Exception {
		test__Fast_Helper_MusicServiceHelper screen = openPlayer();
		TextView mode = screen.findViewById(R.id.btn_mode);
		mode.performClick();
		assertEquals("顺序播放", mode.getText().toString());

		screen.findViewById(R.id.btn_music).performClick();
		Dialog playlist = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.findViewById(R.id.listView1) != null) {
				playlist = dialog;
			}
		}
		ListView songs = playlist.findViewById(R.id.listView1);
		assertEquals(View.VISIBLE, songs.getAdapter().getView(1, null, songs).findViewWithTag("播放").getVisibility());
		View first = songs.getAdapter().getView(0, null, songs);
		assertEquals(View.GONE, first.findViewWithTag("播放").getVisibility());
		songs.performItemClick(first, 0, 0);
		assertEquals("世界第一等", text(screen, "SongName"));
		assertFalse(playlist.isShowing());
	}

	@Test
	public void aPhotoTakenIsCroppedToTheDemosShapeAndShown() throws Exception {
		test__Fast_Helper_PhotoHelper screen = Demos.open(test__Fast_Helper_PhotoHelper.class);
		screen.findViewById(R.id.imageView1).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag("拍照").performClick();
		ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);

		ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		ICropImageActivity cropper = Robolectric.buildActivity(ICropImageActivity.class, crop.intent).setup().get();
		cropper.findViewById(R.id.okBtn).performClick();
		shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
		assertEquals(591f / 173, (float) shown.getWidth() / shown.getHeight(), 0.05);
	}
}
