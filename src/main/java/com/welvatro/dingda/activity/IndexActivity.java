/*
 * Hosts three tab fragments, switched by a RadioGroup, plus a Bluetooth LE unlock flow.
 * blueTooth() checks the adapter, permissions and enabled state. It then scans only for devices
 * advertising the lock service, with a 10-second timeout. The first result stops the scan and
 * opens a GATT connection. Discovered services lead to writing OPEN to the write characteristic,
 * and a toast confirms a successful write. device, gatt and mScanning are shared between UI code
 * and Bluetooth callbacks. onDestroy stops any scan and closes the connection.
 */
package com.welvatro.dingda.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelUuid;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.welvatro.dingda.DemoFragmentActivity;
import com.welvatro.dingda.R;
import com.welvatro.fragement.IndexFragment;
import com.welvatro.fragement.Myfragement;
import com.welvatro.fragement.Neighborfragment;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.util.ArrayList;
import java.util.UUID;

import xtom.frame.util.XtomToastUtil;

/**
 * 首页：首页、邻里、我的三个标签，以及首页开锁用的蓝牙门锁连接
 */
public class IndexActivity extends DemoFragmentActivity implements RadioGroup.OnCheckedChangeListener {
	// 门锁的蓝牙串口模块：服务FFE0，写特征FFE1，开锁指令"ABB\r\n"(4142420d0a)
	private static final UUID LOCK_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	private static final UUID LOCK_WRITE = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
	private static final byte[] OPEN = { 0x41, 0x42, 0x42, 0x0d, 0x0a };
	/**
	 * Scan timeout in milliseconds.
	 */
	private static final long SCAN_PERIOD = 10000;

