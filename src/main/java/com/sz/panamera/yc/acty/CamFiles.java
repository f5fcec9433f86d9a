/*
 * Shows the current user's saved camera images and videos, read from the FileData table, in an
 * expandable list grouped by day, with a tab filter and a delete mode. Each onResume starts
 * GetAsyncHttps, whose onPostExecute calls initData to rebuild three cached pairs of day lists and
 * per-day file lists (all, video, image). It then calls setListData to bind the pair chosen by
 * isFileType. Switching tabs copies another cached pair into groupListData and childListData
 * without querying again. The title button toggles edit mode, which opens a bottom bar that
 * deletes the ticked files and their rows and then reloads.
 */
package com.sz.panamera.yc.acty;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.acty.playback.NewLocalPlaybackActivity;
import com.sz.panamera.yc.adapter.CamFilesExpandableAdapter;
import com.sz.panamera.yc.adapter.CommAdapter;
import com.sz.panamera.yc.adapter.CommViewHolder;
import com.sz.panamera.yc.bean.FileData;
import com.sz.panamera.yc.dialog.LoadingDialog;
import com.sz.panamera.yc.globle.BaseActivity;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.ConstantGloble;
import com.sz.panamera.yc.globle.GToast;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.interfaces.ResultItemOnClicklistenter;
import com.sz.panamera.yc.utils.FileUtils;
import com.sz.panamera.yc.utils.InjectView;
import com.sz.panamera.yc.utils.SharedPreUtils;
import com.sz.panamera.yc.utils.Utils;
import com.sz.panamera.yc.view.LineGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

@SuppressLint("InflateParams")
public class CamFiles extends BaseActivity {
    /**
     * Shown together with the list and hidden when setListData finds nothing to show.
     */
    @InjectView(R.id.tv_devices)
    TextView tv_devices; //设备名称
    /**
     * Its label alternates between delete and cancel in isEditView, and onPostExecute hides it
     * when no files are cached.
     */
    Button btn_title_right;//右边操作按钮：删除

    ExpandableListView listView;//列表
    /**
     * Created once in setListData; later reloads pass new data through setData instead of creating
     * a new adapter.
     */
    CamFilesExpandableAdapter mAdapter; // 列表适配器

    RadioGroup radiogroup;
    /**
     * Empty-state view, shown in place of the list whenever there are no day groups or no file
     * lists to bind.
     */
    FrameLayout no_files;
    /**
     * Request code for PhotoViewerActivity; onActivityResult refreshes only when this code comes
     * back with RESULT_OK.
     */
    public static final int REQUSE_CODE_PHO = 100;
    /**
     * Set from the first folder returned by FileUtils.getImagesPath or from the device picker, and
     * saved under "devicesFileName".
     */
    String devicesName;//设备名称

    /**
     * Filled by getCamFileName and used as the item list of the device picker grid.
     */
    ArrayList<String> devicesNameList = new ArrayList<String>();
    /**
     * Pairs by index with childListData: the day string at position i labels the files in
     * childListData.get(i), and the child-click handler relies on that same indexing.
     */
    ArrayList<String> groupListData = new ArrayList<String>();
    ArrayList<List<FileData>> childListData = new ArrayList<List<FileData>>();

    /**
     * The values 2 and 3 match the FileType column values that initData queries for videos and
     * images.
     */
    int isFileType = 0;// 0：全部;2：视频;3：图片;

    /**
     * Created anew each time edit mode is entered, and dismissed when edit mode is left.
     */
    PopupWindow popupDelete; //删除本地文件弹框
    /**
     * Lives inside the delete bar and is only assigned once popupMenuDelete has run.
     */
    TextView tv_count;//选择数量
    boolean isEdit = false;//是否编辑模式(CheckBox显示勾选)

    Handler h = null;
    boolean refrset = true;

    /**
     * Caches rebuilt by initData: each per-day query that returns a list is appended in the same
     * order as the matching group_ day strings.
     */
    ArrayList<List<FileData>> fileData_All = new ArrayList<List<FileData>>();
    ArrayList<List<FileData>> fileData_Image = new ArrayList<List<FileData>>();
    ArrayList<List<FileData>> fileData_Viedo = new ArrayList<List<FileData>>();

