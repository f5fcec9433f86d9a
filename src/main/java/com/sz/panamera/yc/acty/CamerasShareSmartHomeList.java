/*
 * Shows the people a camera is shared with and lets the user invite, re-invite or remove them.
 * onCreate builds a FamilyMember2 from the "send_data" map in the launching intent and asks the
 * server for the member list. Every server reply comes back through getHttpResultForTag, routed by
 * the tag in httpTags. The member reply sets isCreate (whether the signed-in uid is the family
 * admin), refills familyMember, rebuilds the list header and creates or refreshes the adapter;
 * isCreate then decides which buttons each row and the title bar show. Invites happen in
 * PhoneActivity, and a RESULT_OK return from it triggers a fresh member fetch.
 */
package com.sz.panamera.yc.acty;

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

public class CamerasShareSmartHomeList extends BaseActivity {

	// 分享页面

	private ListView mExpandableListView;
	private View HeaderView;
	/**
	 * Built once, from the first member list that arrives; every later update only calls
	 * notifyDataSetChanged on it.
	 */
	private CommAdapter<FamilyMember2.Member> adapter = null;

	private FamilyMember2 familyMember;
	/**
	 * familyUid identifies the shared camera group in every request; myUid is the signed-in uid as
	 * text.
	 */
	private String familyUid, familyCreatorUid, myUid;
	/**
	 * Request tags, used both when sending and to route replies: index 0 for invites, 1 for the
	 * member list, 2 for removals.
	 */
	private static String[] httpTags = { "invite_member", "get_members",
			"delete_member" };
	public static final int SHARECODE = 14568;
	/**
	 * Holds the address given to the last removal request, without the country prefix, until the
	 * removal reply is handled; remove sets it back to null.
	 */
	private String deleteEmail = null;
	@InjectView(R.id.layout_hint)
	LinearLayout layout_hint;

	@InjectView(R.id.btn_send_sms)
	LinearLayout btn_send_sms;

	/**
	 * 1 when the signed-in uid equals the family's admin id from the latest member reply,
	 * otherwise 0; it chooses between admin and ordinary-member controls in the title bar and
	 * rows.
	 */
	int isCreate = 0;

