/*
 * Shows the people a camera is shared with by email and lets the family admin invite, re-invite or
 * remove members, while a non-admin member can only remove itself. onCreate builds a FamilyMember2
 * from the "send_data" map in the launching intent and then requests the member list. Each server
 * reply comes back through getHttpResultForTag, which picks its branch by comparing the tag with
 * one of the three httpTags. The member-list reply sets isCreate by comparing the family's admin
 * id with the logged-in uid, refills familyMember, rebuilds the list header and binds or refreshes
 * the adapter. A delete request stores the target email in deleteEmail, so the reply can either
 * drop that row or, if it was the user's own email, close the screen with result 1004.
 */
package com.sz.panamera.yc.acty.email;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.acty.CamList;
import com.sz.panamera.yc.adapter.CommAdapter;
import com.sz.panamera.yc.adapter.CommViewHolder;
import com.sz.panamera.yc.bean.FamilyMember2;
import com.sz.panamera.yc.dialog.Custom_Dialog_Edit2;
import com.sz.panamera.yc.globle.BaseActivity;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.Common_Device;
import com.sz.panamera.yc.globle.GToast;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.utils.InjectView;
import com.sz.panamera.yc.utils.SharedPreUtils;
import com.sz.panamera.yc.view.CommonTitleBar;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CameraShareListByEmail extends BaseActivity {

    /**
     * Member list; onUpdateHeaderUI swaps its header row on each reload.
     */
    private ListView mExpandableListView;
    /**
     * Header currently attached to the list, kept so it can be removed before a new one is added;
     * without that, each reload would stack another header.
     */
    private View HeaderView;

    /**
     * Holds the family id, creator, name, member cap and member list. The adapter is built once
     * from its familyMembers and is only notified afterwards.
     */
    private FamilyMember2 familyMember;

    private CommAdapter<FamilyMember2.Member> adapter = null;

    /**
     * Request tags: index 0 re-sends an invite, 1 loads members, 2 removes a member;
     * getHttpResultForTag matches replies against them.
     */
    private static String[] httpTags = new String[]{"invite_member", "get_members", "delete_member"};

    /**
     * Email of the member whose removal is in flight; deleteMemberByAdmin sets it and the delete
     * reply reads it.
     */
    private String deleteEmail = null;

    private String familyUid;
    private String familyCreatorUid;

    /**
     * Logged-in uid as a String, for comparison with familyCreatorUid.
     */
    private String myUid;

    /**
     * Hint shown while the list holds at most one member.
     */
    @InjectView(R.id.layout_hint)
    LinearLayout layout_hint;
    /**
     * Invite entry in the layout; it applies the same checks as the title-bar add icon.
     */
    @InjectView(R.id.btn_send_sms)
    LinearLayout btn_send_sms;

    @Override
    protected void initView() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_list);

        btn_send_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stops at the member cap; for example, 5 members with maxMembers 5 shows
                // share_limit instead of opening the invite screen.
                if (familyMember.familyMembers.size() == familyMember.maxMembers) {
                    GToast.show(getApplicationContext(), getString(R.string.share_limit));
                    return;
                }

                if (TextUtils.isEmpty(familyUid) || familyMember == null) {
                    return;
                }
                // Opens the invite screen for this family; a RESULT_OK return triggers a reload in
                // onActivityResult.
                Intent share_intent = new Intent();
                share_intent.setClass(getApplicationContext(), InviteMembersByEmail.class);
                share_intent.putExtra("familyid", familyUid);
                startActivityForResult(share_intent, 0);
            }
        });


        // Replaces the action bar content with the shared custom title layout.
        ActionBar mBar = getSupportActionBar();
        mBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        LayoutInflater inflator = (LayoutInflater) this
                .getLayoutInflater();
        View v = inflator.inflate(R.layout.common_title, new LinearLayout(this), false);
        getSupportActionBar().setCustomView(v);
        // 读取ToolBar的父控件Toolbar实例
        Toolbar toolBar = (Toolbar)v.getParent();
        // 取消内边距->实际上是设置给左侧标题预留的内边距
        toolBar.setContentInsetsAbsolute(0,0);

        CommonTitleBar.addLeftBackAndMidTitle(this, getString(R.string.camera_share_tile));
        mExpandableListView = (ListView) this.findViewById(R.id.elv_familycircle_list);

        // The "send_data" extra must be a HashMap of strings, because the cast and FamilyMember2
        // both expect it.
        HashMap<String, String> homeServerList = (HashMap<String, String>) getIntent()
                .getExtras().get("send_data");
        familyMember = new FamilyMember2(homeServerList);
        familyUid = familyMember.familyUid;
        familyCreatorUid = familyMember.createrUid;
        LogUtils.e("familyUid:" + familyUid);
        LogUtils.e("familyCreatorUid:" + familyCreatorUid);
        // Concatenating with "" turns the numeric uid into a String.
        myUid = BaseApplication.getInstance().getUid()+"";

        // First load; its reply creates the header and the adapter.
        getFamilyGroupMembers();
    }

    /**
     * 1 when the logged-in uid equals the admin id from the last member-list reply, otherwise 0;
     * it decides the title-bar icon and the buttons on each row.
     */
    int isCreate = 0;

    private void setActionBerRight(int is_Amin) {
        if (first) {
            CommonTitleBar.addLeftBackAndMidTitle(this, getString(R.string.camera_share_tile));
            first = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK return reloads members, whatever the request code.
        if (resultCode == RESULT_OK) {
            getFamilyGroupMembers();
        }

    }

    @Override
    protected void getHttpResultForTag(String tag, HashMap<String, Object> result) {

        // Every reply must carry a "_status" map whose "_code" parses as an int.
        HashMap<String, Object> getStatus = (HashMap<String, Object>) result.get("_status");
        // Re-send invite reply: only code 200 shows the server's message here.
        if (httpTags[0].equals(tag)) {
            if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {

                GToast.show(getApplicationContext(), (String) getStatus.get("_message"));
            }
        } else if (httpTags[1].equals(tag)) {

            if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
                HashMap<String, Object> getData = (HashMap<String, Object>) result.get("family");

                // String.valueOf then parseInt accepts the admin id whether it arrives as a number
                // or a string, e.g. 42 or "42" both give 42.
                int admin_id = Integer.parseInt(String.valueOf(getData.get("admin")));
                if (BaseApplication.getInstance().getUid() == admin_id) {
                    isCreate = 1;
                } else {
                    isCreate = 0;
                }

                // Clears and refills the existing object instead of creating a new one.
                familyMember.clear();
                familyMember.setMembers(getData);
                familyMember = familyMember;
                if (familyMember != null) {
                    // The header is rebuilt on every reload; the adapter is created on the first
                    // successful load and only notified afterwards.
                    onUpdateHeaderUI(familyMember);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        setMembersAdatper(familyMember.familyMembers);
                    }
                }

            }
        } else if (httpTags[2].equals(tag)) {
            if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
                String myEmail = SharedPreUtils.getInstance(this).getUserName();

                // Removing your own email means leaving the share: the code sets the CamList flag,
                // returns result 1004 and closes the screen.
                if (myEmail.equals(deleteEmail)) {
                    GToast.show(getApplicationContext(), "Exit share Camera list Success!");
                    CamList.isDeleteShareUser = 1;
                    setResult(1004);
                    finish();
                } else {
                    // Otherwise the row is dropped locally instead of refetched, and the header is
                    // redrawn so the count goes down.
                    remove(deleteEmail);
                    onUpdateHeaderUI(familyMember);
                }
            } else {
                // On failure, the server message is shown only if one is present.
                if (getStatus.get("_message") != null) {
                    GToast.show(this, getStatus.get("_message").toString());
                }
            }
        }
        // The base class handles the reply after the local handling, for every tag.
        super.getHttpResultForTag(tag, result);
    }


    private void add(String nickname) {
    }

    /**
     * 根据邮箱删除家庭成员
     *
     * @param uid
     */
    private void remove(String uid) {

        // Removes only the first member whose email matches; the parameter holds an email. Calling
        // break right after remove ends the for-each before it advances over the changed list.
        List<FamilyMember2.Member> datas = familyMember.familyMembers;
        for (FamilyMember2.Member item : datas) {
            if (item.memberEmail.equals(uid)) {
                datas.remove(item);
                break;
            }
        }
        // Needs the adapter, which exists once a member-list reply has succeeded.
        adapter.notifyDataSetChanged();

        // Clears the pending delete after the row is gone.
        deleteEmail = null;
    }


    private void getFamilyGroupMembers() {
        // Shows the loading dialog while the member list is fetched.
        setIsNeedLoadPressdialog(true);
        httpResquest(
            httpTags[1],
            "https://api.camera-cloud.example/v1/family/get",
            Common_Device.family_get(BaseApplication.getInstance().getUid(),
                BaseApplication.getInstance().getToken(), familyUid));
    }

    /**
     * 重新发送邀请邮件
     *
     */
    private void resendInvitionByEmail(String email) {
        // Sends the invite for the given email again to the same family under tag 0.
        setIsNeedLoadPressdialog(true);

        Locale.getDefault().getLanguage();
        String language = "chinese";

        httpResquest(httpTags[0],
            "https://api.camera-cloud.example/v1/family/invite_user",
            Common_Device.family_invite_user(
                BaseApplication.getInstance().getUid(),
                BaseApplication.getInstance().getToken(),
                language, email, familyUid));
    }

    /**
     * 删除成员
     *
     * @param deleteMemberPhone
     */
    private void deleteMemberByAdmin(String deleteMemberPhone) {
        // Stored before the request so the reply knows which row, or whether the user's own entry,
        // was removed.
        deleteEmail = deleteMemberPhone;
        setIsNeedLoadPressdialog(true);
        httpResquest(httpTags[2],
            "https://api.camera-cloud.example/v1/family/remove",
            Common_Device.family_remove_user(
                BaseApplication.getInstance().getUid(),
                BaseApplication.getInstance().getToken(),
                deleteMemberPhone,
                familyUid));
    }

    /**
     * Lets setActionBerRight reset the title only once.
     */
    boolean first = true;


    /**
     * Rebuilds the header from scratch: it removes the old one, inflates a new one, and fills in
     * the family name and a "members/max" count.
     */
    private void onUpdateHeaderUI(FamilyMember2 familyMember) {
        if (familyMember != null) {
            if (HeaderView != null) {
                mExpandableListView.removeHeaderView(HeaderView);
                HeaderView = null;
            }
            HeaderView = LayoutInflater.from(this).inflate(
                    R.layout.deviceshare_list_header, null);

            TextView tv_share_header_familyname = (TextView) HeaderView
                    .findViewById(R.id.tv_share_header_familyname);
            LogUtils.e("摄像机：" + familyMember.familyName);
            tv_share_header_familyname.setText(familyMember.familyName);


            TextView tv_share_header_familycount = (TextView) HeaderView
                    .findViewById(R.id.tv_share_header_familycount);

            // Both branches give the same text; for example, 3 members with maxMembers 5 gives
            // "3/5", which goes into camera_share_usertext.
            String count = null;
            if (isCreate == 1) {
                count = familyMember.familyMembers.size()
                        + "/"
                        + familyMember.maxMembers;
            } else {
                count = familyMember.familyMembers.size()
                        + "/"
                        + familyMember.maxMembers;
            }

            // With more than one member the hint is hidden, and an admin also gets the add icon in
            // the title bar. That icon is registered again on every header update.
            if (familyMember.familyMembers.size() > 1) {
                layout_hint.setVisibility(View.GONE);
                if (isCreate == 1) {
                    CommonTitleBar.addLeftBackAndMidTitleAndRightImg(this, getString(R.string.camera_share_tile), R.mipmap.top_nav_icon_add, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Qualified with the outer class because the method parameter hides
                            // the field.
                            if (CameraShareListByEmail.this.familyMember.familyMembers.size() == CameraShareListByEmail.this.familyMember.maxMembers) {
                                GToast.show(getApplicationContext(), getString(R.string.share_limit));
                                return;
                            }

                            if (TextUtils.isEmpty(familyUid) || CameraShareListByEmail.this.familyMember == null) {
                                return;
                            }
                            Intent share_intent = new Intent();
                            share_intent.setClass(getApplicationContext(), InviteMembersByEmail.class);
                            share_intent.putExtra("familyid", familyUid);
                            startActivityForResult(share_intent, 0);
                        }
                    });
                }

            } else {
                layout_hint.setVisibility(View.VISIBLE);
            }
            tv_share_header_familycount.setText(getString(R.string.camera_share_usertext, count));
            mExpandableListView.addHeaderView(HeaderView);


        }
    }

    /**
     * Binds each member row. For an admin, admin rows get an Admin label and the other rows get
     * delete, plus "(inviting)" and re-send when inviteStatus is not 1. For a non-admin, the Admin
     * label is shown as needed, and delete appears only on the user's own row.
     */
    private void setMembersAdatper(List<FamilyMember2.Member> datas) {

        adapter = new CommAdapter<FamilyMember2.Member>(this, datas,
                R.layout.deviceshare_list_item) {
            @Override
            public void convert(CommViewHolder helper, final int position,
                                final FamilyMember2.Member item) {


                helper.setText(R.id.tv_share_item_memberemail, item.memberEmail);


                TextView tv_share_item_memberstatus = (TextView) helper
                        .getView(R.id.tv_share_item_memberstatus);
                Button btn_share_resend = (Button) helper
                        .getView(R.id.btn_share_item_resend);
                Button btn_share_item_delete = (Button) helper
                        .getView(R.id.btn_share_item_delete);


                familyCreatorUid.equals(myUid);

                // inviteStatus 1 hides the pending label and the re-send button.
                boolean isInvited = item.inviteStatus == 1;
                //是主用户的时候显示Admin身份
                if (isCreate == 1) {
                    if (item.is_admin == 1) {
                        tv_share_item_memberstatus.setVisibility(View.VISIBLE);
                        tv_share_item_memberstatus.setText(getString(R.string.admin));
                        btn_share_item_delete.setVisibility(View.GONE);
                        btn_share_resend.setVisibility(View.GONE);
                    } else {

                        tv_share_item_memberstatus.setVisibility(View.GONE);

                        btn_share_item_delete.setVisibility(View.VISIBLE);
                        btn_share_item_delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Asks for confirmation before sending the removal.
                                delete_dialog(item.memberEmail, R.string.remove_camera_family);
                            }
                        });

                        if (isInvited) {
                            tv_share_item_memberstatus.setVisibility(View.GONE);
                            btn_share_resend.setVisibility(View.GONE);
                        } else {
                            tv_share_item_memberstatus.setText("("
                                    + getString(R.string.camera_share_invite_inviting) + ")");
                            tv_share_item_memberstatus.setVisibility(View.VISIBLE);
                            btn_share_resend.setVisibility(View.VISIBLE);
                            btn_share_resend.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    resendInvitionByEmail(item.memberEmail);
                                }
                            });
                        }
                    }


                }
                else {
                    // A row is the user's own when its email equals the stored username.
                    boolean isMyInfo = (item.memberEmail.equals(SharedPreUtils.getInstance(CameraShareListByEmail.this).getUserName()));

                    if (item.is_admin == 1) {

                        tv_share_item_memberstatus.setVisibility(View.VISIBLE);

                        tv_share_item_memberstatus.setText(getString(R.string.admin));
                    } else {

                        tv_share_item_memberstatus.setVisibility(View.GONE);

                    }

                    //添加此判断，显示自己的删除按钮（让自己退出Share List）
                    if(isMyInfo){

                        btn_share_item_delete.setVisibility(View.VISIBLE);
                        btn_share_item_delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Uses different confirmation text, since here the user removes
                                // themselves from the share.
                                delete_dialog(item.memberEmail, R.string.remove_camera_family_1);
                            }
                        });
                    }else {
                        btn_share_item_delete.setVisibility(View.GONE);
                    }
                }


            }

        };

        // On the first load onUpdateHeaderUI runs before this, so the header is already attached
        // when the adapter is set.
        mExpandableListView.setAdapter(adapter);

    }

    /**
     * Confirmation dialog: OK (right) dismisses it and sends the removal for the given email,
     * Cancel (left) only dismisses it.
     */
    private void delete_dialog(final String phone, int connet) {
        Custom_Dialog_Edit2 dlg = new Custom_Dialog_Edit2(
                this,
                null,
                getText(connet).toString(),
                null,
                getText(R.string.cancel).toString(),
                getText(R.string.ok).toString(), false, false, 20);
        dlg.setOn_button_click_Listener(new Custom_Dialog_Edit2.On_button_click_listener() {

            @Override
            public void right_click(DialogInterface dialog, String edt_txt) {
                dialog.dismiss();
                deleteMemberByAdmin(phone);
            }

            @Override
            public void left_click(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dlg.show();
    }

}
