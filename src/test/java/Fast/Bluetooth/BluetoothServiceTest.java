package Fast.Bluetooth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import Fast.Dialog.MyBluetoothDialog;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.beltadex.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.Ui;

@RunWith(RobolectricTestRunner.class)
public class BluetoothServiceTest {

	@Test
	public void aScanListsTheBondedPrinterThenEachOneFoundUntilDiscoveryEnds() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("00:11:22:33:44:55")));
		// The dialog keeps its service in a static field: start from a released one and release it after.
		MyBluetoothDialog printer = MyBluetoothDialog.getInstance(screen);
		printer.Bluetooth_DisConnected();
		printer.show();
		Dialog dialog = ShadowDialog.getLatestDialog();

		dialog.findViewById(R.id.btn_scan).performClick();
		Ui.waitFor("discovery", adapter::isDiscovering);
		screen.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice("66:77:88:99:AA:BB")));
		ListView list = (ListView) dialog.findViewById(R.id.lv_device);
		Ui.idle(100);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("66:77:88:99:AA:BB", list.getAdapter().getItem(1).toString().split("\n")[1]);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.layoutscan).getVisibility());

		screen.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		Ui.idle(100);
		assertEquals("扫描完毕", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, dialog.findViewById(R.id.layoutscan).getVisibility());
		printer.Bluetooth_DisConnected();
	}
}