    ArrayList<String> group_all = new ArrayList<String>();
    ArrayList<String> group_Image = new ArrayList<String>();
    ArrayList<String> group_Viedo = new ArrayList<String>();


    /**
     * Views are looked up in initView rather than here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cam_main_files);
    }

    @Override
    protected void initView() {
        btn_title_right = (Button) findViewById(R.id.btn_title_right);
        no_files = (FrameLayout) findViewById(R.id.no_files);
        listView = (ExpandableListView) findViewById(R.id.mListView);

        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        // Swaps the displayed pair to the cached lists for the chosen tab without touching the
        // database. For example, choosing rb_files with group_Viedo holding two days gives
        // groupListData those two days and childListData their two video lists. Any id other than
        // the all and video buttons falls to the image case.
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup rg, int checkedId) {
                LogUtils.e("new_h265", "999onCheckedChanged:" + checkedId);

                // Clearing first makes the addAll calls below replace the shown data instead of
                // appending to it.
                if (groupListData != null) groupListData.clear();
                if (childListData != null) childListData.clear();
                switch (checkedId) {
                    case R.id.rb_devices://全部

                        isFileType = 0;// 全部
                        LogUtils.e("group_all.size()-----------" + group_all.size());
                        LogUtils.e("fileData_All.size()-----------" + fileData_All.size());
                        if (group_all.size() > 0 && groupListData != null)
                            groupListData.addAll(group_all);
                        if (fileData_All.size() > 0)
                            childListData.addAll(fileData_All);

                        break;
                    case R.id.rb_files://Camera视频
                        isFileType = 2;//Camera视频
                        if (group_Viedo.size() > 0) {
                            try {
                                if (groupListData != null) groupListData.addAll(group_Viedo);
                            } catch (Exception e) {
                            }
                        }
                        if (fileData_Viedo.size() > 0)
                            childListData.addAll(fileData_Viedo);

                        break;
                    default://图片

                        isFileType = 3;//图片
                        if (group_Image.size() > 0 && groupListData != null) groupListData.addAll(group_Image);
                        if (fileData_Image.size() > 0)
                            childListData.addAll(fileData_Image);

                        break;
                }

                // Only reached if the list was never created; a reload then rebuilds everything.
                if (groupListData == null) {
                    LogUtils.e("重新获取数据-----------");
                    new GetAsyncHttps(false).execute();
                } else {
                    setListData();
                }
            }
        });
        // Edit mode can only be entered when something is listed, but leaving it is always
        // allowed, because the emptiness check applies only while isEdit is false.
        btn_title_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isEdit && (groupListData == null || childListData == null || groupListData.size() <= 0 || childListData.size() <= 0)) {
                    GToast.show(CamFiles.this, R.string.delete_data_null);
                } else {
                    isEditView();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Reloads every time the screen returns to the foreground, so files added or removed while
        // away are reflected.
        LogUtils.i("new_h265", "**FILES*************onResume");
        new GetAsyncHttps(true).execute();//在线程中获取数据
        super.onResume();
    }

    /**
     * The stored name read from preferences is immediately replaced by the first folder under
     * IMAGE_PATH, or by null when there is none. That choice is saved back, and the data is then
     * rebuilt.
     */
    private void getCamFileName() {
        devicesNameList = FileUtils.getImagesPath(ConstantGloble.IMAGE_PATH, 1);
        devicesName = SharedPreUtils.getInstance(this).getString("devicesFileName", null);
        LogUtils.e(devicesNameList.size() + "====================>" + devicesNameList);
        if (devicesNameList != null && devicesNameList.size() > 0) {
            devicesName = devicesNameList.get(0);
            SharedPreUtils.getInstance(this).addOrModify("devicesFileName", devicesName);
        } else {
            devicesName = null;
            SharedPreUtils.getInstance(this).addOrModify("devicesFileName", devicesName);
        }
        getRefreshFileName();
    }

