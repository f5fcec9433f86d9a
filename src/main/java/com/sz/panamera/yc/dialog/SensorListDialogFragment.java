package com.sz.panamera.yc.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.acty.SensorSetting_Acty;
import com.sz.panamera.yc.tutk.DeviceInfo;

import java.util.ArrayList;

/**
 * Lists the cameras a sensor can be added to, by name; picking one opens the sensor settings. The list
 * passed in is not kept in the arguments, so a re-created fragment shows none.
 */
@SuppressLint("ValidFragment")
public class SensorListDialogFragment extends DialogFragment {

    private ArrayList<DeviceInfo> mList = new ArrayList<DeviceInfo>();

    public SensorListDialogFragment() {
    }

    public SensorListDialogFragment(ArrayList<DeviceInfo> list) {
        mList = list;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names = new String[mList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = mList.get(i).getName();
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.ui_sensor_pick)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(getActivity(), SensorSetting_Acty.class));
                        dismiss();
                    }
                }).create();
    }
}
