/*
 * Shows a toast for a server result code at the moment of construction; afterwards the object only
 * holds the Context.
 */
package com.sz.panamera.yc.utils;

import android.content.Context;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.globle.GToast;

//根据接口返回码提示对应信息
public class Http_Return {
    Context mContext;

    public Http_Return(Context mContext, int code) {
        super();
        this.mContext = mContext;

        // Fourteen codes are recognized, each mapped to one string resource by its place in this
        // chain rather than by numeric value; for example, 1435 maps to code_text_2 and 3141 to
        // code_text_12. Any other code shows nothing.
        if (code == 3110) {
            GToast.show(mContext, mContext.getString(R.string.code_text_1));
        } else if (code == 1435) {
            GToast.show(mContext, mContext.getString(R.string.code_text_2));
        } else if (code == 3114) {
            GToast.show(mContext, mContext.getString(R.string.code_text_3));
        } else if (code == 3115) {
            GToast.show(mContext, mContext.getString(R.string.code_text_4));
        } else if (code == 3181) {
            GToast.show(mContext, mContext.getString(R.string.code_text_5));
        } else if (code == 3182) {
            GToast.show(mContext, mContext.getString(R.string.code_text_6));
        } else if (code == 3183) {
            GToast.show(mContext, mContext.getString(R.string.code_text_7));
        } else if (code == 3191) {
            GToast.show(mContext, mContext.getString(R.string.code_text_8));
        } else if (code == 3201) {
            GToast.show(mContext, mContext.getString(R.string.code_text_9));
        } else if (code == 3211) {
            GToast.show(mContext, mContext.getString(R.string.code_text_10));
        } else if (code == 3221) {
            GToast.show(mContext, mContext.getString(R.string.code_text_11));
        } else if (code == 3141) {
            GToast.show(mContext, mContext.getString(R.string.code_text_12));
        } else if (code == 3151) {
            GToast.show(mContext, mContext.getString(R.string.code_text_13));
        } else if (code == 3232) {
            GToast.show(mContext, mContext.getString(R.string.code_text_14));
        }
    }
}
