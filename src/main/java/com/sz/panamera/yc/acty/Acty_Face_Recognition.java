/*
 * Lets the user match each face found in one photo to a named person and upload those matches. The
 * photo comes from the intent's path, either through the image loader (type 0) or decoded from a
 * file (type 1). Once layout_image has been measured, the photo is scaled to its height, each
 * PersonImage in the shared list gets pixel box edges from its percentage coordinates, and one
 * numbered name row is added per face. Tapping a face box or a row opens a person picker, which
 * can also create a new person on the server; picks are kept in list_EditText, and Save posts
 * every labeled face in one request. The activity returns RESULT_OK after a successful save, or on
 * leaving once a person has been created.
 */
package com.sz.panamera.yc.acty;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sz.panamera.yc.R;
import com.sz.panamera.yc.bean.Person;
import com.sz.panamera.yc.bean.PersonImage;
import com.sz.panamera.yc.dialog.Face_Dialog_Edit;
import com.sz.panamera.yc.globle.BaseActivity;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.interfaces.KkOnClicklistener;
import com.sz.panamera.yc.utils.ImageLoadTool;
import com.sz.panamera.yc.utils.SharedPreUtils;
import com.sz.panamera.yc.view.FaceImageView;
import com.sz.panamera.yc.view.FacePopup;
import com.sz.panamera.yc.view.ListPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Screen where each detected face in one photo is assigned to a person from the user's person
 * list.
 */
@TargetApi(19)
public class Acty_Face_Recognition extends BaseActivity {

    LinearLayout layout_image, layout_name, layout_fist_hint;
    Button btn_back;
    TextView tv_title_center;
    ImageButton btn_close;
    Button btn_title_right;
    /**
     * Measured height of layout_image, captured in the first global layout pass and used as the
     * photo's display height.
     */
    protected int portraitHeight;
    FaceImageView faceImageView;
    String uid;
    private Bitmap bm;
    String path;
    /**
     * Faces detected in the photo, shared through BaseApplication; initData writes pixel box edges
     * and label positions back into these same objects, and the touch listener then hit-tests
     * them.
     */
    List<PersonImage> list;
    /**
     * Measured width of layout_image, recorded alongside portraitHeight.
     */
    int view_width;
    FacePopup mFacePopup;
    /**
     * Shared by the back and Save buttons and dispatched on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    // Reports RESULT_OK with the original intent once a person has been created
                    // here, even if no faces were saved.
                    if (zidingyi) {
                        Intent data = getIntent();
                        Acty_Face_Recognition.this.setResult(RESULT_OK, data);
                    }
                    finish();
                    break;
                case R.id.btn_title_right:
                    // Save goes ahead only when at least one face row holds a Person. Rows never
                    // picked have no "Person" key, and rows cleared by a repeat pick hold null;
                    // both read as null here.
                    boolean have_d = false;
                    for (int i = 0; i < list_EditText.size(); i++) {
                        if (list_EditText.get(i).get("Person") != null) {
                            have_d = true;
                        }
                    }
                    if (have_d) {
                        addFace();
                    } else {
                        showToast(getString(R.string.sense_text_22));
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Request tags: index 0 for the add-face upload and index 1 for creating a person;
     * getHttpResultForTag routes each reply by these same strings.
     */
    private String[] httpTag = new String[]{"add_face", "add_person"};
    /**
     * Set once a person is created on the server; after that, the back button, the system back key
     * and onDestroy all set RESULT_OK.
     */
    private boolean zidingyi = false;
    /**
     * One map per face row, added in face order so that index i matches list index i. "TextView"
     * is the row's name label, "PersonImage" is the face, and "Person" is the assigned person,
     * which is absent or null when the row is unassigned.
     */
    private ArrayList<HashMap<String, Object>> list_EditText = new ArrayList<HashMap<String, Object>>();
    /**
     * Choices for the picker. This is the global person list reference, re-read by addPersonLists,
     * and it is null when no list has been set yet.
     */
    private List<Person> mActionItems = null;
    /**
     * Row index whose picker was opened last; the create-person reply assigns the new person to
     * this row.
     */
    private int position_edit;
    /**
     * Name typed in the create dialog, kept until the server returns the new person's id.
     */
    private String edit_name;