    /**
     * 切换删除编辑模式
     */
    private void isEditView() {
        // When leaving, the popup is dismissed before the flag is cleared. In both directions
        // getRefreshData runs afterwards, so the adapter is rebuilt or handed the new isEdit value
        // through setData and shows or hides its check boxes.
        if (isEdit) {
            popupDelete.dismiss();
            isEdit = false;
            btn_title_right.setText(getString(R.string.delete));
        } else {
            isEdit = true;
            btn_title_right.setText(getString(R.string.cancel));//取消
            //选择删除文件
            popupMenuDelete(btn_title_right);
        }
        // Requerying here is also what makes deleted files vanish, since the delete button ends by
        // calling this method.
        getRefreshData();
    }

    /**
     * 刷新数据
     */
    private void getRefreshData() {
        LogUtils.e("new_h265", "999getRefreshData()******");
        getRefreshFileName();
        setListData();
    }

    /**
     * Runs initData on the calling thread. From isEditView and the device picker this is the UI
     * thread; GetAsyncHttps runs the same method on the UI thread in onPostExecute.
     */
    private void getRefreshFileName() {
        // initData clears these lists again itself; clearing here keeps them empty if initData
        // fails before reaching them.
        if (groupListData != null)groupListData.clear();
        if (childListData != null)childListData.clear();
        initData();//获取设备下所有内容
    }

