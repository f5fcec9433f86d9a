package com.sz.panamera.yc.acty;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.globle.Commons;

/**
 * The FAQ page: the questions address for the phone's language, shown as the buy page is.
 */
public class Problem_Acty extends Buy_Acty {
    {
        title = R.string.live_faq_title;
        urls = new String[]{Commons.PROBLEM_CN, Commons.PROBLEM_JA, Commons.PROBLEM_EN};
    }
}