    @Override
    protected void initView() {
        // The uid is turned into a String key for the per-user first-time hint flag.
        uid = BaseApplication.getInstance().getUid() + "";
        addPersonLists();
        layout_fist_hint = (LinearLayout) findViewById(R.id.layout_fist_hint);

        // The hint banner keeps showing until the user closes it, which clears the flag for this
        // uid.
        if (SharedPreUtils.getInstance(getApplicationContext()).getFistFaceEdit(uid)) {
            layout_fist_hint.setVisibility(View.VISIBLE);
        } else {
            layout_fist_hint.setVisibility(View.GONE);
        }
        btn_close = (ImageButton) findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_fist_hint.setVisibility(View.GONE);
                SharedPreUtils.getInstance(getApplicationContext()).setFistFaceEdit(uid, false);
            }
        });
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        tv_title_center.setText(getString(R.string.sense_text_15));
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(clickListener);
        btn_back.setVisibility(View.VISIBLE);
        btn_title_right = (Button) findViewById(R.id.btn_title_right);
        btn_title_right.setOnClickListener(clickListener);
        btn_title_right.setText(getString(R.string.save));

        layout_name = (LinearLayout) findViewById(R.id.layout_name);
        layout_image = (LinearLayout) findViewById(R.id.layout_image);
        faceImageView = (FaceImageView) findViewById(R.id.faceImageView);

        StorageUtils.getOwnCacheDirectory(getApplicationContext(), "imageloader/Cache");
        // type decides how path becomes a bitmap: 0 loads it through the image loader and 1
        // decodes it as a local file. Any other value leaves the photo and the face rows unset.
        int type = getIntent().getIntExtra("type", 0);
        path = getIntent().getStringExtra("path");
        if (type == 0) {

            ImageLoadTool.displayImage(path, faceImageView, R.mipmap.bg_image, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String arg0, View arg1) {
                    LogUtils.e("开始加载的时候执行  ");
                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                    LogUtils.e("加载失败的时候执行  ");
                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, final Bitmap arg2) {
                    LogUtils.e("加载成功的时候执行  ");
                    // layout_image has no size until it is laid out, so sizing waits for the next
                    // global layout pass. The listener removes itself, so the photo is sized and
                    // the rows are added only once.
                    ViewTreeObserver vto = layout_image.getViewTreeObserver();
                    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            portraitHeight = layout_image.getMeasuredHeight();
                            int height = portraitHeight;
                            view_width = layout_image.getMeasuredWidth();
                            layout_image.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            LogUtils.e("视频容器的高度：" + height);
                            setCameraHeight(height, arg2);
                        }
                    });

                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {
                    LogUtils.e("加载取消的时候执行    ");
                }
            });
        } else if (type == 1) {
            ViewTreeObserver vto = layout_image.getViewTreeObserver();
            // Uses the same one-shot layout wait as type 0, but setCameraHeight decodes the bitmap
            // from path itself.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    portraitHeight = layout_image.getMeasuredHeight();
                    int height = portraitHeight;
                    view_width = layout_image.getMeasuredWidth();
                    layout_image.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    LogUtils.e("视频容器的高度：" + height);
                    setCameraHeight(height);
                }
            });
        }
        //上传图片的人脸框点击事件
        faceImageView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Hit-tests the touch against each face box computed by initData; the first box
                // that contains the point opens the picker for that face. Returning false leaves
                // the event unconsumed.
                for (int i = 0; i < list.size(); i++) {
                    if (event.getX() >= list.get(i).getLeft() &&
                            list.get(i).getRight() >= event.getX() &&
                            event.getY() >= list.get(i).getTop() &&
                            list.get(i).getBottom() >= event.getY()) {
                        showSelectPhotoPopWindow(i);
                        break;
                    }
                }


                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        setContentView(R.layout.acty_face);
        // The face list comes from the application object, not from the intent.
        list = BaseApplication.getInstance().getList();
    }

    @Override
    public void onBackPressed() {
        System.out.println("按下了back键   onBackPressed()");
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives it.
        if (zidingyi) {
            Intent data = getIntent();
            Acty_Face_Recognition.this.setResult(RESULT_OK, data);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (zidingyi) {
            Intent data = getIntent();
            Acty_Face_Recognition.this.setResult(RESULT_OK, data);
        }
        super.onDestroy();
    }

    //添加人
    private void addPersons(String name) {
        // Sends a create-person request with the user's credentials and the typed name; the reply
        // arrives in getHttpResultForTag under httpTag[1].
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("uid", BaseApplication.getInstance().getUid());
        data.put("token", BaseApplication.getInstance().getToken());
        data.put("name", name);
        httpResquest(httpTag[1], "https://api.vendor.example/v1/face/createPerson", data);
    }

    //添加人脸
    private void addFace() {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("uid", BaseApplication.getInstance().getUid());
        data.put("token", BaseApplication.getInstance().getToken());
        // Builds one entry per assigned row, pairing the person's id with the face's tp_face_id;
        // unassigned rows are skipped. Within one picker session, a repeat pick of the same name
        // clears the earlier row.
        List<HashMap<String, Object>> mapList = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < list_EditText.size(); i++) {
            if (list_EditText.get(i).get("Person") != null) {
                Person mPerson = (Person) list_EditText.get(i).get("Person");
                PersonImage mPersonImage = (PersonImage) list_EditText.get(i).get("PersonImage");
                HashMap<String, Object> map = new HashMap<>();
                map.put("personId", mPerson.getPersonId());
                map.put("faces", mPersonImage.getTp_face_id());
                mapList.add(map);
            }
        }
        data.put("personFaces", mapList);
        httpResquest(httpTag[0], "https://api.vendor.example/v1/face/addFaceToPerson", data);
    }

    @Override
    protected void getHttpResultForTag(String tag, HashMap<String, Object> result) {
        // Both replies carry a _status map in which a _code of 200 means success; any other code
        // only shows a failure toast.
        HashMap<String, Object> getStatus = (HashMap<String, Object>) result.get("_status");

        if (httpTag[0].equals(tag)) {
            if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
                showToast(getString(R.string.sense_text_27));
                Intent data = getIntent();
                Acty_Face_Recognition.this.setResult(RESULT_OK, data);
                finish();
            } else {
                showToast(getString(R.string.sense_text_26));
            }

        } else if (httpTag[1].equals(tag)) {
            if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
                showToast(getString(R.string.sense_text_30));
                // On success, data holds the new person's id as an integer, and the Person is
                // built from edit_name, which was stored by the dialog.
                int personId = Integer.parseInt(result.get("data").toString());
                Person mPerson = new Person(edit_name, personId, 0);
                // Creates the global person list if it is absent, appends the new person, and
                // re-reads the list into mActionItems so the next picker shows it.
                if (BaseApplication.getInstance().getList_Person() == null) {
                    BaseApplication.getInstance().setList_Person(new ArrayList<Person>());
                }
                BaseApplication.getInstance().getList_Person().add(mPerson);
                addPersonLists();
                // The new person goes straight to the row whose picker started the creation,
                // without the same-name clearing that the picker applies.
                TextView mTextView = (TextView) list_EditText.get(position_edit).get("TextView");
                list_EditText.get(position_edit).put("Person", mPerson);
                mTextView.setText(mPerson.getName());
                zidingyi = true;
            } else {
                showToast(getString(R.string.sense_text_31));
            }
        }
    }


    private void init() {
        // Adds one name row per face. It runs after initData, and each call appends to both
        // list_EditText and layout_name, so a second call would add duplicate rows.
        for (int i = 0; i < list.size(); i++) {
            layout_name.addView(addView1(i));
        }
    }


    private View addView1(final int i) {
        // Margins are in pixels, because setMargins takes pixel values.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_face_name, null);
        lp.setMargins(50, 5, 50, 5);
        TextView text_num = (TextView) view.findViewById(R.id.text_num);
        // Rows are numbered from 1, so face i shows i + 1.
        text_num.setText((i + 1) + "");
        final TextView edit_name = (TextView) view.findViewById(R.id.edit_name);
        // Tapping the name opens the same picker as tapping the face box.
        edit_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectPhotoPopWindow(i);
            }
        });
        HashMap<String, Object> map = new HashMap<>();
        map.put("TextView", edit_name);
        map.put("PersonImage", list.get(i));
        list_EditText.add(map);
        view.setLayoutParams(lp);
        return view;
    }

    private void addPersonLists() {
        // Takes the global list reference itself rather than a copy of its contents.
        mActionItems = BaseApplication.getInstance().getList_Person();
    }


    /**
     * Shows an already loaded bitmap at the given height, with its width kept to the image's
     * aspect ratio, then computes the face boxes and adds the rows. For a height of 600 and a
     * 1000x800 image, num = 0.75 and width = ceil(750.0) = 750.
     */
    private void setCameraHeight(final int height, final Bitmap bmp) {
        // Posted to the UI thread because it changes view layout params and adds views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (path != null) {
                    //设置宽度
                    int imageWidth = bmp.getWidth();
                    int imageHeight = bmp.getHeight();
                    double num = (double) height / imageHeight;
                    double num2 = imageWidth * num;
                    // Rounding up keeps the displayed width from falling short of the scaled
                    // width.
                    int width = (int) Math.ceil(num2);
                    LogUtils.e("imageWidth：" + imageWidth);
                    LogUtils.e("imageHeight：" + imageHeight);
                    LogUtils.e("视频容器的宽度：" + width);
                    LogUtils.e("视频容器的高度：" + height);
                    faceImageView.setImageBitmap(bmp);
                    ViewGroup.LayoutParams lp = faceImageView.getLayoutParams();
                    lp.width = width;
                    lp.height = height;
                    faceImageView.setLayoutParams(lp);
                    // The order matters here: boxes are computed from the final display size
                    // before FaceImageView receives the list and before the rows are built.
                    initData(width, height);
                    faceImageView.setData(list, 0);
                    init();
                }
            }
        });

    }

    /**
     * Uses the same sizing as the bitmap overload, but first decodes the photo from the file at
     * path into bm.
     */
    private void setCameraHeight(final int height) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (path != null) {
                    //先知道图片的尺寸 
                    LogUtils.e("Acty_Face_Recognition---path:" + path);
                    bm = BitmapFactory.decodeFile(path);
                    //设置宽度
                    int imageWidth = bm.getWidth();
                    int imageHeight = bm.getHeight();
                    double num = (double) height / imageHeight;
                    double num2 = imageWidth * num;
                    int width = (int) Math.ceil(num2);
                    LogUtils.e("imageWidth：" + imageWidth);
                    LogUtils.e("imageHeight：" + imageHeight);
                    LogUtils.e("视频容器的宽度：" + width);
                    LogUtils.e("视频容器的高度：" + height);
                    faceImageView.setImageBitmap(bm);
                    ViewGroup.LayoutParams lp = faceImageView.getLayoutParams();
                    lp.width = width;
                    lp.height = height;
                    faceImageView.setLayoutParams(lp);
                    initData(width, height);
                    faceImageView.setData(list, 0);
                    init();
                }
            }
        });

    }

    /**
     * Converts each face's centre and size, given as percentages of the image, into pixel box
     * edges for a display of mWidth x mHeight, and chooses where its label goes. For example, a
     * 400x300 display with x 50, y 40, width 20 and heigh 30 gives a centre of (200, 120) and an
     * 80x90 box, so left is 160, top 75, right 240 and bottom 165.
     */
    public void initData(int mWidth, int mHeight) {

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                float width = (float) (mWidth * (list.get(i).getWidth()) / 100.0);
                float heigh = (float) (mHeight * (list.get(i).getHeigh()) / 100.0);
                float x = (float) (mWidth * (list.get(i).getX()) / 100.0);
                float y = (float) (mHeight * (list.get(i).getY()) / 100.0);
                LogUtils.e("HomeMain", "x：" + x);
                LogUtils.e("HomeMain", "y：" + y);
                LogUtils.e("HomeMain", "width：" + width);
                LogUtils.e("HomeMain", "heigh：" + heigh);
                float left = x - width / 2;
                float top = y - heigh / 2;
                float right = x + width / 2;
                float bottom = y + heigh / 2;
                float mTextX;
                float mTextY;
                // The label sits 15 px to the right of the box unless the right edge is within 30
                // px of the display edge, in which case it sits 15 px left of the left edge. In
                // the example, 240 + 30 < 400, so mTextX = 255.
                if (right + 30 > mWidth) {
                    mTextX = left - 15;
                } else {
                    mTextX = right + 15;
                }
                // Likewise, the label goes 15 px above the box unless its top is within 30 px of
                // the top edge, in which case it goes 15 px below the top. In the example, 75 - 30
                // > 0, so mTextY = 60.
                if (top - 30 > 0) {
                    mTextY = top - 15;
                } else {
                    mTextY = top + 15;
                }
                list.get(i).setTextX(mTextX);
                list.get(i).setTextY(mTextY);
                list.get(i).setLeft(left);
                list.get(i).setTop(top);
                list.get(i).setRight(right);
                list.get(i).setBottom(bottom);
            }
        }
    }

    private void showEdit() {
        // Dialog for the new person's name; only the confirm button acts, and cancel does nothing.
        Face_Dialog_Edit dlg = new Face_Dialog_Edit(this, null, null, getText(R.string.sense_text_28)
                .toString(), getText(R.string.cancel).toString(), getText(R.string.ok).toString(), false, false);
        dlg.setOn_button_click_Listener(new Face_Dialog_Edit.On_button_click_listener() {
            @Override
            public void right_click(DialogInterface dialog, String edt_txt) {
                LogUtils.e("edt_txt:" + edt_txt);
                // The name is stored before the request so that the reply handler can build the
                // Person from it.
                edit_name = edt_txt;
                addPersons(edt_txt);//添加人
            }

            @Override
            public void left_click(DialogInterface dialog) {

            }
        });
        dlg.show();
    }

    /**
     * 弹出选择人员的pop
     */
    private void showSelectPhotoPopWindow(final int i) {
        // Remembered for the create-person reply, which arrives after the popup has closed.
        position_edit = i;
        ListPopupWindow popupWindow = new ListPopupWindow(this, mActionItems, new KkOnClicklistener() {
            @Override
            public void onItemClick(int type, int position) {
                if (position == -1) {//取消

                } else if (position == -3) {//添加人
                    // A new person can be created when no list exists yet or the list holds fewer
                    // than 20 people; at 20 or more, only a toast is shown.
                    if (mActionItems == null) {
                        showEdit();
                    } else if (mActionItems.size() >= 20) {
                        showToast(getString(R.string.sense_text_40));
                    } else {
                        showEdit();
                    }

                } else {
                    // A person may label only one face. The first row holding a person with the
                    // same name is reset to the placeholder text and its Person is set to null
                    // before this row takes the person. Picking the row's own person clears it and
                    // reassigns it to the same row.
                    for (int j = 0; j < list_EditText.size(); j++) {
                        if (list_EditText.get(j).get("Person") != null) {
                            Person mPerson = (Person) list_EditText.get(j).get("Person");
                            LogUtils.e(mActionItems.get(position).getName() + "==" + mPerson.getName());
                            if (mActionItems.get(position).getName().equals(mPerson.getName())) {
                                LogUtils.e("**************");
                                list_EditText.get(j).put("Person", null);
                                TextView mTextView1 = (TextView) list_EditText.get(j).get("TextView");
                                mTextView1.setText(getString(R.string.sense_text_23));
                                break;
                            }
                        }
                    }
                    TextView mTextView = (TextView) list_EditText.get(i).get("TextView");
                    list_EditText.get(i).put("Person", mActionItems.get(position));
                    mTextView.setText(mActionItems.get(position).getName());
                }

            }
        });
        // The popup is shown centered on the activity's root view.
        final View root = findViewById(R.id.main);
        popupWindow.show(root, Gravity.CENTER, 0, 0);
    }

}
