/*
 * Stands in for a video on the whiteboard with a thumbnail and play icon, placed from DetailBoard
 * data with the same page and offset math as the audio card and hidden while data.play is true.
 * showView posts a layout pass that places it and loads the thumbnail. updateView toggles
 * visibility, reloads the thumbnail when the icon url changes and moves the view when the position
 * or page changes, and onBoardSizeChanged sizes the image and button.
 */
package com.jalnelia.aclass.view.media;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.common.entity.protomsg.CwPageStateMsg;
import com.genyuan.meeting.R;
import com.jalnelia.aclass.CourseSession;

public class VideoPlaceholderView extends MediaView {

    /**
     * Last url handed to Glide, used to skip loading the same thumbnail again.
     */
    private String iconUrl;
    private ImageView thumbnail;

    private void updateLayout() {
        CwPageStateMsg.DetailBoard data = getData();

        final int y = data.page * getVirtualHeight();
        final int x = scaleWidth(data.pos_x) - getVideoView().getLeft();
        final int targetY = scaleHeight(data.pos_y) + y - getVideoView().getTop();

        setX(x);
        setY(targetY);
        getContentView().setVisibility(View.VISIBLE);
        // The content is shown, but the whole widget stays gone while the video is playing.
        setVisibility(data.play ? View.GONE : View.VISIBLE);
        loadThumbnail(data.icon);
    }

    private void delayedUpdateLayout() {
        ensureLayoutSize();
        getVideoView().post(this::updateLayout);
    }

    private void animateTo(int x, int y) {
        animate().setDuration(100).setInterpolator(getInterpolator()).x(x).y(y).start();
    }

    private void loadThumbnail(String url) {
        // Skipped after the activity is destroyed, for an empty url, or when the url matches the
        // last one loaded.
        if (isActivityDestroyed() || TextUtils.isEmpty(url) || TextUtils.equals(iconUrl, url)) {
            return;
        }
        iconUrl = url;
        Glide.with(this)
                .load(iconUrl)
                .placeholder(R.drawable.ic_video_thumb)
                .error(R.drawable.ic_video_thumb)
                .into(thumbnail);
    }

    public VideoPlaceholderView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_video_placeholder;
    }

    /**
     * 按数据中的位置移动控件
     *
     * @param data 位置数据
     */
    @Override
    protected void updatePosition(CwPageStateMsg.DetailBoard data) {
        // The page comes from the stored data; updateView stores the new data before calling here,
        // so both agree on that path.
        final int y = getData().page * getVirtualHeight();
        final int x = scaleWidth(data.pos_x) - getVideoView().getLeft();
        final int targetY = scaleHeight(data.pos_y) + y - getVideoView().getTop();

        // Only a teacher gets an immediate jump; every other member gets a posted 100 ms slide.
        if (CourseSession.isTeacher()) {
            setX(x);
            setY(targetY);
        } else {
            post(() -> animateTo(x, targetY));
        }
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        getContentView().setVisibility(View.INVISIBLE);
        thumbnail = getContentView().findViewById(R.id.iv_video);
    }

    public View getVideoView() {
        return thumbnail;
    }

    @Override
    public void showView() {
        if (isActivityDestroyed()) {
            return;
        }
        post(this::delayedUpdateLayout);
    }

    /**
     * 比较即将更新的数据和当前数据，如果发生变化，更新当前数据
     *
     * @param data 即将更新的数据
     */
    @Override
    public void updateView(CwPageStateMsg.DetailBoard data) {
        if (isActivityDestroyed())
            return;

        // Visibility follows the play flag on every update, even when nothing else changed.
        setVisibility(data.play ? View.GONE : View.VISIBLE);

        CwPageStateMsg.DetailBoard old = getData();

        updateData(data);
        loadThumbnail(data.icon);
        if (old.pos_x != data.pos_x || old.pos_y != data.pos_y || old.page != data.page) {
            updatePosition(data);
        }
    }

    /**
     * 当白板画布尺寸发生改变时执行 ，如屏幕旋转等
     *
     * @param w     白板像素宽
     * @param h     白板像素高
     * @param virtualHeight 每页的虚拟像素高，需要乘页数才是实际高度
     */
    @Override
    public void onBoardSizeChanged(int w, int h, int virtualHeight) {
        super.onBoardSizeChanged(w, h, virtualHeight);


        // The thumbnail is sized from board-design units, and the square button takes its width
        // scale for both sides; requestLayout applies the new params.
        thumbnail.getLayoutParams().width = scaleWidth(2560);
        thumbnail.getLayoutParams().height = scaleHeight(1440);

        View ctrlBtn = getContentView().findViewById(R.id.iv_pause);
        int playButton = scaleWidth(610);

        ctrlBtn.getLayoutParams().width = playButton;
        ctrlBtn.getLayoutParams().height = playButton;
        this.requestLayout();
    }

}
