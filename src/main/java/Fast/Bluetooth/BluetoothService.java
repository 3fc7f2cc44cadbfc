/*
 * Drives a Bluetooth receipt printer from one object. Discovery results reach the caller through
 * the OnReceive callback, a connection is opened on a worker thread, and text and images are
 * turned into bytes and written to the socket's stream. Connection state lives in mState, mSocket
 * and mOut: ConnectToDevice fills them, and DisConnected or a failed write clears them, with
 * writes and teardown sharing the object's lock. The expected order is to scan or pick a bonded
 * device, connect, wait for the handler's connected report, then print. Printing before that
 * writes nothing.
 */
package Fast.Bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * 蓝牙打印机: 查找设备, 经SPP串口连接, 用ESC/POS指令打印文字和图片.
 * 连接状态经Handler报告: what=1, arg1 为 4 丢失连接, 5 连接失败, 6 连接成功
 */
@SuppressWarnings("MissingPermission")
public class BluetoothService {
	public interface OnReceiveDataHandleEvent {
		/** 每找到一个设备调用一次, 查找结束时传null */
		void OnReceive(BluetoothDevice device);
	}

	/**
	 * Standard Serial Port Profile id; the printer's RFCOMM service is looked up by it.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/** 连接状态 */
	private static final int STATE_NONE = 0;
	private static final int STATE_CONNECTING = 2;
	private static final int STATE_CONNECTED = 3;
	/**
	 * The what of every state report; the outcome is carried in arg1 as one of the three codes
	 * below.
	 */
	private static final int MESSAGE_STATE_CHANGE = 1;
	private static final int CONNECTION_LOST = 4;
	private static final int CONNECT_FAILED = 5;
	private static final int CONNECTED = 6;

	private final Context mContext;
	private final Handler mHandler;
	private final BluetoothAdapter mAdapter;
	/**
	 * volatile because the connect thread writes it while the UI thread reads it through getState.
	 */
	private volatile int mState = STATE_NONE;
	/** 0: 正在查找, 1: 没在查找 */
	private volatile int mScanState = 1;
	/**
	 * Guarded by this object's lock: set together after a connect and cleared together by
	 * DisConnected.
	 */
	private BluetoothSocket mSocket;
	private OutputStream mOut;
	private OnReceiveDataHandleEvent mOnReceive;

	/**
	 * Registered only while a scan runs. ACTION_FOUND forwards each device, and the
	 * discovery-finished broadcast marks the scan over and sends null as the end marker.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (device != null && mOnReceive != null) {
					mOnReceive.OnReceive(device);
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
				mScanState = 1;
				if (mOnReceive != null) {
					mOnReceive.OnReceive(null);
				}
			}
		}
	};

	public BluetoothService(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
		mAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	public int getState() {
		return mState;
	}

	/** 有无蓝牙 */
	public boolean HasDevice() {
		return mAdapter != null;
	}

	public boolean IsOpen() {
		return mAdapter != null && mAdapter.isEnabled();
	}

