/*
 * Wraps a full-screen Bluetooth printer panel and the printing calls behind one shared instance
 * and one static BluetoothService. show() builds the dialog, then show_001 creates the state
 * handler and, only if none exists, the service. show_002 then uses that service to wire the
 * disconnect, check and scan buttons, the device list, the end-of-scan handler and a status
 * poller, so the service must exist before show_002 runs. Scanning lists bonded devices first and
 * then appends the devices the service reports, and tapping a row connects by the address at the
 * end of its text. PrintString and PrintImage send only when the service reports state 3, which
 * the status text shows as connected.
 */
package Fast.Dialog;

import Fast.Bluetooth.BluetoothService;
import Fast.Helper.BitmapHelper;
import Fast.Helper.UtilHelper2;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltadex.R;

import java.util.Set;

/**
 * 蓝牙打印对话框
 */
@SuppressWarnings("deprecation")
public class MyBluetoothDialog {
    /*Instance*/
    private final String TAG = "MyBluetoothDialog";
    /**
     * Single shared instance; getInstance creates it on first use, and no shown code sets it back
     * to null.
     */
    private static MyBluetoothDialog instance = null;
    private Context context = null;
    private ArrayAdapter<String> mNewDevicesArrayAdapter = null;
    private BaseDialog wd = null;
    private Handler handler = null;
    private static final int REQUEST_EX = 1;
    // 控件
    private Button checkButton;
    private Button bt_scan;
    private Button bt_disconnect;
    private Button bt_print;
    private TextView tv_status;
    private final boolean tvFlag = true;
    private ListView deviceList;
    private LinearLayout layoutscan;
    private Thread tv_update;
    private final Thread bt_update = null;
    private Set<BluetoothDevice> devices;
    /**
     * Static, so one service is shared by every show() and outlives the dialog; show_001 builds it
     * only while it is null, and only Bluetooth_DisConnected sets it back to null.
     */
    private static BluetoothService mBTService = null;
    private Handler mhandler;
    // Message types sent from the BluetoothService Handler

    private static final int MESSAGE_STATE_CHANGE = 1;
    private static final int MESSAGE_READ = 2;
    private static final int MESSAGE_WRITE = 3;
    private static final int MESSAGE_DEVICE_NAME = 4;
    private static final int MESSAGE_TOAST = 5;

    /**
     * The context is replaced on every call, even when the instance already existed, so the next
     * show() and every toast use the context passed most recently.
     */
    public static MyBluetoothDialog getInstance(Context context) {
        if (instance == null) {
            instance = new MyBluetoothDialog();
        }
        instance.context = context;
        return instance;
    }

    /**
     * A new BaseDialog and new views are created on each call; show_001 must run first because
     * show_002 registers a receive callback on mBTService at once.
     */
    public void show() {
        wd = new BaseDialog(context, R.layout.fast_dialog_mybluetoothdialog_show, WindowType.FullScreen);
        wd.show();
        show_001();
        show_002();
    }

