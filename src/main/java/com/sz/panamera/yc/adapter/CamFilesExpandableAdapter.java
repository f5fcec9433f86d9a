/*
 * Feeds an ExpandableListView with file entries grouped under time labels: groups holds one label
 * per group, and childs holds the FileData list at the same index. Each child row shows a
 * thumbnail, a time text, a source name and, in check mode, a checkbox instead of the type icon.
 * Check mode keeps two structures side by side: isCheckChilds, a 0/1 flag for each child position,
 * and isCheckFileName, the FileData objects currently ticked. setCheckData resets both whenever
 * check mode is switched on, and each checkbox tap updates both and hands the selection to
 * mListener. GetAsyncHttps builds a video thumbnail off the UI thread.
 */
package com.sz.panamera.yc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sz.panamera.yc.R;
import com.sz.panamera.yc.bean.FileData;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.interfaces.ResultItemOnClicklistenter;
import com.sz.panamera.yc.utils.FileUtils;
import com.sz.panamera.yc.utils.TimeUtils;
import com.sz.panamera.yc.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CamFilesExpandableAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private ArrayList<String> groups;//组元素的列表
    /**
     * Index i here goes with groups.get(i); getChildrenCount returns 0 for an index past the end
     * or a null entry.
     */
    private ArrayList<List<FileData>> childs;//子元素列表
    private boolean isCheck = false;//是否显示checkbox 类型
    /**
     * Shared by every GetAsyncHttps run; it is only logged and incremented in onPreExecute, which
     * runs on the UI thread.
     */
    int num = 0;
    /**
     * Set through setResultItemOnClicklistenter; it may stay null, and the checkbox handler checks
     * for that.
     */
    ResultItemOnClicklistenter mListener;

    /**
     * Adapter 创建时候传入
     *
     * @param mContext 上下文
     * @param groups   组标签
     * @param childs   子标签
     */
    public CamFilesExpandableAdapter(Context mContext, ArrayList<String> groups, ArrayList<List<FileData>> childs) {
        this.groups = groups;
        this.childs = childs;
        this.mContext = mContext;
    }

    /**
     * Adapter 创建时候传入
     *
     * @param mContext 上下文
     * @param groups   组标签
     * @param childs   子标签
     * @param isCheck  是否显示选择CheckBox false 无, true 显示
     */
    public CamFilesExpandableAdapter(Context mContext, ArrayList<String> groups, ArrayList<List<FileData>> childs, boolean isCheck) {
        this.groups = groups;
        this.childs = childs;
        this.mContext = mContext;
        this.isCheck = isCheck;
        for (int i = 0; i < childs.size(); i++) {
            LogUtils.e("new_h265", "CamFilesExpandableAdapter.size():" + childs.get(i).size());
        }
        // Selection state is built only in check mode; otherwise isCheckChilds stays null, which
        // is safe because getChildView reads it only when isCheck is true.
        if (isCheck) {
            setCheckData();
        }
    }

    /**
     * 修改数据生效
     *
     * @param groups  组标签
     * @param childs  子标签
     * @param isCheck 是否显示选择CheckBox
     */
    public void setData(ArrayList<String> groups, ArrayList<List<FileData>> childs, boolean isCheck) {
        // Does not call notifyDataSetChanged, so the caller must do that to redraw. Turning check
        // mode on discards any earlier selection; turning it off leaves the old selection lists in
        // place.
        this.groups = groups;
        this.childs = childs;
        this.isCheck = isCheck;
        LogUtils.e("new_h265", "--setData---groups.size():" + groups.size());
        LogUtils.e("new_h265", "--setData---childs.size():" + childs.size());
        for (int i = 0; i < childs.size(); i++) {
            LogUtils.e("new_h265", "--setData---CamFilesExpandableAdapter.size():" + childs.get(i).size());
        }
        if (isCheck) {
            setCheckData();
        }
    }

    ////////当前的checkBox////////////
    //当前Check 数据-记录item的复选项是否选中情况
    private ArrayList<ArrayList<Integer>> isCheckChilds;
    //当前Check 数据-记录item的复选项选中的数据
    private ArrayList<FileData> isCheckFileName;

    //checkBox 初始化
    private void setCheckData() {

        isCheckFileName = new ArrayList<FileData>();
        isCheckChilds = new ArrayList<ArrayList<Integer>>();
        int size = childs.size();
        for (int i = 0; i < size; i++) {
            ArrayList<Integer> childs_item = new ArrayList<Integer>();
            int size_2 = childs.get(i).size();
            for (int s = 0; s < size_2; s++) {
                childs_item.add(0);
            }
            isCheckChilds.add(childs_item);
        }
    }

    //checkBox 修改重新设计
    //参数一：第一层，参数二：第二层，参数三 复选类型 0 无，1有
    private void setCheckUpdata(int i, int j, int isType) {
        //修改数据状态
        ArrayList<Integer> childs_item = isCheckChilds.get(i);
        // Throws IndexOutOfBoundsException if i or j lies outside the grid built by setCheckData.
        childs_item.set(j, isType);
        isCheckChilds.set(i, childs_item);
    }

    //获取当前复选框 选中的数据
    public ArrayList<FileData> getIsCheckListData() {
        // Returns the field itself, so later taps change the list the caller holds; it is null
        // until check mode is first turned on.
        return isCheckFileName;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // No bounds checks; unlike getChildView, this throws for bad positions.
        return childs.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The position serves as the id, matching hasStableIds returning false.
        return childPosition;
    }

    public void setResultItemOnClicklistenter(
            ResultItemOnClicklistenter mListener) {
        this.mListener = mListener;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Rows are recycled through the holder stored in the view tag, so every branch below must
        // set each visibility it relies on.
        final ViewChildHolder holder;
        //1.缓存convertView不为空，则复用
        if (convertView == null) {
            //2.加载子项布局
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_files_childs, null);
            holder = new ViewChildHolder();
            //初始化控件
            holder.tv_admin = (TextView) convertView.findViewById(R.id.tv_admin);
            holder.iv_type_icon = (ImageView) convertView.findViewById(R.id.iv_type_icon);
            holder.tv_image_time = (TextView) convertView.findViewById(R.id.tv_image_time);
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.iv_vedio = (ImageView) convertView.findViewById(R.id.iv_vedio);
            holder.ck_icon = (CheckBox) convertView.findViewById(R.id.ck_icon);
            convertView.setTag(holder);
        } else {
            //缓存
            holder = (ViewChildHolder) convertView.getTag();
        }
        // These guards run after the holder is bound, so a recycled row is returned still showing
        // its previous content.
        if (childs == null || childs.size() == 0) {
            return convertView;
        }

        //判断childs是否为空，防止空指针异常
        if (childs.get(groupPosition) == null || childs.get(groupPosition).size() == 0) {
            return convertView;
        }
        final FileData fileData = childs.get(groupPosition).get(childPosition);
        if (fileData == null) {
            return convertView;
        }
        final String path_String = fileData.getPath();
        // getPath() must not return null: new File(null) throws NullPointerException.
        final File fileName = new File(path_String);
        if (isCheck) {
            holder.iv_type_icon.setVisibility(View.GONE);
            holder.ck_icon.setVisibility(View.VISIBLE);
            // The flag is read by position, so a recycled row takes the checked state of its new
            // position, not the one its old view had.
            int type = isCheckChilds.get(groupPosition).get(childPosition);
            LogUtils.e("----type---->>>>" + type);
            switch (type) {
                case 1:
                    //显示选中
                    holder.ck_icon.setChecked(true);
                    break;
                default:
                    //显示未选中
                    holder.ck_icon.setChecked(false);
                    break;
            }

            // A new listener is set on each bind and captures this row's positions. It reads the
            // flag again at click time and toggles it: with flag 1 it drops the file and stores 0,
            // and with anything else it adds the file and stores 1.
            holder.ck_icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //获取选择框类型
                    int type = isCheckChilds.get(groupPosition).get(childPosition);
                    switch (type) {
                        case 1:
                            //移除历史纪录
                            isCheckFileName.remove(childs.get(groupPosition).get(childPosition));
                            setCheckUpdata(groupPosition, childPosition, 0);
                            break;
                        default:
                            //增加历史纪录
                            isCheckFileName.add(childs.get(groupPosition).get(childPosition));
                            setCheckUpdata(groupPosition, childPosition, 1);
                            break;
                    }
                    if (mListener != null) {
                        // Receives the same live list after every toggle, including an empty one
                        // once the last file is unticked.
                        mListener.onItemClick(isCheckFileName);
                    }
                }
            });

        } else {
            holder.ck_icon.setVisibility(View.GONE);
            holder.iv_type_icon.setVisibility(View.VISIBLE);
        }
        //判断类型
        if (fileData.getFileType() == 3) {
            holder.iv_vedio.setVisibility(View.GONE);
            holder.iv_type_icon.setImageResource(R.mipmap.playback_icon_photo);
            if (fileName != null) {
                ImageLoader.getInstance().displayImage("file:///" + fileName.getPath(), holder.iv_image);
            }
        } else if (fileData.getFileType() == 2) {
            holder.iv_vedio.setVisibility(View.VISIBLE);
            holder.iv_type_icon.setImageResource(R.mipmap.playback_icon_video);
            /////////00 h264 编码 图片处理//////////
            if (fileData.getFileType_video() == 1) {
                ImageLoader.getInstance().displayImage("file:///" + path_String, holder.iv_image);
            } else {
                ////////01 h265 编码 图片处理//////////
                String bg_image_path = fileData.getH265_image_path();
                if (bg_image_path != null) {
                    File filebg_image = new File(bg_image_path);
                    if (filebg_image != null) {
                        ImageLoader.getInstance().displayImage("file:///" + filebg_image.getPath(), holder.iv_image);
                    }
                }
            }
        }

        //设置 图片时间
        String strTime = String.valueOf(fileData.getTime());
        // The formatted time is shown only when it is non-null and Utils.isNull(time) returns
        // true; otherwise the row shows what FileUtils.getFileType returns for the path and "/".
        String time = TimeUtils.getTime_DayFileName(strTime);
        if (time != null && Utils.isNull(time)) {
            holder.tv_image_time.setText(time);
        } else {
            holder.tv_image_time.setText(FileUtils.getFileType(path_String, "/"));
        }
        //设置 来源
        String admin_name = fileData.getAdmin();
        // Uses the same test: the "from" string plus the name when it passes, otherwise the bare
        // "from" string.
        if (admin_name != null && Utils.isNull(admin_name)) {
            holder.tv_admin.setText(mContext.getString(R.string.from) + admin_name);
        } else {
            holder.tv_admin.setText(mContext.getString(R.string.from));
        }
        return convertView;
    }

    class ViewChildHolder {
        //定义ChildItem控件对象，对应list_item_files_childs.xml.
        ImageView iv_image, iv_type_icon;
        TextView tv_image_time, tv_admin;
        ImageView iv_vedio;
        CheckBox ck_icon;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Guards an index past the end; for example, with 2 child lists, group 2 returns 0 instead
        // of throwing.
        if (childs != null && groupPosition <= childs.size() - 1 && childs.get(groupPosition) != null) {
            return childs.get(groupPosition).size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null group list shows as zero groups.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ViewGroupHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_files_group, null);
            holder = new ViewGroupHolder();
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewGroupHolder) convertView.getTag();
        }

        //取得GroupItem的显示变量
        if (groups != null && groups.size() > 0) {
            // The non-empty check does not guard the index itself; groupPosition must be within
            // groups. The stored string is converted by TimeUtils.getGMTTime before display.
            holder.tv_time.setText(TimeUtils.getGMTTime(groups.get(groupPosition)));
        }
        convertView.setClickable(true);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so child clicks reach the list's child-click handling.
        return true;
    }

    //当前Group 数据-时间显示
    class ViewGroupHolder {
        //定义GroupItem控件对象，对应list_item_files_group.xml.
        TextView tv_time;
    }

    //异步生成视频缩略图
    public class GetAsyncHttps extends AsyncTask<Object, Object, Object> {
        ImageView iv_image;
        String path = null;
        Bitmap bitmap = null;

        //构造方法
        public GetAsyncHttps(ImageView iv_image, String path) {
            this.iv_image = iv_image;
            this.path = path;
        }

        @Override
        protected Object doInBackground(Object... params) {
            //0.状态码
            int returncode = 0;
            try {
                //1.生成视频缩略图
                if (path != null) {
                    bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
                }
            } catch (Exception e) {
                //状态码，异常
                returncode = 1;
                e.printStackTrace();
            }
            return returncode;
        }

        @Override
        protected void onPreExecute() {
            LogUtils.e("开始执行异步请求!--" + num);
            num++;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            LogUtils.e("异步请求执行结束:" + result);
            //判断是否设置控件
            if (bitmap != null) {
                iv_image.setImageBitmap(bitmap);
            }
        }
    }

}