    /**
     * 设置列表数据
     */
    private void setListData() {
        // The list is shown only when both groupListData and childListData are non-empty; any
        // other case shows the empty-state view and hides the list and device name.
        listView.setGroupIndicator(null);//去掉指示箭头
        if (groupListData == null) {
            LogUtils.e("groupListData == null");
        } else if (childListData == null) {
            LogUtils.e("childListData == null");
        } else {
            if (groupListData.size() == 0) {
                LogUtils.e("groupListData.size() == 0");
            }
            if (childListData.size() == 0) {
                LogUtils.e("childListData.size() == 0");
            }
            if (groupListData != null && childListData != null && groupListData.size() > 0 && childListData.size() > 0) {
                LogUtils.e("setListData**************");
                // Groups are expanded only when the adapter is first created, so day groups that
                // appear in later reloads start in whatever state the list gives them.
                if (mAdapter == null) {
                    LogUtils.e("new_h265", "--mAdapter==null");
                    mAdapter = new CamFilesExpandableAdapter(CamFiles.this, groupListData, childListData, isEdit);
                    listView.setAdapter(mAdapter);
                    //设置二级列表默认展开
                    for (int i = 0; i < groupListData.size(); i++) {
                        listView.expandGroup(i);
                    }
                    // The adapter reports the currently ticked files, and the delete bar's counter
                    // shows their number, or 0 for a null or empty list.
                    mAdapter.setResultItemOnClicklistenter(new ResultItemOnClicklistenter() {
                        @Override
                        public void onItemClick(ArrayList<FileData> listData) {
                            if (listData != null && listData.size() > 0) {
                                tv_count.setText(getString(R.string.delete_count, listData.size()));
                            } else {
                                tv_count.setText(getString(R.string.delete_count, 0));
                            }
                        }
                    });
                    listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                        @Override
                        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                            // Looks up the tapped file in the same lists the adapter displays, so
                            // groupListData and childListData must stay aligned with the adapter's
                            // data.
                            String filePath = childListData.get(groupPosition).get(childPosition).getPath();
                            // Videos open NewLocalPlaybackActivity with the whole day's list and
                            // the tapped position. Both branches start the same activity; the h265
                            // check only changes the log line.
                            if (FileUtils.isVideo(filePath)) {
                                Intent intent;
                                if (filePath != null && filePath.contains("h265")) {
                                    LogUtils.e("new_h265", "跳转--NewLocalPlaybackActivity");
                                    intent = new Intent(CamFiles.this, NewLocalPlaybackActivity.class);
                                } else {
                                    intent = new Intent(CamFiles.this, NewLocalPlaybackActivity.class);
                                }
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("videos", (ArrayList<FileData>) childListData.get(groupPosition));
                                bundle.putInt("position", childPosition);
                                bundle.putInt("size", childListData.get(groupPosition).size());
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                // Images open PhotoViewerActivity for a result, so
                                // onActivityResult can refresh the list when the viewer returns
                                // RESULT_OK.
                                Intent intent = new Intent(CamFiles.this, PhotoViewerActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("files", (ArrayList<FileData>) childListData.get(groupPosition));
                                bundle.putString("filename", FileUtils.getFileType(filePath, "/"));
                                bundle.putString("images_path", filePath);
                                bundle.putInt("size", childListData.get(groupPosition).size());
                                bundle.putInt("pos", childPosition);
                                intent.putExtras(bundle);
                                startActivityForResult(intent, REQUSE_CODE_PHO);
                            }
                            return false;
                        }
                    });
                } else {
                    LogUtils.e("new_h265", "--mAdapter!=null");
                    mAdapter.setData(groupListData, childListData, isEdit);
                    mAdapter.notifyDataSetChanged();

                }
                listView.setVisibility(View.VISIBLE);
                tv_devices.setVisibility(View.VISIBLE);
                no_files.setVisibility(View.GONE);
            } else {
                no_files.setVisibility(View.VISIBLE);
                LogUtils.e("什么都没有**");
                listView.setVisibility(View.GONE);
                tv_devices.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新列表
     */
    public void initData() {
        // Loads every FileData row for the current user id, with the orderBy descending flag set
        // on id. It groups the rows by getTime_day into the three caches and deletes rows whose
        // file is missing or is neither image nor video. Afterwards, groupListData and
        // childListData are non-null and filled from the cache matching isFileType.
        int uid = BaseApplication.getInstance().getUid();
        List<FileData> fileDatas = null;
        List<FileData> fileLists = null;

        try {

            // Clearing all caches first keeps repeated calls from duplicating days or file lists.
            fileData_All.clear();
            fileData_Image.clear();
            fileData_Viedo.clear();
            group_all.clear();
            group_Image.clear();
            group_Viedo.clear();
            LogUtils.e("数组clear()-----------uid:" + uid);

            fileDatas = BaseApplication.getDbUtils().selector(FileData.class)
                    .where("user_id", "=", String.valueOf(uid))
                    .orderBy("id", true).findAll();
            if (fileDatas != null && fileDatas.size() != 0) {
                LogUtils.e("new_h265", "fileDatas.size()----------" + fileDatas.size());

                // These maps act as seen-sets so that each day is added once, in first-seen order.
                // For example, rows with days A, A, B give group_all [A, B].
                HashMap<String, String> date_viedo = new HashMap<String, String>();
                HashMap<String, String> date_image = new HashMap<String, String>();
                HashMap<String, String> date_all = new HashMap<String, String>();


                for (int i = 0; i < fileDatas.size(); i++) {
                    // A row whose file no longer exists on disk is removed from the database and
                    // left out of every group.
                    File rootFolder = new File(fileDatas.get(i).getPath());
                    if (!rootFolder.exists()) {
                        LogUtils.e("new_h265", "不存在文件，删除" + fileDatas.get(i).getFileType());
                        FileData fileData = fileDatas.get(i);
                        BaseApplication.getDbUtils().delete(fileData);
                    } else {
                        // An image path always adds its day to the all-days group. Its FileType
                        // then decides whether the day also goes to the video (2) or image (3)
                        // groups, and other values add it to neither.
                        if (FileUtils.isImage(fileDatas.get(i).getPath())) {
                            if (date_all.get(fileDatas.get(i).getTime_day()) == null) {
                                group_all.add(fileDatas.get(i).getTime_day());
                                date_all.put(fileDatas.get(i).getTime_day(), fileDatas.get(i).getTime_day());
                            }

                            switch (fileDatas.get(i).getFileType()) {
                                case 2:    //视频
                                    if (date_viedo.get(fileDatas.get(i).getTime_day()) == null) {
                                        group_Viedo.add(fileDatas.get(i).getTime_day());
                                        date_viedo.put(fileDatas.get(i).getTime_day(), fileDatas.get(i).getTime_day());
                                    }

                                    break;
                                case 3:    //图片
                                    if (date_image.get(fileDatas.get(i).getTime_day()) == null) {
                                        group_Image.add(fileDatas.get(i).getTime_day());
                                        date_image.put(fileDatas.get(i).getTime_day(), fileDatas.get(i).getTime_day());
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } else if (FileUtils.isVideo(fileDatas.get(i).getPath())) {
                            if (date_viedo.get(fileDatas.get(i).getTime_day()) == null) {
                                group_Viedo.add(fileDatas.get(i).getTime_day());
                                date_viedo.put(fileDatas.get(i).getTime_day(), fileDatas.get(i).getTime_day());
                            }
                            if (date_all.get(fileDatas.get(i).getTime_day()) == null) {
                                group_all.add(fileDatas.get(i).getTime_day());
                                date_all.put(fileDatas.get(i).getTime_day(), fileDatas.get(i).getTime_day());
                            }
                        } else {
                            // A row whose path is neither an image nor a video is deleted from the
                            // database.
                            LogUtils.e("new_h265", "不是图片和视频，删除:" + fileDatas.get(i).getPath());
                            FileData fileData = fileDatas.get(i);
                            BaseApplication.getDbUtils().delete(fileData);
                        }
                    }
                }

                // The deletions above happen before these per-day queries, so removed rows cannot
                // reappear. Each day costs one query filtered by day, FileType 3 and user id.
                if (group_Image.size() > 0) {
                    LogUtils.e("new_h265", "手机有照片-----------");
                    for (int i = 0; i < group_Image.size(); i++) {
                        LogUtils.e("new_h265", "手机有照片-----------:" + group_Image.get(i));
                        fileLists = BaseApplication.getDbUtils().selector(FileData.class)
                                .where("time_day", "=", group_Image.get(i))
                                .and(WhereBuilder.b("FileType", "=", 3))
                                .and(WhereBuilder.b("user_id", "=", uid))
                                .orderBy("id", true).findAll();
                        if (fileLists != null) {
                            LogUtils.e(fileLists.size() + "--手机有照片-----------" + i);
                            fileData_Image.add(fileLists);
                        }
                    }
                }
                // Same per-day pattern for videos, filtered by FileType 2.
                if (group_Viedo.size() > 0) {
                    LogUtils.e("new_h265", "手机有视频-----------");
                    for (int i = 0; i < group_Viedo.size(); i++) {
                        LogUtils.e("new_h265", "手机有视频-----------:" + group_Viedo.get(i));
                        fileLists = BaseApplication.getDbUtils().selector(FileData.class)
                                .where("time_day", "=", group_Viedo.get(i))
                                .and(WhereBuilder.b("FileType", "=", 2))
                                .and(WhereBuilder.b("user_id", "=", uid))
                                .orderBy("id", true).findAll();
                        if (fileLists != null) {
                            LogUtils.e(fileLists.size() + "--手机有视频-----------" + i);
                            for (int j = 0; j < fileLists.size(); j++) {
                                LogUtils.e("--视频-----------" + fileLists.get(j).getTime_day());
                            }
                            fileData_Viedo.add(fileLists);
                        }
                    }
                }
                // The all-days lists filter only by day and user, so they include rows of every
                // FileType recorded for that day.
                if (group_all.size() > 0) {
                    LogUtils.e("new_h265", "手机都有-----------");
                    for (int i = 0; i < group_all.size(); i++) {
                        LogUtils.e("new_h265", "手机都有-----------:" + group_all.get(i));
                        fileLists = BaseApplication.getDbUtils().selector(FileData.class)
                                .where("time_day", "=", group_all.get(i))
                                .and(WhereBuilder.b("user_id", "=", uid))
                                .orderBy("id", true).findAll();
                        if (fileLists != null) {
                            LogUtils.e("new_h265", "fileLists.size():" + fileLists.size() + "--手机都有-----------" + i);
                            fileData_All.add(fileLists);
                        }
                    }
                }
                LogUtils.e("new_h265", "initData**group_all.size()-----------" + group_all.size());
                LogUtils.e("new_h265", "initData**fileData_All.size()-----------" + fileData_All.size());
                // The displayed pair is rebuilt from the cache selected by isFileType; a value
                // other than 0, 2 or 3 leaves both lists empty.
                if (groupListData == null)
                    groupListData = new ArrayList<String>();
                else
                    groupListData.clear();

                if (childListData == null)
                    childListData = new ArrayList<List<FileData>>();
                else
                    childListData.clear();
                switch (isFileType) {
                    case 0://全部
                        groupListData.addAll(group_all);
                        childListData.addAll(fileData_All);
                        break;
                    case 2://视频
                        groupListData.addAll(group_Viedo);
                        childListData.addAll(fileData_Viedo);
                        break;
                    case 3://图片
                        groupListData.addAll(group_Image);
                        childListData.addAll(fileData_Image);
                        break;
                }
            } else {
                // With no rows for this user, the displayed lists are emptied, so setListData
                // shows the empty-state view.
                if (groupListData == null)
                    groupListData = new ArrayList<String>();
                else
                    groupListData.clear();

                if (childListData == null)
                    childListData = new ArrayList<List<FileData>>();
                else
                    childListData.clear();
                LogUtils.e("new_h265", "手机没有照片和视频-----------");

            }
        } catch (DbException e) {
            LogUtils.e("initData**------------------DbException-----------");
            // On a database error the displayed lists are emptied, while the caches keep whatever
            // was built before the failure.
            if (groupListData == null)
                groupListData = new ArrayList<String>();
            else
                groupListData.clear();

            if (childListData == null)
                childListData = new ArrayList<List<FileData>>();
            else
                childListData.clear();
            e.printStackTrace();
        }
    }


    public final synchronized void getFilePath(String path, String devicesName) {
    }

    /**
     * 选择设备
     *
     * @param view
     */
    private void popupMenuSort(View view) {
        // Shows devicesNameList as a grid in a popup placed 110 pixels down. Picking an entry
        // stores it as devicesName, saves it, reloads the data and closes the popup.
        View convertView = LayoutInflater.from(this).inflate(R.layout.popupmenu, null);
        LineGridView mGridView = (LineGridView) convertView.findViewById(R.id.mGridView);
        CommAdapter<String> mAdapter = new CommAdapter<String>(CamFiles.this, devicesNameList, R.layout.list_item_popupmenu) {
            @Override
            public void convert(CommViewHolder helper, int position, String item) {
                helper.setText(R.id.tv_name, item);
                helper.setImageResource(R.id.iv_icon, R.mipmap.icon_camera_big);
            }
        };
        mGridView.setAdapter(mAdapter);
        final PopupWindow popup = new PopupWindow(convertView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(0xB0000000));
        popup.setFocusable(true);
        popup.showAtLocation(view, Gravity.NO_GRAVITY, 0, 110);//第一个参数:以谁为参照;

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // initData filters only by user id, so the reload here does not narrow the list to
                // the chosen name.
                devicesName = devicesNameList.get(position);

                SharedPreUtils.getInstance(CamFiles.this).addOrModify("devicesFileName", devicesName);
                getRefreshData();
                popup.dismiss();
            }
        });


    }

