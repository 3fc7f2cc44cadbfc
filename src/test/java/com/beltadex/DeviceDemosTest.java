/*
 * Runs the Bluetooth printing, photo and video demo screens on Robolectric's device shadows and
 * checks their results through logs, saved files and the bytes sent to the printer. Events that
 * Robolectric does not produce are raised by the test itself: a surface becoming ready, a device
 * being found and discovery ending. The camera shadow is replaced so that a picture has real
 * pixels.
 */
package com.beltadex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import Fast.Dialog.MyBluetoothDialog;
import Fast.Helper.MobileHelper;
import Fast.View.MyTakePhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import support.Screens;
import support.Ui;

/** The Bluetooth printer, photo and video demos on Robolectric's Bluetooth, camera and recorder. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDemosTest {
	/** Robolectric's camera hands an empty picture; this one hands a 320x240 JPEG, as a camera does. */
	@Implements(Camera.class)
	public static class CameraWithPicture extends ShadowCamera {
		@RealObject
		private Camera camera;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			jpeg.onPictureTaken(out.toByteArray(), camera);
		}
	}

	private static String lastLog(String tag) {
		List<String> logs = Ui.logs(tag);
		// Returns an empty string rather than failing when nothing was logged, so the assertions
		// report the missing line through their message.
		return logs.isEmpty() ? "" : logs.get(logs.size() - 1);
	}

	/** The window system shows the preview surface. */
	private static void surfaceCreated(ViewGroup cameraView) {
		SurfaceView surface = (SurfaceView) cameraView.getChildAt(0);
		SurfaceHolder holder = surface.getHolder();
		// A SurfaceView in Robolectric never creates its surface, so the callbacks registered on
		// its holder are called by hand.
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(holder);
		}
	}

	@Test
	@Config(shadows = CameraWithPicture.class)
	public void takesAPhotoAndSavesItTurnedUpright() {
		test__Fast_View_MyTakePhotoView a = Screens.demo(test__Fast_View_MyTakePhotoView.class);
		surfaceCreated((ViewGroup) a.findViewById(R.id.myTakePhotoView1));
		Ui.click(a, "拍照");

		String log = lastLog("test__Fast_View_MyTakePhotoView");
		assertTrue(log, log.startsWith("onSuccess=" + MobileHelper.getSDPath() + "/a/"));
		Bitmap photo = BitmapFactory.decodeFile(log.substring("onSuccess=".length()));
		// The 320x240 picture is saved as 240 wide and 320 tall, so the demo turned it by a
		// quarter turn.
		assertEquals(240, photo.getWidth());
		assertEquals(320, photo.getHeight());
	}

	@Test
	@Config(shadows = CameraWithPicture.class)
	public void aPhotoTakenBeforeAFolderIsSetLeavesTheCameraReadyForTheNext() {
		test__Fast_View_MyTakePhotoView a = Screens.demo(test__Fast_View_MyTakePhotoView.class);
		MyTakePhotoView photo = a.findViewById(R.id.myTakePhotoView1);
		surfaceCreated(photo);
		// The first shot is taken with an empty output folder; the test only requires that a
		// second shot, taken after a folder is set, still logs onSuccess.
		photo.setOutputDir("");
		Ui.click(a, "拍照");
		photo.setOutputDir(MobileHelper.getSDPath() + "/a");
		Ui.click(a, "拍照");
		assertTrue(lastLog("test__Fast_View_MyTakePhotoView").startsWith("onSuccess="));
	}

	@Test
	public void recordsUntilStoppedIntoItsFile() {
		// The device's back camera records high quality as MPEG-4, H.264 at 640x480.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Camera id 0 is registered as the back camera and given a high-quality profile, so the
		// recorder has a camera and a profile to configure from.
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(30,
				CamcorderProfile.QUALITY_HIGH, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 1048576, 30,
				640, 480, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
		test__Fast_View_MyVideoRecordView a = Screens.demo(test__Fast_View_MyVideoRecordView.class);
		surfaceCreated((ViewGroup) a.findViewById(R.id.myVideoRecView1));
		Ui.click(a, "录制");
		// The view counts recorded seconds on a timer of its own.
		Ui.waitFor("two seconds recorded", () -> lastLog("test__Fast_View_MyVideoRecordView").equals("onProgress=value:2 max:10"));
		Ui.click(a, "停止");

		assertEquals("onSuccess=state0," + MobileHelper.getSDPath() + "/a/test1.mp4", lastLog("test__Fast_View_MyVideoRecordView"));
		assertTrue(new File(MobileHelper.getSDPath() + "/a").isDirectory());
	}

	private static byte[] read(InputStream in, int n) throws Exception {
		byte[] b = new byte[n];
		for (int i = 0; i < n; ) {
			// read may return fewer bytes than asked for, so the loop keeps reading until n bytes
			// have arrived.
			i += in.read(b, i, n - i);
		}
		return b;
	}

	@Test
	public void connectsTheBondedPrinterAndPrintsTextAPictureAndThePage() throws Exception {
		// Connecting and scanning need these runtime permissions; the adapter is also switched on
		// and the printer bonded before the demo opens, so the dialog lists the printer first.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.BLUETOOTH_SCAN);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(printer).setName("打印机");
		shadowOf(adapter).setBondedDevices(Collections.singleton(printer));

		Ui.fresh();
		test__Fast_Dialog_MyBluetoothDialog a = Screens.demo(test__Fast_Dialog_MyBluetoothDialog.class);
		Ui.click(a, "蓝牙打印");
		Dialog dialog = ShadowDialog.getLatestDialog();
		Ui.click(dialog, R.id.btn_scan);
		// the bonded printer first, then each one found until discovery ends
		Ui.waitFor("discovery", adapter::isDiscovering);
		// Robolectric's discovery finds nothing by itself, so a device is reported through the
		// same broadcast the system sends.
		a.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice("66:77:88:99:AA:BB")));
		Ui.idle(100);
		ListView devices = dialog.findViewById(R.id.lv_device);
		assertEquals("打印机\n00:11:22:33:44:55", devices.getAdapter().getItem(0));
		assertEquals("66:77:88:99:AA:BB", devices.getAdapter().getItem(1).toString().split("\n")[1]);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.layoutscan).getVisibility());
		// The scanning layout stays visible until this broadcast, after which the dialog shows a
		// toast and hides it.
		a.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		Ui.toast("扫描完毕");
		assertEquals(View.GONE, dialog.findViewById(R.id.layoutscan).getVisibility());
		devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
		Ui.toast("连接成功");

		BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.randomUUID());
		// The sink yields whatever the demo writes to the printer's socket, in the order it was
		// sent.
		InputStream printed = shadowOf(socket).getOutputStreamSink();
		Ui.click(a, "打印文字");
		// The demo's text is expected as GBK bytes: 44 characters and a newline.
		byte[] text = "beltadex.beltadex.beltadex.beltadex.beltadex\n".getBytes("GBK");
		assertArrayEquals(text, read(printed, text.length));

		// A raster picture: GS v 0, then its width in bytes and its height.
		Ui.click(a, "打印图片");
		byte[] head = read(printed, 4);
		assertArrayEquals(new byte[]{0x1D, 'v', '0', 0}, head);
		// Drains the rest of the picture so that the page's header is the next thing read.
		read(printed, printed.available());

		// The page: a snapshot of the WebView that the demo keeps hidden. Robolectric's WebView loads no page,
		// so a minimum size stands in for the page's (a small one: the socket's pipe holds 1 KB).
		a.findViewById(R.id.webview).setMinimumWidth(64);
		a.findViewById(R.id.webview).setMinimumHeight(100);
		Ui.click(a, "打印网页");
		assertTrue(printed.available() > 0);
		// 64 pixels give 64 / 8 = 8 bytes per row and 100 rows, each value written as a low byte
		// then a high byte; 8 × 100 pixel bytes plus the 8-byte header make 808 bytes, under the
		// pipe's 1 KB.
		assertArrayEquals(new byte[]{0x1D, 'v', '0', 0, 64 / 8, 0, 100, 0}, read(printed, 8));
	}

	@Test
	public void theBluetoothDialogStopsUpdatingItsStatusOnceClosed() {
		Ui.fresh();
		test__Fast_Dialog_MyBluetoothDialog a = Screens.demo(test__Fast_Dialog_MyBluetoothDialog.class);
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		Ui.click(a, "蓝牙打印");
		Ui.idle(300);
		ShadowDialog.getLatestDialog().dismiss();
		Ui.waitFor("no new status updater", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(
				t -> !before.contains(t) && t.getClass().getName().startsWith(MyBluetoothDialog.class.getName())));
	}
}
