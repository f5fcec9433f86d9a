/*
 * Builds a family's display model. The constructor takes the family id, name and creator uid from
 * a string map. setMembers then turns a nested map of members into Member entries and appends them
 * to familyMembers. Which members are added depends on whether the logged-in user, taken from
 * BaseApplication, is the family admin.
 */
package com.sz.panamera.yc.bean;

import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 家庭成员
 */
public class FamilyMember2 {
    public String familyUid;// 家庭ID
    public String familyName;// 家庭名称
    public String createrUid;// 管理者ID
    public int maxMembers = 5;//显示家庭成员上限

    public List<Member> familyMembers = new ArrayList<>();

    /**
     * Empties the list in place; call it before setMembers when reloading, since setMembers only
     * appends and would otherwise add the same members again.
     */
    public void clear() {
        if (familyMembers == null || familyMembers.size() == 0) {
        } else {
            familyMembers.clear();
        }
    }


    /**
     * Reads the keys "family_id", "family_name" and "uid"; a missing key leaves that field null.
     */
    public FamilyMember2(HashMap<String, String> data) {
        familyUid = data.get("family_id");
        familyName = data.get("family_name");
        createrUid = data.get("uid");
    }

    public void setMembers(HashMap<String, Object> extras) {
        // String.valueOf turns a missing "admin" value into "null", which parseInt rejects with
        // NumberFormatException, so "admin" must be present and numeric.
        int admin_id = Integer.parseInt(String.valueOf(extras.get("admin")));
        String member_publick = String.valueOf(extras.get("publicKey"));
        HashMap<String, Object> getData = (HashMap<String, Object>) extras.get("uids");
        if (getData != null && getData.size() > 0) {
            Iterator<Map.Entry<String, Object>> keys = getData.entrySet().iterator();
            while (keys.hasNext()) {
                Map.Entry<String, Object> entry = keys.next();
                // Each value under "uids" must itself be a HashMap holding "uid" and "phone"; any
                // other type fails this cast with ClassCastException.
                HashMap<String, Object> hash = (HashMap<String, Object>) entry.getValue();
                int myuid = 0;
                // A missing or non-numeric uid leaves myuid at 0, which the next step treats as an
                // invite not yet accepted.
                try {
                    myuid = Integer.parseInt(String.valueOf(hash.get("uid")));
                } catch (Exception e) {

                }
                int status;
                if (myuid == 0) {

                    status = 0;//wait for ok
                } else {
                    status = 1;//had jion the family
                }
                int is_admin;
                // Example: with admin 12, an entry with uid "12" gets status 1 and is_admin 1,
                // while an entry with no uid gets status 0 and is_admin 0.
                if (admin_id == myuid) {
                    is_admin = 1;
                } else {
                    is_admin = 0;
                }
                LogUtils.e("myuid:" + myuid);
                LogUtils.e("status:" + status);
                LogUtils.e("is_admin:" + is_admin);

                Member member;
                String mangeruid = String.valueOf(myuid);
                // toString on a missing phone throws NullPointerException, so every entry needs a
                // phone.
                String phone = hash.get("phone").toString();

                // An admin sees pending invites as well; other users see only members with status
                // 1.
                if (admin_id == BaseApplication.getInstance().getUid()) {//当前用户是管理员,显示全部成员
                    LogUtils.e("admin_id--添加");
                    member = new Member(phone, is_admin, mangeruid, status);
                    familyMembers.add(member);
                } else {
                    if (status != 0) {//只显示已加入家庭的成员
                        LogUtils.e("添加");
                        member = new Member(phone, is_admin, mangeruid, status);
                        familyMembers.add(member);
                    }
                }

            }
        }
    }

    public static class Member {
        public String memberEmail;
        public String memberUid;
        public int is_admin;
        public int inviteStatus;

        /**
         * setMembers passes the phone string as the first argument, so memberEmail holds a phone
         * number.
         */
        public Member(String inviteEmail, int is_admin, String memberUid, int status) {
            this.memberEmail = inviteEmail;
            this.memberUid = memberUid;
            this.is_admin = is_admin;
            this.inviteStatus = status;
        }
    }

}
