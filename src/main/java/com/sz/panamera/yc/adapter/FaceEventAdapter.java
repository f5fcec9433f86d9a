/*
 * Shows MoveEvent rows with a formatted time, delete, play and download buttons, and a photo
 * loaded through ImageLoadTool. When a photo finishes loading, MyImageLoadingListener waits for
 * the row container's next layout pass to read its height. It then sizes the FaceImageView to that
 * height while keeping the bitmap's aspect ratio. Delete and play clicks go to an optional
 * DelListener, and download saves the photo URL through ImageLoadTool. initData converts face
 * boxes given in percentages into pixel rectangles and label anchors.
 */
package com.sz.panamera.yc.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sz.panamera.yc.R;
import com.sz.panamera.yc.bean.MoveEvent;
import com.sz.panamera.yc.bean.PersonImage;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.utils.ImageLoadTool;
import com.sz.panamera.yc.utils.TimeUtils;
import com.sz.panamera.yc.view.FaceImageView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@SuppressLint("InflateParams")
public class FaceEventAdapter extends BaseAdapter {

    private Activity mActivity;

    private LayoutInflater mInflater;

    private List<MoveEvent> events = new ArrayList<MoveEvent>();

    public FaceEventAdapter(Activity act, List<MoveEvent> list) {
        this.mActivity = act;
        this.mInflater = LayoutInflater.from(act);
        // A null list is replaced with an empty one. Any other list is shared with the caller.
        this.events = list == null ? new ArrayList<MoveEvent>() : list;
    }

    public void addDatas(List<MoveEvent> list) {
        // addAll throws NullPointerException on a null argument, so callers must pass a list.
        events.addAll(list);
        notifyDataSetChanged();
    }