	private RadioGroup tabs;
	private Handler handler = new Handler();
	private BluetoothLeScanner scanner;
	/**
	 * volatile because both are written from Bluetooth callbacks and read from UI code.
	 */
	private volatile BluetoothDevice device;
	private volatile BluetoothGatt gatt;
	/**
	 * Reset to false at the start of every blueTooth() call. It becomes true only once a scanner
	 * was obtained.
	 */
	private boolean isbleable;
	// 正在搜索或已连接门锁
	private volatile boolean mScanning;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_index);
		super.onCreate(savedInstanceState);
		// Shows whichever tab is checked at start. tabs must already have been found by findView.
		showTab(tabs.getCheckedRadioButtonId());
	}

	@Override
	protected void onDestroy() {
		// The scan is stopped first, then the connection is closed.
		stopScan();
		disconnect();
		super.onDestroy();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

	}

	@Override
	protected void findView() {
		tabs = (RadioGroup) findViewById(R.id.index_tabs);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		tabs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		showTab(checkedId);
	}

	/** 显示选中的标签页，其余隐藏；标签页第一次显示时才创建 */
	private void showTab(int checkedId) {
		// Index i links each button id to fragment tag "tab"+i and to the class chosen at the
		// creation step. Keep this order in step with that ternary.
		int[] ids = { R.id.index_tab_home, R.id.index_tab_neighbor, R.id.index_tab_mine };
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		for (int i = 0; i < ids.length; i++) {
			// Looking fragments up by tag means each is created once, then only hidden or shown,
			// so it keeps its state across tab switches.
			Fragment fragment = manager.findFragmentByTag("tab" + i);
			if (ids[i] != checkedId) {
				if (fragment != null)
					transaction.hide(fragment);
			} else if (fragment != null) {
				transaction.show(fragment);
			} else {
				fragment = i == 0 ? new IndexFragment() : i == 1 ? new Neighborfragment() : new Myfragement();
				transaction.add(R.id.index_content, fragment, "tab" + i);
			}
		}
		// All hide, show and add operations are applied in one commit.
		transaction.commit();
	}

	/** 开始搜索门锁，找到后连接并发送开锁指令 */
	public void blueTooth() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		isbleable = false;
		if (adapter == null) {
			showTextDialog("您的手机不支持蓝牙");
			return;
		}
		if (!permitted())
			return;
		if (!adapter.isEnabled()) {
			// Asks the system to turn Bluetooth on and returns. Scanning does not start until
			// blueTooth() is called again.
			startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
			return;
		}
		scanner = adapter.getBluetoothLeScanner();
		if (scanner == null)
			return;
		isbleable = true;
		// Clears any earlier scan and connection. device is reset so scanCallback accepts the next
		// result.
		stopScan();
		disconnect();
		device = null;
		mScanning = true;
		ArrayList<ScanFilter> filters = new ArrayList<ScanFilter>();
		filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(LOCK_SERVICE)).build());
		scanner.startScan(filters, new ScanSettings.Builder().build(), scanCallback);
		// Removed again by stopScan. If it fires first, it ends the search with a "not found"
		// toast.
		handler.postDelayed(scanTimeout, SCAN_PERIOD);
	}

	public boolean getIsbleable() {
		return isbleable;
	}

	public boolean ismScanning() {
		return mScanning;
	}

	public void connect() {
		// Connects only when a device was found and no connection exists, so repeated calls don't
		// open a second one.
		if (device != null && gatt == null)
			gatt = device.connectGatt(this, false, gattCallback);
	}

	public void disconnect() {
		// The field is nulled before closing, so the g == gatt check in onConnectionStateChange
		// ignores this connection's own disconnect event.
		BluetoothGatt g = gatt;
		gatt = null;
		if (g != null) {
			g.disconnect();
			g.close();
		}
	}

	private void stopScan() {
		handler.removeCallbacks(scanTimeout);
		// The scanner is stopped only while a scan runs and no device is set. onScanResult relies
		// on this by calling stopScan before it assigns device.
		if (scanner != null && mScanning && device == null)
			scanner.stopScan(scanCallback);
	}

	/** Android 6起搜索蓝牙需要运行时权限(12起为附近设备权限)，缺少时申请，允许后再按一次开锁 */
	private boolean permitted() {
		// Below API 23 there are no runtime permissions to check.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return true;
		// From API 31 both scan and connect permissions are needed. From API 23 to 30, fine
		// location is needed.
		String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? new String[] {
				Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT }
				: new String[] { Manifest.permission.ACCESS_FINE_LOCATION };
		for (String permission : permissions)
			if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				// Requests the whole set, with code 1, as soon as any one is missing. The method
				// returns false without waiting for the answer.
				requestPermissions(permissions, 1);
				return false;
			}
		return true;
	}

	private Runnable scanTimeout = new Runnable() {
		@Override
		public void run() {
			stopScan();
			// If a device was found, mScanning stays true while the connection proceeds.
			if (device == null) {
				mScanning = false;
				XtomToastUtil.showShortToast(mContext, "未找到门锁");
			}
		}
	};

	private ScanCallback scanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			// Only the first scan result is used.
			if (device != null)
				return;
			stopScan();
			device = result.getDevice();
			connect();
		}

		@Override
		public void onScanFailed(int errorCode) {
			// On scan failure the timeout is dropped and mScanning cleared, and no message is
			// shown.
			handler.removeCallbacks(scanTimeout);
			mScanning = false;
		}
	};

	private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				// Services must be discovered before the write characteristic can be looked up.
				g.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED && g == gatt) {
				disconnect();
				mScanning = false;
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			BluetoothGattService service = g.getService(LOCK_SERVICE);
			// If the service or the characteristic is missing, nothing is written and no message
			// is shown.
			BluetoothGattCharacteristic write = service == null ? null : service.getCharacteristic(LOCK_WRITE);
			if (write != null) {
				write.setValue(OPEN);
				g.writeCharacteristic(write);
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS)
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						XtomToastUtil.showShortToast(mContext, "开门指令已发送");
					}
				});
		}
	};
}
