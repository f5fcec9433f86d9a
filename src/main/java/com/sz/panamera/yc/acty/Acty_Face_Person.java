/*
 * Lists the people the server holds for face recognition and lets the user delete one or add a
 * face photo. Person rows come from a tagged HTTP request and are mirrored into the
 * BaseApplication person list, and deletes reuse the row index saved in del_position when the
 * server confirms. A picked photo is rotated upright, saved to a temporary file, shown with a
 * loading dialog and uploaded. The detected faces in the upload response go to BaseApplication
 * before Acty_Face_Recognition opens, and an OK result from that screen re-fetches the list.
 */
package com.sz.panamera.yc.acty;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.adapter.PersonAdapter;
import com.sz.panamera.yc.bean.Person;
import com.sz.panamera.yc.bean.PersonImage;
import com.sz.panamera.yc.dialog.Custom_Dialog_Edit2;
import com.sz.panamera.yc.dialog.Face_Dialog_Loading;
import com.sz.panamera.yc.dialog.Face_Dialog_Updata_Error;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.globle.SelectActivity;
import com.sz.panamera.yc.interfaces.KkOnClicklistener;
import com.sz.panamera.yc.utils.BitmapCompress;
import com.sz.panamera.yc.utils.FileUtils;
import com.sz.panamera.yc.utils.ImageUtils;
import com.sz.panamera.yc.utils.Utils;
import com.sz.panamera.yc.view.AutoSplitTextView;
import com.sz.panamera.yc.view.MyPopupWindow;
import com.sz.panamera.yc.xlistView.XListView;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Acty_Face_Person extends SelectActivity {

	/**
	 * Request code passed to startActivityForResult after an upload; onActivityResult only
	 * refreshes when it comes back with RESULT_OK.
	 */
	public static final int FACE_PERSON = 2016;
	Button btn_back, btn_title_right;
	TextView text0;
	AutoSplitTextView text1;
	LinearLayout layou_sense_no_data;
	TextView tv_title_center;
	XListView mListView;
	PersonAdapter mPersonAdapter;
	/**
	 * Index 0 tags the list fetch and index 1 the delete; getHttpResultForTag picks its branch by
	 * comparing the returned tag with these.
	 */
	private String[] httpTag = { "getPersons", "deletePerson" };
	private List<Person> list_Person = null;
	/**
	 * Row index of the most recent onDel call, read when a delete response reports success.
	 */
	private int del_position = 0;
	Face_Dialog_Loading dlg;

	Bitmap mBitmap;
	Uri mTempOutUri;
	String filePath;
	/**
	 * Faces parsed from the latest upload response, or null when the response has no faces array
	 * or fails to parse.
	 */
	List<PersonImage> list;

	PersonAdapter.DelListener mDelListener = new PersonAdapter.DelListener() {

		@Override
		public void onDel(int position, final Person mPerson) {
			// Saved here because the delete response carries no row; getHttpResultForTag removes
			// this index from the adapter on success.
			del_position = position;
			LogUtils.e("**-onDel:" + mPerson.getName());
			Custom_Dialog_Edit2 dlg = new Custom_Dialog_Edit2(
					Acty_Face_Person.this,
					getText(R.string.sense_text_17).toString(),
					getText(R.string.sense_text_18).toString(), null,
					getText(R.string.cancel).toString(), getText(R.string.ok)
							.toString(), false, false, 0);
			dlg.setOn_button_click_Listener(new Custom_Dialog_Edit2.On_button_click_listener() {

				@Override
				public void right_click(DialogInterface dialog, String edt_txt) {
					dialog.dismiss();
					LogUtils.e("**-*****onDel:" + mPerson.getName());
					// The request is sent only from the right button; the left button just closes
					// the dialog.
					deletePerson(mPerson.getPersonId());
				}

				@Override
				public void left_click(DialogInterface dialog) {
					dialog.dismiss();
				}
			});
			dlg.show();

		}

		@Override
		public void onSelect(Person mPerson) {
			LogUtils.e("**-onSelect:" + mPerson.getName());
			// Uses the same album pick and crop arguments as the title button, so the result also
			// arrives in backPhoto.
			albumSelectWithCrop(70, 70);

		}

	};

	@Override
	protected void initView() {

		layou_sense_no_data = (LinearLayout) findViewById(R.id.layou_sense_no_data);
		text1 = (AutoSplitTextView) findViewById(R.id.text1);
		text1.setText(getString(R.string.sense_text_21));

		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_center.setText(getString(R.string.sense_text_9));
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(clickListener);
		btn_back.setVisibility(View.VISIBLE);
		btn_title_right = (Button) findViewById(R.id.btn_title_right);
		btn_title_right.setText(getString(R.string.sense_text_19));
		btn_title_right.setOnClickListener(clickListener);

		mListView = (XListView) findViewById(R.id.mListView);
		mPersonAdapter = new PersonAdapter(this);
		mListView.setAdapter(mPersonAdapter);
		mPersonAdapter.setDelListener(mDelListener);
		mListView.setAdapter(mPersonAdapter);
		// Load-more is off; only pull-to-refresh, which re-fetches the whole list.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				getPersons();
			}

			@Override
			public void onLoadMore() {

			}
		});
		getPersons();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sense_person_list);
	}

	/**
	 * True shows the list and hides the empty placeholder; false does the reverse.
	 */
	private void is_showListView(boolean or) {
		if (or) {
			layou_sense_no_data.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		} else {
			layou_sense_no_data.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}

	private void getPersons() {
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("uid", BaseApplication.getInstance().getUid());
		data.put("token", BaseApplication.getInstance().getToken());
		// The reply comes back to getHttpResultForTag under tag httpTag[0].
		httpResquest(httpTag[0], "https://cloud.example/v1/face/getPersons", data);
	}

	private void deletePerson(int personId) {
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("uid", BaseApplication.getInstance().getUid());
		data.put("token", BaseApplication.getInstance().getToken());
		data.put("personId", personId);
		httpResquest(httpTag[1], "https://cloud.example/v1/face/deletePerson", data);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void getHttpResultForTag(String tag, HashMap<String, Object> result) {
		HashMap<String, Object> getStatus = (HashMap<String, Object>) result
				.get("_status");
		if (httpTag[0].equals(tag)) {
			// Called before the status check so the refresh indicator stops even when the code is
			// not 200.
			mListView.stopRefresh();
			if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
				if (result.get("data") != null
						&& Utils.isNull(result.get("data").toString())) {
					ArrayList<HashMap<String, Object>> getData = (ArrayList<HashMap<String, Object>>) result
							.get("data");
					if (getData == null) {
						is_showListView(false);
						if (BaseApplication.getInstance().getList_Person() != null) {
							BaseApplication.getInstance().getList_Person()
									.clear();
						}
					} else {
						// The list is emptied before refilling so rows from an earlier fetch do
						// not stay after a refresh.
						if (list_Person == null) {
							list_Person = new ArrayList<Person>();
						}else{
							list_Person.clear();
						}
						// Values go through toString before parsing, so numbers and numeric
						// strings both work; for example {"personId":7,"name":"Ann","facecount":3}
						// becomes Person("Ann", 7, 3), while a non-numeric id throws
						// NumberFormatException.
						for (int i = 0; i < getData.size(); i++) {
							int personId = Integer.parseInt(getData.get(i)
									.get("personId").toString());
							String name = getData.get(i).get("name").toString();
							int facecout = Integer.parseInt(getData.get(i)
									.get("facecount").toString());
							Person mPerson = new Person(name, personId, facecout);
							list_Person.add(mPerson);
						}
						BaseApplication.getInstance().setList_Person(list_Person);
						mPersonAdapter.setList(list_Person);
						
					}

					is_showListView(true);
				} else {
					LogUtils.e("***result.get(data)==null****");
					// With no usable data the application-wide person list is emptied to match the
					// placeholder shown below.
					if (BaseApplication.getInstance().getList_Person() != null) {
						BaseApplication.getInstance().getList_Person().clear();
					}
					is_showListView(false);
				}

			}
		} else if (httpTag[1].equals(tag)) {
			// On success the row is removed locally instead of re-fetching; the application-wide
			// list is replaced with the adapter's list only when one was already set.
			if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
				mPersonAdapter.removeposition(del_position);
				if (BaseApplication.getInstance().getList_Person() != null) {
					BaseApplication.getInstance().setList_Person(
							mPersonAdapter.getList());
				}
			}

		}

		super.getHttpResultForTag(tag, result);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();

				break;
			case R.id.btn_title_right:
				albumSelectWithCrop(70, 70);
				break;

			default:
				break;
			}
		}
	};
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				showToast(getString(R.string.http_error_code_1));
				break;
			}
		}
	};

	/**
	 * Checks the size with available(); above 1,000,000 bytes the path is handed to
	 * BitmapCompress.compressForDiDi, so a 1.5 MB file is compressed while an 800 KB one is left
	 * alone. An IOException is only logged.
	 */
	private void getImageSize(String imagePath) {
		if (imagePath != null) {
			FileInputStream inStream;
			try {
				inStream = new FileInputStream(imagePath);
				LogUtils.e("inStream.available():" + inStream.available());
				if (inStream.available() > 1000 * 1000) {
					if (!BitmapCompress.compressForDiDi(this, imagePath)) {
						inStream.close();
					}
					LogUtils.e("inStream.available()22:" + inStream.available());
				}
				inStream.close();
			} catch (IOException e) {
				LogUtils.e(e.getMessage());
			}
		}
	}

	@Override
	protected void backPhoto(String path) {
		// The loading dialog opened here is dismissed in onUploadFileFinish.
		showEdit();
		mTempOutUri = createTempOutImageUri();

		// The rotation that ImageUtils reads from the picked file is applied to the bitmap, so the
		// saved copy is upright.
		int Degree = ImageUtils.readPictureDegree(path);
		LogUtils.e("Degree:" + Degree);
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		mBitmap = BitmapFactory.decodeFile(path, bitmapOptions);
		mBitmap = ImageUtils.rotaingImageView(Degree, mBitmap);
		// Saved at quality 90 to the temporary file; this copy, not the picked file, is uploaded
		// and later passed to the recognition screen.
		ImageUtils.saveImage(mBitmap, mTempOutUri.getPath(), 90);
		getImageSize(mTempOutUri.getPath());
		// Kept for the "path" extra that onUploadFileFinish sends to Acty_Face_Recognition.
		filePath = mTempOutUri.getPath();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", BaseApplication.getInstance().getUid());
		params.put("token", BaseApplication.getInstance().getToken());
		params.put("uploadfile",
				FileUtils.getFileType(mTempOutUri.getPath()));
		upload("https://cloud.example/v1/face/uploadphoto", mTempOutUri.getPath(), params);
	}

	private void showEdit() {
		dlg = new Face_Dialog_Loading(this, false);
		dlg.show();
	}

	@Override
	protected void onUploadFileFinish(int code, String uploadedUrl) {

		// Null only if no upload was started through backPhoto, since showEdit sets it there.
		if (dlg != null) {
			dlg.dismiss();
		}

		// Despite its name, uploadedUrl is parsed as the JSON response body.
		if (code == 200) {
			list = new ArrayList<PersonImage>();
			try {
				JSONObject response_json = new JSONObject(uploadedUrl);
				JSONArray json_faces = response_json.optJSONArray("faces");
				// A missing faces array shows the error dialog and sets list to null, so the
				// recognition screen is not opened.
				if (json_faces == null) {
					LogUtils.e("--json_faces==null");
					new Face_Dialog_Updata_Error(Acty_Face_Person.this,
							getText(R.string.sense_text_33).toString(),
							getText(R.string.sense_text_34).toString(), false)
							.show();
					list = null;

				} else {

					// Each face needs tp_face_id, width, heigh and original_point; a missing key
					// throws JSONException and goes to the catch below.
					for (int i = 0; i < json_faces.length(); i++) {
						JSONObject jsonObject = json_faces.getJSONObject(i);
						String tp_face_id = jsonObject.getString("tp_face_id");
						double width = jsonObject.getDouble("width");
						double heigh = jsonObject.getDouble("heigh");
						JSONArray mJSONArray = jsonObject
								.getJSONArray("original_point");
						// Both default to 0, so an original_point of [12.5] gives x 12.5 and y 0;
						// entries after the second are ignored.
						double x = 0;
						double y = 0;
						// the first two entries of original_point are the x and y coordinates
						for (int j = 0; j < mJSONArray.length(); j++) {
							if (j == 0) {
								x = mJSONArray.getDouble(j);
							} else if (j == 1) {
								y = mJSONArray.getDouble(j);
							}

						}
						LogUtils.e("--tp_face_id:" + tp_face_id);
						LogUtils.e("--width:" + width);
						LogUtils.e("--heigh:" + heigh);
						LogUtils.e("--x:" + x);
						LogUtils.e("--y:" + y);
						PersonImage mPersonImage = new PersonImage(tp_face_id,
								x, y, width, heigh);
						list.add(mPersonImage);
					}
				}
			} catch (JSONException e) {
				// A malformed response shows the error dialog, and the recognition screen does
				// not open.
				e.printStackTrace();
				list = null;
				new Face_Dialog_Updata_Error(Acty_Face_Person.this,
						getText(R.string.sense_text_33).toString(),
						getText(R.string.sense_text_34).toString(), false)
						.show();
			}
			// An empty faces array still reaches here with an empty list, so the recognition
			// screen opens with no faces; type 1 is passed alongside the saved path.
			if (list != null) {
				BaseApplication.getInstance().setList(list);
				Intent intent = new Intent();
				intent.setClass(Acty_Face_Person.this,
						Acty_Face_Recognition.class);
				intent.putExtra("path", filePath);
				intent.putExtra("type", 1);
				startActivityForResult(intent, FACE_PERSON);
			}
		} else {
			// Posted to the handler, which turns message 1 into the error toast.
			mHandler.sendEmptyMessage(1);
		}
		super.onUploadFileFinish(code, uploadedUrl);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == FACE_PERSON) {
			getPersons();
		}
	}

	int counter;

	/**
	 * Each call increments counter and builds five persons named by index followed by counter, so
	 * the second call yields "02" through "42", each with id 123 and count 12.
	 */
	private List<Person> getList() {
		counter++;
		List<Person> persons = new ArrayList<Person>();
		for (int i = 0; i < 5; i++) {
			Person person = new Person("" + i + counter, 123, 12);
			persons.add(person);
		}
		return persons;
	}

	/**
	 * Position 0 takes a new photo and position 1 picks from the album, both with the same crop
	 * arguments; the popup is centred on the R.id.main view.
	 */
	private void showSelectPhotoPopWindow() {
		String[] arrays = getResources().getStringArray(R.array.photo_item);
		MyPopupWindow popupWindow = new MyPopupWindow(this, arrays,
				new KkOnClicklistener() {

					@Override
					public void onItemClick(int type, int position) {
						switch (position) {
						case 0:
							takePhotoWithCrop(70, 70);
							break;
						case 1:
							albumSelectWithCrop(70, 70);
							break;
						default:
							break;
						}
					}
				});
		View root = findViewById(R.id.main);
		popupWindow.show(root, Gravity.CENTER, 0, 0);

	}

}