	@Override
	protected void initView() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_list);


		// Invite button of the hint layout: it refuses once the member count has reached
		// maxMembers, otherwise it opens PhoneActivity with the family id and request code 0.
		btn_send_sms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (familyMember.familyMembers.size() == familyMember.maxMembers) {
					GToast.show(getApplicationContext(),
							getString(R.string.share_limit));
				} else {
					if (!TextUtils.isEmpty(familyUid) && familyMember != null) {
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(),PhoneActivity.class);
						intent.putExtra("familyid", familyUid);
						startActivityForResult(intent, 0);
					}
				}
			}
		});


		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayOptions(this.getSupportActionBar().DISPLAY_SHOW_CUSTOM);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView = mInflater.inflate(R.layout.common_title, new LinearLayout(this), false);
		getSupportActionBar().setCustomView(mCustomView);
		Toolbar parent =(Toolbar) mCustomView.getParent();
		parent.setContentInsetsAbsolute(0,0);
		CommonTitleBar.addLeftBackAndMidTitle(this,getString(R.string.camera_share_tile));

		mExpandableListView = (ListView) findViewById(R.id.elv_familycircle_list);
		// The caller must pass the camera's family data as a HashMap under "send_data";
		// FamilyMember2 supplies familyUid and the creator uid from it.
		@SuppressWarnings("unchecked")
		HashMap<String, String> send_data = (HashMap<String, String>) getIntent()
				.getExtras().get("send_data");
		familyMember = new FamilyMember2(send_data);
		familyUid = familyMember.familyUid;
		familyCreatorUid = familyMember.createrUid;
		// getUid is numeric (it is compared with an int elsewhere), so appending "" turns it into
		// text for string comparisons.
		myUid = BaseApplication.getInstance().getUid() + "";
		getFamilyGroupMembers(); // 查询某个摄像机的共享人列表
	}

	private void setActionBerRight(int i) {
		CommonTitleBar.addLeftBackAndMidTitle(this,getString(R.string.camera_share_tile));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child that returns RESULT_OK, such as PhoneActivity after an invite, causes the list
		// to be reloaded so the new member appears.
		if (resultCode == RESULT_OK) {
			getFamilyGroupMembers();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void getHttpResultForTag(String flag, HashMap<String, Object> result) {
		// Each tag handled here reads the "_status" map of the reply, and a "_code" of 200 means
		// success.
		HashMap<String, Object> getStatus = (HashMap<String, Object>) result.get("_status");
		if (httpTags[0].equals(flag)) {
			if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
				GToast.show(getApplicationContext(),
						getString(R.string.share_text_2));
			}
		} else if (httpTags[1].equals(flag)) {
			LogUtils.e("___________分享的用户列表____________" + result);
			if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
				HashMap<String, Object> getData = (HashMap<String, Object>) result
						.get("family");
				// The admin id in the reply is matched against the signed-in uid; for example,
				// admin 1052 with uid 1052 gives isCreate 1, so admin controls appear.
				int admin_id = Integer.parseInt(String.valueOf(getData
						.get("admin")));
				if (BaseApplication.getInstance().getUid() == admin_id) {
					isCreate = 1;
				} else {
					isCreate = 0;
				}
				// The member list is replaced, not merged, so members removed on the server also
				// disappear locally.
				familyMember.clear();
				familyMember.setMembers(getData);
				familyMember = familyMember;
				
				if (familyMember != null) {
					// 更新HeaderView
					onUpdateHeaderUI(familyMember);
					// 更新AdapterView
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					} else {
						setMembersAdatper(familyMember.familyMembers);
					}
				}
			}
		} else if (httpTags[2].equals(flag)) {
			int getCode = Integer.parseInt(getStatus.get("_code").toString());
			if (getCode == 200) {
				String myEmail = SharedPreUtils.getInstance(this)
						.getUserName();
				// If the removed address is the user's own stored user name, the user has left the
				// share: the screen shows a toast, sets CamList.isDeleteShareUser, returns result
				// 1004 and closes instead of redrawing the list.
				if (myEmail.equals(deleteEmail)) {
					GToast.show(getApplicationContext(),
							getString(R.string.share_text_1));
					CamList.isDeleteShareUser = 1;
					setResult(1004);
					finish();
				} else {
					remove(deleteEmail);
				}
			} else if (getStatus.get("_message") != null)
				GToast.show(this, getStatus.get("_message").toString());
		}
		super.getHttpResultForTag(flag, result);
	}

	private void add(String email) {
	}

	/**
	 * Drops the first member whose memberEmail equals the given address, then redraws the header
	 * and rows. The break stops the for-each loop right after the removal, because advancing an
	 * iterator over a list just changed through remove throws ConcurrentModificationException for
	 * the standard List types.
	 */
	private void remove(String email) {
		List<FamilyMember2.Member> members = familyMember.familyMembers;
		for (FamilyMember2.Member member : members) {
			if (member.memberEmail.equals(email)) {
				members.remove(member);
				break;
			}
		}

		// 更新视图
		if (familyMember != null) {
			// 更新HeaderView
			onUpdateHeaderUI(familyMember);
			// 更新AdapterView
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			} else {
				setMembersAdatper(familyMember.familyMembers);
			}
		}
		deleteEmail = null;
	}

	// 查询某个摄像机的共享人列表
	private void getFamilyGroupMembers() {
		// Shows the loading dialog, then sends uid, token and familyUid; the reply is handled
		// under the get_members tag.
		setIsNeedLoadPressdialog(true);
		// URL 接口
		String url = "https://api.cloud.example/v1/family/get";

		HashMap<String, Object> sendHeads = Common_Device.family_get(
				BaseApplication.getInstance().getUid(), BaseApplication
						.getInstance().getToken(), familyUid);
		httpResquest(httpTags[1], url, sendHeads);
	}

	// 重新邀请分享用户，号码不含国家码时补上
	private void resendInvitionByEmail(String email) {
		setIsNeedLoadPressdialog(true);

		String countryCode = SharedPreUtils.getInstance(CamerasShareSmartHomeList.this).getString("countryCode","");
		Locale.getDefault().getLanguage();
		String language1 = "chinese";

		// URL 接口
		String url = "https://api.cloud.example/v1/family/invite_user";
		// The code is added only when the number does not already start with it. With code "44",
		// "447123" is sent unchanged, while "7441234" becomes "447441234".
		if(email.startsWith(countryCode)){

		}else{
			email = countryCode + email;
		}

		HashMap<String, Object> sendHeads = Common_Device.family_invite_user(
				BaseApplication.getInstance().getUid(), BaseApplication
						.getInstance().getToken(), language1, email,
				familyUid);
		httpResquest(httpTags[0], url, sendHeads);
	}

	// 删除某个用户
	private void deleteMemberByAdmin(String email) {

		deleteEmail = email;
		setIsNeedLoadPressdialog(true);
		String countryCode = SharedPreUtils.getInstance(CamerasShareSmartHomeList.this).getString("countryCode","");
		String removeUser = email;
		// The prefix goes only into the request (removeUser), while deleteEmail keeps the address
		// as listed, so the reply handler can match it against the list and the stored user name.
		if(deleteEmail.startsWith(countryCode)){

		}else{
			removeUser = countryCode + email;
		}

		// URL 接口
		String url = "https://api.cloud.example/v1/family/remove";

		HashMap<String, Object> sendHeads = Common_Device.family_remove_user(
				BaseApplication.getInstance().getUid(), BaseApplication
						.getInstance().getToken(), removeUser, familyUid);
		httpResquest(httpTags[2], url, sendHeads);
	}

	/**
	 * Rebuilds the list header from scratch on each call; the old header is removed first so
	 * repeated updates never stack headers.
	 */
	private void onUpdateHeaderUI(final FamilyMember2 members) {
		if (members != null) {
			if (HeaderView != null) {
				this.mExpandableListView.removeHeaderView(HeaderView);
				HeaderView = null;
			}

			// 添加Header层
			HeaderView = LayoutInflater.from(this).inflate(R.layout.deviceshare_list_header, null);
			// familyName
			TextView tv_share_header_familyname = ((TextView) HeaderView.findViewById(R.id.tv_share_header_familyname));
			LogUtils.e("摄像机：" + members.familyName);
			tv_share_header_familyname.setText(members.familyName);
			// familycount
			TextView tv_share_header_familycount = ((TextView) HeaderView
					.findViewById(R.id.tv_share_header_familycount));
			// The count text is members over limit; for example, 3 members with maxMembers 5 gives
			// "3/5".
			String userCount = members.familyMembers.size() + "/"
					+ (members.maxMembers);

			// With more than one member, the hint layout is hidden and, for the admin, an add icon
			// in the title bar takes over the invite role with the same limit check; with one
			// member or none, the hint layout and its invite button show.
			if (members.familyMembers.size() > 1) {
				layout_hint.setVisibility(View.GONE);
				if(isCreate==1) {
					CommonTitleBar.addLeftBackAndMidTitleAndRightImg(this,getString(R.string.camera_share_tile),R.mipmap.top_nav_icon_add, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (familyMember.familyMembers.size() == familyMember.maxMembers) {
								GToast.show(getApplicationContext(),
										getString(R.string.share_limit));
							} else {
								if (!TextUtils.isEmpty(familyUid) && familyMember != null) {
									Intent intent = new Intent();
									intent.setClass(getApplicationContext(),PhoneActivity.class);
									intent.putExtra("familyid", familyUid);
									startActivityForResult(intent, 0);
								}
							}
						}
					});
				}
			} else {
				layout_hint.setVisibility(View.VISIBLE);
			}

			tv_share_header_familycount.setText(getString(
					R.string.camera_share_usertext, userCount));

			this.mExpandableListView.addHeaderView(HeaderView);
		}
	}

	// 设置成员列表适配器
	private void setMembersAdatper(final List<FamilyMember2.Member> members) {
		// Each row shows the member address; its status label and buttons depend on isCreate as it
		// stands when the row is drawn.
		adapter = new CommAdapter<FamilyMember2.Member>(this, members,
				R.layout.deviceshare_list_item) {
			@Override
			public void convert(CommViewHolder helper, final int position,
					final FamilyMember2.Member info) {
				helper.setText(R.id.tv_share_item_memberemail, info.memberEmail);
				TextView tv_share_item_memberstatus = (TextView) helper.getView(R.id.tv_share_item_memberstatus);
				Button btn_resend = (Button) helper.getView(R.id.btn_share_item_resend);
				Button btn_share_item_delete = (Button) helper.getView(R.id.btn_share_item_delete);

				familyCreatorUid.equals(myUid);
				boolean isInviting = true;

				// inviteStatus 1 hides the resend button; any other value marks the row as pending
				// with the bracketed inviting label and a resend button.
				if (info.inviteStatus == 1)
					isInviting = true;
				else
					isInviting = false;

				// Admin view: the admin row shows the admin label and no delete button, while
				// every other row gets one.
				if (isCreate == 1) {
					if (info.is_admin == 1) {
						LogUtils.e("item.is_admin==1");
						tv_share_item_memberstatus.setVisibility(View.VISIBLE);
						tv_share_item_memberstatus.setText(getString(R.string.admin));
						btn_share_item_delete.setVisibility(View.GONE);
					} else {
						LogUtils.e("item.is_admin!=1");
						tv_share_item_memberstatus.setVisibility(View.GONE);
						btn_share_item_delete.setVisibility(View.VISIBLE);
					}

					btn_share_item_delete.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View paramView) {
							delete_dialog(info.memberEmail,
									R.string.remove_camera_family);
						}
					});
					if (isInviting) { // isInviting==true
						if(info.is_admin!=1)
						tv_share_item_memberstatus.setVisibility(View.GONE);
						btn_resend.setVisibility(View.GONE);
					} else { // isInviting==false
						String status = getString(R.string.camera_share_invite_inviting);
						tv_share_item_memberstatus.setText("("+status+")");
						tv_share_item_memberstatus.setVisibility(View.VISIBLE);
						btn_resend.setVisibility(View.VISIBLE);
						btn_resend.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View paramView) {
								resendInvitionByEmail(info.memberEmail);
							}
						});
					}
					// 普通用户
				} else {
					// 是否是自己的
					boolean isMyOwn = info.memberUid.equals(BaseApplication
							.getInstance().getUid() + "");
					
					if(info.is_admin==1){
					tv_share_item_memberstatus.setVisibility(View.VISIBLE);
					tv_share_item_memberstatus.setText(getString(R.string.admin));
					}else{
						tv_share_item_memberstatus.setVisibility(View.GONE);
					}
					
					// Ordinary member view: only the row whose memberUid equals the signed-in uid
					// gets a delete button, with its own confirmation text, so users can remove
					// themselves.
					if(isMyOwn){
						btn_share_item_delete.setVisibility(View.VISIBLE);
						btn_share_item_delete.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View paramView) {
								delete_dialog(info.memberEmail,R.string.remove_camera_family_1);
							}
						});
					}else{
						btn_share_item_delete.setVisibility(View.GONE);
					}
				}
			}
		};
		this.mExpandableListView.setAdapter(adapter);
	}

	/**
	 * Asks for confirmation before a removal: the right button dismisses the dialog and starts the
	 * removal request, and the left one only dismisses it. The message comes from the resource id
	 * in connet.
	 */
	private void delete_dialog(final String phone,int connet) {
		Custom_Dialog_Edit2 dlg = new Custom_Dialog_Edit2(this, null,
				getText(connet).toString(), null, getText(R.string.cancel).toString(),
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
