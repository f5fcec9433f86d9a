/*
 * Turns a list of QDevice objects into rows that show the device's name, its did and whether it is
 * paired, read from the xUtils database. addDevice adds a device only when no stored device has
 * the same did, compared without regard to case. Each row's four buttons share one listener that
 * knows the row's position. That listener forwards the click to a single ICoallBack as an action
 * code from 1 to 4. The adapter keeps the list it was given, not a copy.
 */
package com.sz.panamera.yc.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.bean.QDevice;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@SuppressLint("InflateParams")
public class DemoDevicesAdapter extends BaseAdapter {

    private Activity mActivity;

    private LayoutInflater mInflater;

    private List<QDevice> devices = new ArrayList<QDevice>();

    public DemoDevicesAdapter(Activity act, List<QDevice> list) {
        this.mActivity = act;
        this.mInflater = LayoutInflater.from(act);
        // A null list becomes an empty one so the other methods can iterate and clear without null
        // checks. Any other list is kept by reference, so the caller and the adapter share it.
        this.devices = list == null ? new ArrayList<QDevice>() : list;
    }

    public void addDevice(QDevice qDevice) {
        LogUtils.e("------------------4");
        // Linear scan over the current devices. A device whose did matches an existing one, such
        // as "AB12" against "ab12", is dropped, and the row count stays the same.
        for (QDevice qd : devices) {
            // getDid() is called on each stored device, so every device already in the list needs
            // a non-null did.
            if (qd.getDid().equalsIgnoreCase(qDevice.getDid())) {
                LogUtils.e(String.format("%s ?= %s", qd.getDid(), qDevice.getDid()));
                return;
            }
        }
        // 更新item
        LogUtils.e("item--position:" + "---");
        devices.add(qDevice);
        notifyDataSetChanged();
    }

    public void clearDevices() {
        // Notifies only when something was actually removed, so clearing an empty list does not
        // trigger a redraw.
        if (devices != null && devices.size() > 0) {
            devices.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public QDevice getItem(int position) {
        return devices == null ? null : devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever devices are added or cleared.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, which is why the class suppresses the InflateParams lint
            // warning.
            convertView = mInflater.inflate(R.layout.item_demo_device_manager, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final QDevice device = getItem(position);
        if (device != null) {
            try {
                // A fresh listener is made on each bind and captures the current position, so a
                // recycled row's buttons report the item it now shows.
                final MyListener myListener = new MyListener(position);
                holder.btn_pei.setOnClickListener(myListener);
                holder.btn_delete.setOnClickListener(myListener);
                holder.btn_on.setOnClickListener(myListener);
                holder.btn_off.setOnClickListener(myListener);
                holder.txt_type.setText(device.getName());
                holder.txt_did.setText(device.getDid());
                // Looks up the did in the database on every bind. A stored record means "已配对"
                // (paired), and no record means "未配对" (unpaired).
                QDevice bd = BaseApplication.getDbUtils().findById(QDevice.class, device.getDid());
                if (bd == null) {
                    holder.txt_state.setText("未配对");
                } else {
                    holder.txt_state.setText("已配对");
                }
            } catch (DbException e) {
                holder.txt_state.setText("");
                e.printStackTrace();
            }
        }
        return convertView;
    }

    /**
     * Fields are filled by xUtils from their ViewInject ids when the constructor runs inject.
     */
    static class ViewHolder {
        @ViewInject(R.id.btn_delete)
        Button btn_delete;
        @ViewInject(R.id.btn_pei)
        Button btn_pei;
        @ViewInject(R.id.btn_on)
        Button btn_on;
        @ViewInject(R.id.btn_off)
        Button btn_off;
        @ViewInject(R.id.txt_type)
        TextView txt_type;
        @ViewInject(R.id.txt_did)
        TextView txt_did;
        @ViewInject(R.id.txt_state)
        TextView txt_state;

        public ViewHolder(View v) {
            x.view().inject(this, v);
        }
    }

    private class MyListener implements View.OnClickListener {
        int mPosition;

        public MyListener(int inPosition) {
            mPosition = inPosition;

        }

        @Override
        public void onClick(View v) {
            Toast.makeText(mActivity, "" + mPosition, Toast.LENGTH_SHORT).show();
            LogUtils.e("点击--mPosition:" + mPosition);
            // Maps the clicked button's id to the action code and passes the item at the captured
            // position.
            switch (v.getId()) {
                case R.id.btn_pei:
                    icallBack.onClickButton(1, getItem(mPosition));
                    break;
                case R.id.btn_delete:
                    icallBack.onClickButton(2, getItem(mPosition));
                    break;
                case R.id.btn_on:
                    icallBack.onClickButton(3, getItem(mPosition));
                    break;
                case R.id.btn_off:
                    icallBack.onClickButton(4, getItem(mPosition));
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Stays null until setICoallBack is called. onClick calls it for every button press.
     */
    ICoallBack icallBack = null;

    /**
     * 监听器
     *
     */
    public interface ICoallBack {
        // 1 点击配对 2、点击删除 3、点on 4、点off
        void onClickButton(int action, QDevice device);
    }

    public void setICoallBack(ICoallBack iBack) {
        this.icallBack = iBack;
    }

}