    public void setDatas(List<MoveEvent> list) {
        // The copy is taken before clearing because list may be the adapter's own events list.
        // Clearing first would then leave nothing to add back.
        List<MoveEvent> copy = new ArrayList<MoveEvent>(list);
        events.clear();
        events.addAll(copy);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying. The caller must trigger notifyDataSetChanged, or call
     * setDatas or addDatas, before the list view reflects it.
     */
    public void clearevents() {
        if (events != null && events.size() > 0) {
            events.clear();
        }
    }

    @Override
    public int getCount() {
        return events == null ? 0 : events.size();
    }

    @Override
    public MoveEvent getItem(int position) {
        return events == null ? null : events.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_event_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final copies are captured by the click listeners created below, one set per bind.
        final int mPosition = position;
        final MoveEvent mMoveEvent = events.get(position);
        final List<PersonImage> list_PersonImage = mMoveEvent.getList_PersonImage();
        // Formats the creation time with the pattern "yyyy-MM-dd HH:mm", for example "2020-01-31
        // 09:05".
        holder.text_time.setText(TimeUtils.stampOrTime(mMoveEvent.getCreateTime(), "yyyy-MM-dd HH:mm"));
        holder.btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("btn_del : " + mPosition);
                if (mDelListener != null) {
                    mDelListener.onDel(mPosition, mMoveEvent);
                }
            }
        });
        // The play button is shown and wired only when the event's my_uid equals its adminUid.
        // Otherwise it is hidden.
        if (mMoveEvent.getMy_uid() == mMoveEvent.getAdminUid()) {
            holder.btn_play.setVisibility(View.VISIBLE);
            holder.btn_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.e("btn_play : " + mPosition);
                    if (mDelListener != null) {
                        mDelListener.onSelect(mMoveEvent);
                    }
                }
            });
        } else {
            holder.btn_play.setVisibility(View.GONE);
        }
        holder.btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("btn_download : " + mPosition);
                ImageLoadTool.saveImgToSD(mActivity, mMoveEvent.getPhotoUrl());
            }
        });

        // Both branches load the same URL with bg_image as placeholder. They differ only in
        // whether the listener receives the event or null.
        if (list_PersonImage == null) {
            ImageLoadTool.displayImage(mMoveEvent.getPhotoUrl(), holder.faceImageView, R.mipmap.bg_image, new MyImageLoadingListener(null, position, holder.layout, holder.faceImageView));
        } else {
            ImageLoadTool.displayImage(mMoveEvent.getPhotoUrl(), holder.faceImageView, R.mipmap.bg_image, new MyImageLoadingListener(mMoveEvent, position, holder.layout, holder.faceImageView));
        }
        return convertView;
    }

    static class ViewHolder {
        @ViewInject(R.id.btn_del)
        ImageButton btn_del;
        @ViewInject(R.id.btn_play)
        ImageButton btn_play;
        @ViewInject(R.id.btn_download)
        ImageButton btn_download;
        @ViewInject(R.id.faceImageView)
        FaceImageView faceImageView;
        @ViewInject(R.id.text_time)
        TextView text_time;
        @ViewInject(R.id.layout)
        FrameLayout layout;

        public ViewHolder(View v) {
            x.view().inject(this, v);
        }
    }

    private DelListener mDelListener = null;

    public void setDelListener(DelListener l) {
        mDelListener = l;
    }

    public interface DelListener {
        void onDel(int position, MoveEvent mMoveEvent);

        void onSelect(MoveEvent mMoveEvent);
    }

    /**
     * Converts each PersonImage from percentages of the image size to pixels, writing the results
     * into the same objects and returning the same list, or null for a null list. The x and y
     * values are the box centre, and the width and height are the full size. Example: mWidth 1000,
     * mHeight 500, width 20, heigh 10, x 50, y 50 gives a 200 by 50 box centred at (500, 250).
     * That yields left 400, top 225, right 600 and bottom 275, with the label at (615, 210).
     */
    public List<PersonImage> initData(final List<PersonImage> list, int mWidth, int mHeight) {
        List<PersonImage> newlist = null;
        if (list != null) {
            newlist = list;
            for (int i = 0; i < list.size(); i++) {
                float width = (float) (mWidth * list.get(i).getWidth() / 100.0);
                float heigh = (float) (mHeight * list.get(i).getHeigh() / 100.0);
                float x = (float) (mWidth * list.get(i).getX() / 100.0);
                float y = (float) (mHeight * list.get(i).getY() / 100.0);
                float left = x - width / 2;
                float top = y - heigh / 2;
                float right = x + width / 2;
                float bottom = y + heigh / 2;
                float textX;
                float textY;
                // The label sits 15 px right of the box unless that would come within 30 px of the
                // right edge, in which case it moves 15 px left of the box.
                if (right + 30 > mWidth) {
                    textX = left - 15;
                } else {
                    textX = right + 15;
                }
                // The label sits 15 px above the top edge when there is more than 30 px of room,
                // and otherwise 15 px below it.
                if (top - 30 > 0) {
                    textY = top - 15;
                } else {
                    textY = top + 15;
                }
                newlist.get(i).setTextX(textX);
                newlist.get(i).setTextY(textY);

                newlist.get(i).setLeft(left);
                newlist.get(i).setTop(top);
                newlist.get(i).setRight(right);
                newlist.get(i).setBottom(bottom);

            }
        }
        return newlist;
    }

    /**
     * 图片下载监听
     */
    class MyImageLoadingListener implements ImageLoadingListener {
        /**
         * Holds the row's position, its event and the two views to resize. The event is null when
         * the MoveEvent had no person images.
         */
        private int myPosition;
        private MoveEvent myMoveEvent;
        FaceImageView faceImageView;
        FrameLayout layout;

        public MyImageLoadingListener(MoveEvent mMoveEvent, int mPosition, FrameLayout layoutF, FaceImageView faceView) {
            myMoveEvent = mMoveEvent;
            myPosition = mPosition;
            layout = layoutF;
            faceImageView = faceView;
        }

        @Override
        public void onLoadingComplete(final String arg0, final View arg1, final Bitmap arg2) {
            // Forwards to the four-argument overload with the stored event.
            onLoadingComplete(arg0, arg1, arg2, myMoveEvent);
        }

        @Override
        public void onLoadingCancelled(String arg0, View arg1) {
        }

        @Override
        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
        }

        @Override
        public void onLoadingStarted(String arg0, View arg1) {
        }

        public void onLoadingComplete(String arg0, View arg1, final Bitmap arg2, final MoveEvent mMoveEvent) {
            // The bitmap can arrive before the container has been measured, so the size is applied
            // on the next global layout, when getMeasuredHeight is valid.
            ViewTreeObserver vto = layout.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int height = layout.getMeasuredHeight();
                    // Removes itself at once so the resize runs only on the first layout pass
                    // after this load.
                    layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    LogUtils.e("视频容器的高度：" + height);
                    setCameraHeight(height, arg2, mMoveEvent);
                }
            });
        }

        private void setCameraHeight(int height, Bitmap bmp, MoveEvent mMoveEvent) {
            int imageWidth = bmp.getWidth();
            int imageHeight = bmp.getHeight();

            // Scales the width by container height over bitmap height and rounds up. Example:
            // height 600 with a 1280 by 720 bitmap gives 600/720 ≈ 0.833 and 1280 × 0.833 ≈
            // 1066.67, so the width is 1067.
            double num = (double) height / imageHeight;
            double num2 = imageWidth * num;
            int width = (int) Math.ceil(num2);
            LogUtils.e("视频setCameraHeight****myPosition：" + myPosition);
            // Sets the bitmap directly and overrides both layout dimensions, so the view exactly
            // matches the scaled size.
            faceImageView.setImageBitmap(bmp);
            ViewGroup.LayoutParams lp = faceImageView.getLayoutParams();
            lp.width = width;
            lp.height = height;
            faceImageView.setLayoutParams(lp);
        }
    }

}