    private void show_001() {

        deviceList = (ListView) wd.__.get(R.id.lv_device);
        layoutscan = (LinearLayout) wd.__.get(R.id.layoutscan);
        layoutscan.setVisibility(View.GONE);

        // Reacts only to MESSAGE_STATE_CHANGE and picks a toast from arg1: 4 shows lost
        // connection, 5 connection failed and 6 connected. Any other arg1 or message type is
        // ignored.
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MESSAGE_STATE_CHANGE:
                        switch (msg.arg1) {
                            case 4:
                                UtilHelper2.showToast(context, "丢失连接");
                                break;
                            case 5:
                                UtilHelper2.showToast(context, "连接失败");
                                break;
                            case 6:
                                UtilHelper2.showToast(context, "连接成功");
                                break;
                        }
                        break;
                }
            }
        };

        // The handler reaches the service only here, so when a service already exists from an
        // earlier show() the new mhandler is built but not passed to it.
        if (mBTService == null)
            mBTService = new BluetoothService(context, mhandler);

    }

    private void show_002() {

        /*Init*/
        bt_disconnect = (Button) wd.__.get(R.id.btn_disconnect);
        bt_disconnect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disconnects only in state 3; in any other state, or with no service, the tap
                // does nothing and shows no toast.
                if (mBTService != null && mBTService.getState() == 3) {
                    mBTService.DisConnected();
                    UtilHelper2.showToast(context, "已断开蓝牙设备");
                    return;
                }
            }
        });
        checkButton = (Button) wd.__.get(R.id.btn_check);
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mBTService.HasDevice()) {
                    UtilHelper2.showToast(context, "有蓝牙设备");
                } else {
                    UtilHelper2.showToast(context, "没找到蓝牙设备");
                }

            }
        });
        bt_scan = (Button) wd.__.get(R.id.btn_scan);
        bt_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While Bluetooth is closed, a tap only asks the service to open it and returns,
                // so the user taps again to scan; a GetScanState of 0 also ends the tap with no
                // change.
                try {
                    if (!mBTService.IsOpen()) {
                        mBTService.OpenDevice();
                        return;
                    }

                    if (mBTService.GetScanState() == 0) {
                        return;
                    }
                    UtilHelper2.showToast(context, "正在扫描...");
                    layoutscan.setVisibility(View.VISIBLE);
                    // The adapter is created during show_002's setup, before any tap can arrive,
                    // so it is not null here; clearing drops the rows from an earlier scan.
                    mNewDevicesArrayAdapter.clear();

                    devices = mBTService.GetBondedDevice();
                    if (devices.size() > 0) {
                        for (BluetoothDevice device : devices) {
                            // Each row is the name, a newline, then the address, so the address is
                            // always the last part of the text; the item click handler depends on
                            // this layout.
                            mNewDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
                        }
                    }
                    deviceList.setAdapter(mNewDevicesArrayAdapter);
                    // ScanDevice runs on its own thread so the tap returns at once; found devices
                    // arrive through the OnReceive callback below.
                    new Thread() {

                        @Override
                        public void run() {
                            mBTService.ScanDevice();
                        }
                    }.start();
                } catch (Exception e) {
                    UtilHelper2.showToast(context, "扫描失败:" + e.getMessage());
                }
            }
        });

        mNewDevicesArrayAdapter = new ArrayAdapter<String>(context, R.layout.fast_dialog_mybluetoothdialog_item);
        // A non-null device adds a row in the same format as bonded devices. A null device marks
        // the end of the scan and sends what = 1 to handler, which is assigned further down in
        // this method before any scan can start.
        mBTService.setOnReceive(new BluetoothService.OnReceiveDataHandleEvent() {
            @Override
            public void OnReceive(BluetoothDevice bd) {
                if (bd != null) {
                    mNewDevicesArrayAdapter.add(bd.getName() + "\n" + bd.getAddress());
                } else {
                    // 扫描结束
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }
        });
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (!mBTService.IsOpen()) {
                        mBTService.OpenDevice();
                    } else {
                        // A GetScanState of 0 sends what = 2, which only hides the scanning bar.
                        if (mBTService.GetScanState() == 0) {
                            Message msg = new Message();
                            msg.what = 2;
                            handler.sendMessage(msg);
                        }
                        int state = mBTService.getState();
                        // The status text shows state 2 as connecting, so a tap during a
                        // connection attempt is ignored; otherwise any current connection is
                        // dropped before connecting to the tapped device.
                        if (state != 2) {
                            // 列表项最后17个字符为设备地址
                            String name = ((TextView) view).getText().toString();
                            // A Bluetooth address written as six two-digit hex pairs joined by
                            // five colons is 17 characters. If a row's text is shorter than 17,
                            // substring throws and the catch below shows the failure toast.
                            String address = name.substring(name.length() - 17);
                            mBTService.DisConnected();
                            mBTService.ConnectToDevice(address);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UtilHelper2.showToast(context, "连接到蓝牙失败:" + e.getMessage());
                }
            }
        });
        // Handles the scan messages from the OnReceive callback and the item click: 1 stops the
        // scan, hides the scanning bar and reports it finished; 2 only hides the bar.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        mBTService.StopScan();
                        layoutscan.setVisibility(View.GONE);
                        UtilHelper2.showToast(context, "扫描完毕");
                        break;
                    case 2:
                        layoutscan.setVisibility(View.GONE);
                        break;
                }
            }
        };

        tv_status = (TextView) wd.__.get(R.id.tv_status);

        // Polls every 200 ms and posts the text to the view's thread. tvFlag is final and true, so
        // the loop ends only when interrupted, which happens when the dialog's views go.
        tv_update = new Thread() {
            public void run() {
                while (tvFlag) {
                    try {
                        sleep(200);
                    } catch (InterruptedException e1) {
                        return;
                    }
                    // The poller does not run on the UI thread, so the text is set through post on
                    // the view's own thread.
                    tv_status.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mBTService != null) {
                                if (mBTService.getState() == 3) {
                                    tv_status.setText("已连接到蓝牙设备");
                                } else if (mBTService.getState() == 2) {
                                    tv_status.setText("正在连接到蓝牙设备");
                                } else {
                                    tv_status.setText("没有连接到蓝牙设备");
                                }
                            }
                        }
                    });
                }
            }
        };
        tv_update.start();
        // A final copy lets the listener stop exactly this thread, even after a later show()
        // assigns a new poller to tv_update.
        final Thread poller = tv_update;
        tv_status.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // An interrupt during sleep ends run at once. An interrupt that lands while the
                // loop is posting leaves the flag set, so the next sleep throws and the loop still
                // returns.
                poller.interrupt();
            }
        });
    }

    /**
     * 打印文本
     */
    public void PrintString(String strMsg) {
        // Bluetooth_IsOpen only tests that a service exists; when the service exists but is not in
        // state 3, the text is dropped without a toast.
        if (!Bluetooth_IsOpen()) {
            UtilHelper2.showToast(context, "蓝牙未打开");
            return;
        }

        if (mBTService.getState() != 3) {
            return;
        }
        mBTService.PrintCharacters(strMsg);
    }

    /**
     * 打印图片
     */
    public void PrintImage(Bitmap bitmapcode) {
        if (!Bluetooth_IsOpen()) {
            UtilHelper2.showToast(context, "蓝牙未打开");
            return;
        }
        if (bitmapcode == null) {
            UtilHelper2.showToast(context, "打印图片不能为空");
            return;
        }
        if (mBTService.getState() != 3) {
            return;
        }
        // The image is scaled with 384 passed as both width and height before it is sent.
        bitmapcode = BitmapHelper.getBitmapScale(bitmapcode, 384, 384);
        mBTService.PrintImage(bitmapcode);
    }

    /**
     * 蓝牙是否开启
     */
    public boolean Bluetooth_IsOpen() {
        // Returns true whenever a service object exists, whether or not the adapter is on; the
        // scan and item handlers test mBTService.IsOpen instead.
        boolean state = false;
        try {
            if (mBTService != null) {
                state = true;
            }
        } catch (Exception e) {
            state = false;
        }
        return state;
    }

    /**
     * 释放蓝牙设备
     */
    public void Bluetooth_DisConnected() {
        // After this call, the print methods report Bluetooth as not open until a later show()
        // creates a new service.
        try {
            if (mBTService != null) {
                mBTService.DisConnected();
                mBTService = null;
            }
        } catch (Exception e) {
        }

    }

}