    /**
     * 选择删除文件
     *
     * @param view
     */
    private void popupMenuDelete(View view) {
        // Builds the bottom delete bar with its counter reset to 0, and shows it on every entry
        // into edit mode.
        View convertView = LayoutInflater.from(this).inflate(R.layout.dialog_camfiles_bottom, null);
        tv_count = (TextView) convertView.findViewById(R.id.tv_count);
        tv_count.setText(getString(R.string.delete_count, 0));
        ImageButton ib_delete = (ImageButton) convertView.findViewById(R.id.ib_delete);
        ib_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For each ticked file, the file is deleted first. Only on success is its row
                // removed, and the companion image is also deleted when getH265_image_path is set
                // and getFileType_video is 2. For example, three ticked files with one failed
                // delete give the toast counts 2 and 1, and the failed file keeps its row.
                ArrayList<FileData> listData = mAdapter.getIsCheckListData();
                if (listData != null && listData.size() > 0) {
                    int delete_ok = 0;
                    int delete_error = 0;
                    int length;
                    length = listData.size();
                    for (int i = 0; i < length; i++) {
                        boolean b = FileUtils.deleteFilePath(listData.get(i).getPath());
                        if (b) {
                            try {
                                // Failures while deleting the companion image are swallowed, so
                                // the main file still counts as deleted.
                                if (listData.get(i).getH265_image_path() != null) {
                                    if (listData.get(i).getFileType_video()==2)//有图片删除图片
                                        FileUtils.deleteFilePath(listData.get(i).getH265_image_path());
                                }
                            } catch (Exception e) {
                            }
                            delete_ok++;
                            try {
                                BaseApplication.getDbUtils().delete(listData.get(i));
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        } else {
                            delete_error++;
                        }
                        LogUtils.e(b + "--delete_ok-" + delete_ok + "--delete_error-" + delete_error + "--" + listData.get(i));
                    }

                    GToast.show(CamFiles.this, getString(R.string.delete_dialog_count, delete_ok, delete_error));
                }
                // Called while isEdit is true, this leaves edit mode, dismisses the bar and
                // requeries, so deleted entries drop out of the list.
                isEditView();
                popupDelete.dismiss();
            }
        });

        // The bar height is 55 dp converted to pixels.
        popupDelete = new PopupWindow(convertView, LayoutParams.MATCH_PARENT, Utils.dip2px(55, CamFiles.this));
        popupDelete.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupDelete.setAnimationStyle(R.style.AnimBottom);
        // On devices with a hardware menu key the bar is offset upward by the display height;
        // otherwise it sits at the bottom with no offset.
        if (ViewConfiguration.get(this).hasPermanentMenuKey()) {//判断是否有硬件按键，不同按键位置不同
            popupDelete.showAtLocation(view, Gravity.BOTTOM, 0, -Utils.getDisplayHeight(this));
        } else {
            popupDelete.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only redraws the current adapter data; no database reload happens here.
        if (requestCode == REQUSE_CODE_PHO && resultCode == RESULT_OK) {
            mAdapter.notifyDataSetChanged();//刷新列表
        }
    }

    /**
     * 后台加载文件数据
     */
    public class GetAsyncHttps extends AsyncTask<Object, Object, Object> {
        boolean isSetTile = true;
        private LoadingDialog lodingDialog;//加载对话框
        private boolean isNeedLoadPressdialog = true;

        public GetAsyncHttps() {
        }

        /**
         * Also sets refrset to false, and onPostExecute sets it back to true when loading ends.
         */
        public GetAsyncHttps(boolean isSetTile) {
            this.isSetTile = isSetTile;
            refrset = false;
        }

        @Override
        protected Object doInBackground(Object... params) {
            int returncode;

            // The result is always 0; the data itself is loaded in onPostExecute on the UI thread.
            returncode = 0;


            return returncode;
        }

        @Override
        protected void onPreExecute() {
            LogUtils.e("new_h265", "开始执行异步请求!");
            if (isNeedLoadPressdialog) {
                if (lodingDialog == null) lodingDialog = new LoadingDialog(CamFiles.this);
                try {
                    lodingDialog.show();
                } catch (Exception e) {
                }
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            initData();
            LogUtils.e("new_h265", "异步请求执行结束:" + result);
            if (lodingDialog != null)
                lodingDialog.dismiss();
            isNeedLoadPressdialog = true;//重置需要显示等待对话框
            if (devicesName != null && Utils.isNull(devicesName)) {
                Drawable img_off = getResources().getDrawable(R.mipmap.top_arrow_down);
                img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());   // 设置边界
            }
            // onPostExecute already runs on the UI thread, so runOnUiThread executes this Runnable
            // immediately rather than posting it.
            runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					 // The check uses the caches, not the filtered pair. If only images exist
					 // while the video tab is selected, the tabs stay visible and setListData
					 // shows the empty-state view.
					 if(fileData_All.size()==0 && fileData_Image.size()==0 && fileData_Viedo.size()==0){
							radiogroup.setVisibility(View.GONE);
							btn_title_right.setVisibility(View.GONE);
	            		 	no_files.setVisibility(View.VISIBLE);
	            	   }else{
	            		   radiogroup.setVisibility(View.VISIBLE);
							btn_title_right.setVisibility(View.VISIBLE);
	            		   no_files.setVisibility(View.GONE);
	            		   setListData();
	            	   }
				}
			});
            
            
            refrset = true;
        }
    }
}
