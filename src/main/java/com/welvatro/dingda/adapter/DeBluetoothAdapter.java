/*
 * List adapter for Bluetooth devices from a scan. It adds a device only when the list lacks it and
 * refreshes the list, and shows each device's name and address in the platform's two-line row.
 */
package com.welvatro.dingda.adapter;

import java.util.ArrayList;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The Bluetooth devices found by a scan, one row each (name and address), each device once.
 */
public class DeBluetoothAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

	public DeBluetoothAdapter(Context context) {
		this.mContext = context;
	}

	public void addDevice(BluetoothDevice device) {
		// BluetoothDevice.equals compares addresses, so repeated scan results for one device still
		// give a single row.
		if (!devices.contains(device)) {
			devices.add(device);
			notifyDataSetChanged();
		}
	}

	public BluetoothDevice getDevice(int position) {
		return devices.get(position);
	}

	public void clear() {
		devices.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; both text views are rewritten below, so no old values
		// remain.
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(
					android.R.layout.simple_list_item_2, parent, false);
		BluetoothDevice device = devices.get(position);
		String name = null;
		// getName can throw SecurityException on newer Android versions when the Bluetooth connect
		// permission is missing; the row then shows the same fallback as an unnamed device.
		try {
			name = device.getName();
		} catch (SecurityException e) {
			name = null;
		}
		((TextView) convertView.findViewById(android.R.id.text1))
				.setText(name == null || name.length() == 0 ? "未知设备" : name);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(device.getAddress());
		return convertView;
	}
}