	/** 请用户打开蓝牙 */
	public void OpenDevice() {
		Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		if (!(mContext instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		mContext.startActivity(intent);
	}

	public int GetScanState() {
		return mScanState;
	}

	public Set<BluetoothDevice> GetBondedDevice() {
		// With no adapter, or a null set from the platform, an empty set comes back, so callers
		// can always iterate.
		Set<BluetoothDevice> devices = mAdapter == null ? null : mAdapter.getBondedDevices();
		return devices == null ? new HashSet<BluetoothDevice>() : devices;
	}

	public void setOnReceive(OnReceiveDataHandleEvent onReceive) {
		mOnReceive = onReceive;
	}

	/** 开始查找; 找到的设备经OnReceive报告 */
	public void ScanDevice() {
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// Stopping first cancels any running discovery and unregisters the receiver, so a repeated
		// call starts from a clean state.
		StopScan();
		mContext.registerReceiver(mReceiver, filter);
		mScanState = 0;
		// When discovery can't start, StopScan undoes the registration and resets the scan state;
		// no null end marker is sent in that case.
		if (!mAdapter.startDiscovery()) {
			StopScan();
		}
	}

	public void StopScan() {
		if (mAdapter != null && mAdapter.isDiscovering()) {
			mAdapter.cancelDiscovery();
		}
		// unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered,
		// which is the normal case when no scan is running.
		try {
			mContext.unregisterReceiver(mReceiver);
		} catch (IllegalArgumentException e) {
			// 没注册过
		}
		mScanState = 1;
	}

	/** 在后台线程连接地址为mac的设备 */
	public void ConnectToDevice(final String mac) {
		// Set before the thread starts, so getState reports connecting at once.
		mState = STATE_CONNECTING;
		new Thread() {
			@Override
			public void run() {
				try {
					BluetoothDevice device = mAdapter.getRemoteDevice(mac);
					// A running discovery slows the connection, so it is cancelled first.
					if (mAdapter.isDiscovering()) {
						mAdapter.cancelDiscovery();
					}
					BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
					// connect blocks until the link is up or fails. A failure here, or a malformed
					// mac rejected by getRemoteDevice, lands in the catch and reports
					// CONNECT_FAILED.
					socket.connect();
					// The fields are published under the object's lock, so write and DisConnected
					// never see a socket without its stream.
					synchronized (BluetoothService.this) {
						mSocket = socket;
						mOut = socket.getOutputStream();
						mState = STATE_CONNECTED;
					}
					report(CONNECTED);
				} catch (Exception e) {
					mState = STATE_NONE;
					report(CONNECT_FAILED);
				}
			}
		}.start();
	}

	/**
	 * Returns the service to STATE_NONE. Nothing is reported to the handler here, unlike after a
	 * failed write.
	 */
	public synchronized void DisConnected() {
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		mSocket = null;
		mOut = null;
		mState = STATE_NONE;
	}

	/** 打印一行文字(GBK编码) */
	public void PrintCharacters(String text) {
		try {
			// The appended newline ends the line, so each call prints one line. An encoding
			// failure is only logged.
			write((text + "\n").getBytes("GBK"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 以光栅位图(GS v 0)打印图片, 深色点打黑 */
	public void PrintImage(Bitmap bitmap) {
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		// Each raster row packs 8 dots per byte, rounded up: a 385-pixel-wide bitmap needs
		// (385+7)/8 = 49 bytes, and the last byte holds a single dot.
		int bytesPerRow = (width + 7) / 8;
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		// Header GS v 0 with mode 0, then the width in bytes and the height in dots, each written
		// low byte first; a width of 49 is written as 49, 0.
		data.write(0x1D);
		data.write('v');
		data.write('0');
		data.write(0);
		data.write(bytesPerRow & 0xFF);
		data.write(bytesPerRow >> 8);
		data.write(height & 0xFF);
		data.write(height >> 8);
		int[] pixels = new int[width];
		for (int y = 0; y < height; y++) {
			// Reading one pixel row at a time keeps memory at width ints instead of the whole
			// bitmap.
			bitmap.getPixels(pixels, 0, width, 0, y, width, 1);
			for (int b = 0; b < bytesPerRow; b++) {
				int bits = 0;
				for (int i = 0; i < 8; i++) {
					int x = b * 8 + i;
					if (x < width) {
						int p = pixels[x];
						// Weighted gray from 0 to 255. For example, pure red gives 255*30/100 =
						// 76, which is below 128 and prints.
						int gray = (Color.red(p) * 30 + Color.green(p) * 59 + Color.blue(p) * 11) / 100;
						// A dot prints only when it is mostly opaque and dark, so transparent
						// pixels stay white whatever their color.
						if (Color.alpha(p) > 127 && gray < 128) {
							// The leftmost pixel of each group takes the high bit: i = 0 sets 0x80
							// and i = 7 sets 0x01. Padding past the width stays 0.
							bits |= 0x80 >> i;
						}
					}
				}
				data.write(bits);
			}
		}
		data.write('\n');
		write(data.toByteArray());
	}

	/** 写到打印机; 写不出去时断开并报告丢失连接 */
	private synchronized void write(byte[] bytes) {
		// When not connected, the bytes are dropped without an error.
		if (mOut == null) {
			return;
		}
		try {
			mOut.write(bytes);
			mOut.flush();
		} catch (IOException e) {
			// A failed write tears the connection down first, so later prints are dropped until a
			// new connect succeeds.
			DisConnected();
			report(CONNECTION_LOST);
		}
	}

	private void report(int arg1) {
		// arg2 is unused and set to -1; the message is handled on the handler's thread.
		mHandler.obtainMessage(MESSAGE_STATE_CHANGE, arg1, -1).sendToTarget();
	}
}
