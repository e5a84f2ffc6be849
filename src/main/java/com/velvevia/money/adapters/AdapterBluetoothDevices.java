/*
 * Lists Bluetooth devices by name and hardware address and reports a tap on a row to an
 * OnItemClickListener with the device and its position. setDevicesList replaces the list as a
 * whole and refreshes every row.
 */
package com.velvevia.money.adapters;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvevia.money.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterBluetoothDevices extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context ctx;
	/**
	 * Replaced as a whole by setDevicesList, never changed item by item here.
	 */
	private List<BluetoothDevice> items;

	//interface variable
	private OnItemClickListener mOnItemClickListener;

	//click event interface
	public interface OnItemClickListener {
		void onItemClick(View view, BluetoothDevice obj, int position);
	}

	public class OriginalViewHolder extends RecyclerView.ViewHolder {

		TextView deviceNameText;
		TextView deviceAddressText;
		LinearLayout parentLayout;

		OriginalViewHolder(View v) {
			super(v);
			deviceNameText = (TextView) v.findViewById(R.id.txtDeviceName);
			deviceAddressText = (TextView) v.findViewById(R.id.txtDeviceAddress);
			parentLayout = (LinearLayout) v.findViewById(R.id.lytParent);
		}
	}

	public AdapterBluetoothDevices(Context context, List<BluetoothDevice> items) {
		this.items = items;
		ctx = context;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof OriginalViewHolder) {
			final OriginalViewHolder viewHolder = (OriginalViewHolder) holder;
			final BluetoothDevice obj = items.get(position);

			viewHolder.deviceNameText.setText(obj.getName());
			viewHolder.deviceAddressText.setText(obj.getAddress());

			// The position is fixed when the row is bound; after setDevicesList every row rebinds,
			// so positions match the new list.
			viewHolder.parentLayout.setOnClickListener(view -> {
				if (mOnItemClickListener != null)
					mOnItemClickListener.onItemClick(view, obj, position);
			});
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_bluetooth_item_row, parent, false);
		return new OriginalViewHolder(v);
	}

	//public method for adapter

	public void setDevicesList(ArrayList<BluetoothDevice> mDeviceList) {
		this.items = mDeviceList;
		// Needed because the new list may differ in size and order; without it, rows keep showing
		// old devices and getItemCount disagrees with the rows already laid out.
		notifyDataSetChanged();
	}

	//click event methods
	public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
		this.mOnItemClickListener = mItemClickListener;
	}
}
