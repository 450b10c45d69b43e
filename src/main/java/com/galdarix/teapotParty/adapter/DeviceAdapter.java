/*
 * Lists DeviceVo entries by name and MAC address. Each row has a QR-code area whose click is
 * passed to an OnQrCodeClickListener along with the row position and MAC. The device list can come
 * from the constructor or from setDevList, and the listener from setListener; either may be null.
 */
package com.galdarix.teapotParty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.usdk.model.DeviceVo;

import java.util.List;

public class DeviceAdapter extends BaseAdapter {

	private Context mContext;
	private List<DeviceVo> devList;
	private OnQrCodeClickListener listener;

	public DeviceAdapter(Context context) {
		this.mContext = context;
	}
	
	public DeviceAdapter(Context context, List<DeviceVo> devList) {
		this.mContext = context;
		this.devList = devList;
	}
	
	/**
	 * This only replaces the reference, so the rows on screen change after notifyDataSetChanged is
	 * called.
	 */
	public void setDevList(List<DeviceVo> devList) {
		this.devList = devList;
	}

	public void setListener(OnQrCodeClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows appear before a list is supplied.
		return devList != null ? devList.size() : 0;
	}

	@Override
	public DeviceVo getItem(int pos) {
		// A position at or past the count gives null, and getView then skips binding that row.
		return getCount() > pos ? devList.get(pos) : null;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}
	
	/**
	 * 二维码点击事件
	 */
	public interface OnQrCodeClickListener {
		void onQrCodeClick(int position, String mac);
	}
	

	@Override
	public View getView(final int pos, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_device_layout, parent, false);
			holder = new ViewHolder();
			holder.tvDevName = (TextView) view.findViewById(R.id.tv_dev_name);
			holder.tvDevMac = (TextView) view.findViewById(R.id.tv_dev_mac);
			holder.llQRCode = (LinearLayout) view.findViewById(R.id.ll_qrcode);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		DeviceVo deviceVO = getItem(pos);
		if (deviceVO != null) {
			final String mac = deviceVO.getMac();
			
			holder.tvDevName.setText(deviceVO.getName());
			holder.tvDevMac.setText(mac);
			
			if (deviceVO.getDevice() != null) {
				deviceVO.getDevice().getNetType();
				deviceVO.getDevice().getStatus();
			}
			

			// A new click listener is set on every bind, so a recycled row reports its current
			// position and MAC. The field is read at click time, so a listener set later still
			// receives clicks.
			holder.llQRCode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onQrCodeClick(pos, mac);
					}
				}
			});

			
		}
		return view;
	}

	/**
	 * Caches the three child views of a row so findViewById runs only when a row is first
	 * inflated.
	 */
	private static class ViewHolder {
		private TextView tvDevName;
		private TextView tvDevMac;
		private LinearLayout llQRCode;
	}

}
