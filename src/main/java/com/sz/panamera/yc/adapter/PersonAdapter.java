/*
 * Lists Person entries with a name, a photo count out of 20, a delete button and a select button,
 * both reporting to an optional DelListener. Only the last row shows a footer with the number of
 * remaining places, computed as 20 minus the number of persons. setList keeps the caller's list by
 * reference, so later adds and removals change that same list.
 */
package com.sz.panamera.yc.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.bean.Person;
import com.sz.panamera.yc.globle.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@SuppressLint("InflateParams")
public class PersonAdapter extends BaseAdapter {

    private Activity mActivity;

    private LayoutInflater mInflater;

    /**
     * Starts empty and is replaced wholesale by setList.
     */
    private List<Person> devices = new ArrayList<Person>();

    public PersonAdapter(Activity act) {
        this.mActivity = act;
        this.mInflater = LayoutInflater.from(act);
    }

    public void addList(List<Person> list) {
        devices.addAll(list);
        notifyDataSetChanged();
    }

    public void addPerson(Person mPerson) {
        devices.add(mPerson);
        notifyDataSetChanged();
    }

    public void setList(List<Person> list) {
        if (list != null) {
            // A null list is ignored, but the view is still notified. A non-null list is stored by
            // reference and not copied.
            devices = list;
        }
        notifyDataSetChanged();
    }

    public List<Person> getList() {
        // Returns the adapter's live list, so changes made through it show on the next refresh.
        return devices == null ? new ArrayList<Person>() : devices;
    }

    public void clearDevices() {
        if (devices != null && devices.size() > 0) {
            devices.clear();
            notifyDataSetChanged();
        }
    }

    public void removeposition(int p) {
        // Removes by index, so p must be between 0 and getCount() - 1, or List.remove throws.
        devices.remove(p);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Person getItem(int position) {
        return devices == null ? null : devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The item is fetched before the view is resolved, so an out-of-range position throws
        // before any view work happens.
        final Person mPerson = devices.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_person, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Bound on every call so recycled rows act on their current item
        holder.btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e(position + "---btn_del:" + mPerson.getName());
                if (mDelListener != null) {
                    mDelListener.onDel(position, mPerson);
                }
            }
        });
        holder.btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e(position + "---btn_add:" + mPerson.getName());
                if (mDelListener != null) {
                    mDelListener.onSelect(mPerson);
                }
            }
        });
        holder.text_name.setText(mPerson.getName());
        // Shows the count as "n/20", for example "5/20".
        holder.text_num.setText(mPerson.getPhotograph_number() + "/20");
        // The footer shows only on the last row, and every other row hides it, which matters
        // because rows are recycled. Example: with 3 persons, row 2 shows the footer formatted
        // with 20 - 3 = 17.
        if (position == getCount() - 1) {
            holder.layout.setVisibility(View.VISIBLE);
            String exchange = mActivity.getString(R.string.sense_text_11, Integer.valueOf(20 - getCount()));
            // The formatted string is parsed as HTML so that markup in the resource text is
            // rendered as styling.
            holder.text_.setText(Html.fromHtml(exchange));
        } else {
            holder.layout.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        @ViewInject(R.id.btn_add)
        Button btn_add;
        @ViewInject(R.id.btn_del)
        ImageButton btn_del;
        @ViewInject(R.id.text_name)
        TextView text_name;
        @ViewInject(R.id.text_num)
        TextView text_num;
        @ViewInject(R.id.text_)
        TextView text_;
        @ViewInject(R.id.layout)
        FrameLayout layout;

        public ViewHolder(View v) {
            x.view().inject(this, v);
        }

    }

    private DelListener mDelListener = null;

    public void setDelListener(DelListener l) {
        mDelListener = l;
    }

    public interface DelListener {
        void onDel(int position, Person mPerson);

        void onSelect(Person mPerson);
    }
}
