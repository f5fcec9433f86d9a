/*
 * Lists Sensor entries, with an indicator icon and text fields chosen by the sensor's online state
 * and switches. An online sensor gets a red icon and a red label appended to its name when
 * isElectricize is true, and a blue icon otherwise. Its temperature and humidity show their values
 * when their switches are on, and the sensor_text_13 string when they are off. An offline sensor
 * gets a gray icon, a disconnect suffix on its name, and sensor_text_14 in all three fields. List
 * handling, with shared references, index removal and notification, follows the same pattern as
 * PersonAdapter.
 */
package com.sz.panamera.yc.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.bean.Person;
import com.sz.panamera.yc.bean.Sensor;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@SuppressLint("InflateParams")
public class SensorAdapter extends BaseAdapter {

    private Activity mActivity;

    private LayoutInflater mInflater;

    private List<Sensor> devices = new ArrayList<Sensor>();

    public SensorAdapter(Activity act) {
        this.mActivity = act;
        this.mInflater = LayoutInflater.from(act);
    }

    public void addList(List<Sensor> list) {
        devices.addAll(list);
        notifyDataSetChanged();
    }

    public void addPerson(Sensor mSensor) {
        devices.add(mSensor);
        notifyDataSetChanged();
    }

    public void setList(List<Sensor> list) {
        if (list != null) {
            // A non-null list is stored by reference, so later adds and removals change the
            // caller's list. A null list keeps the current data but still notifies.
            devices = list;
        }
        notifyDataSetChanged();
    }

    public List<Sensor> getList() {
        return devices == null ? new ArrayList<Sensor>() : devices;
    }

    public void clearDevices() {
        if (devices != null && devices.size() > 0) {
            devices.clear();
            notifyDataSetChanged();
        }
    }

    public void removeposition(int p) {
        // Removes by index, so p must be in range or List.remove throws.
        devices.remove(p);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Sensor getItem(int position) {
        return devices == null ? null : devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The item is looked up first, so an invalid position throws before any inflation.
        final Sensor mSensor = devices.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sensor_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every branch sets all five views, so a recycled row never keeps the icon or text of the
        // sensor it showed before.
        if (mSensor.isOnline()) {
            if (mSensor.isElectricize()) {
                holder.image_light.setImageDrawable(ContextCompat.getDrawable(mActivity, R.mipmap.icon_deng_red));
                holder.text_name.setText(mSensor.getName());

                // The label is wrapped in parentheses so it reads as a suffix after the name.
                String label = "(" + mActivity.getString(R.string.sensor_text_11) + ")";
                SpannableString spanttt = new SpannableString(label);// 定义需要添加不同效果的lable
                // The span covers the whole label, from 0 to its length, so the full suffix
                // including the parentheses is red.
                spanttt.setSpan(new ForegroundColorSpan(Color.RED), 0, label.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 设置文字颜色
                // append adds the spanned label after the plain name, so only the suffix is
                // coloured.
                holder.text_name.append(spanttt);
            } else {
                holder.image_light.setImageDrawable(ContextCompat.getDrawable(mActivity, R.mipmap.icon_deng_blue));
                holder.text_name.setText(mSensor.getName());
            }
            if (mSensor.isTempSwitch()) {
                holder.text_temp.setText(mSensor.getTemperature());
            } else {
                holder.text_temp.setText(mActivity.getString(R.string.sensor_text_13));
            }
            if (mSensor.isHumSwitch()) {
                holder.text_hum.setText(mSensor.getHumidity());
            } else {
                holder.text_hum.setText(mActivity.getString(R.string.sensor_text_13));
            }
            if (mSensor.isMoveSwitch()) {
                // The movement field shows only fixed strings: sensor_text_12 when the switch is
                // on and sensor_text_13 when it is off.
                holder.text_move.setText(mActivity.getString(R.string.sensor_text_12));
            } else {
                holder.text_move.setText(mActivity.getString(R.string.sensor_text_13));
            }
        } else {
            holder.image_light.setImageDrawable(ContextCompat.getDrawable(mActivity, R.mipmap.icon_deng_gray));
            // The offline name is a plain concatenated string, so no colour span is applied in
            // this branch.
            holder.text_name.setText(mSensor.getName() + "(" + mActivity.getString(R.string.connstus_disconnect) + ")");
            holder.text_temp.setText(mActivity.getString(R.string.sensor_text_14));
            holder.text_hum.setText(mActivity.getString(R.string.sensor_text_14));
            holder.text_move.setText(mActivity.getString(R.string.sensor_text_14));
        }
        return convertView;
    }

    static class ViewHolder {
        @ViewInject(R.id.image_light)
        ImageView image_light;
        @ViewInject(R.id.text_name)
        TextView text_name;
        @ViewInject(R.id.text_temp)
        TextView text_temp;
        @ViewInject(R.id.text_hum)
        TextView text_hum;
        @ViewInject(R.id.text_move)
        TextView text_move;

        public ViewHolder(View v) {
            x.view().inject(this, v);
        }

    }

    /**
     * Stays null until setDelListener is called, and it can be replaced at any time.
     */
    private DelListener mDelListener = null;

    public void setDelListener(DelListener l) {
        mDelListener = l;
    }

    public interface DelListener {
        void onDel(int position, Person mSensor);

        void onSelect(Person mSensor);
    }
}
