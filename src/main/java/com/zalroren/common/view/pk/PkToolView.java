/*
 * Shows a two-team praise contest built from an inflated layout holding a PkProgressBar, left and
 * right counts, labels and icons. setMyTeam picks the labels and which icon marks the viewer's
 * team. setPkData takes a two-group message, stores each group's praise count in pkResult under
 * key 0 or 1, shows the counts and sets the bar to group 0's share in percent. Detaching releases
 * the bar's render thread and surface.
 */
package com.zalroren.common.view.pk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.entity.protomsg.CwPkGroupMsg;
import com.lanrivex.res.DimenIds;
import com.lanrivex.res.ResourceIds;
import com.lanrivex.res.LayoutIds;
import com.lanrivex.res.StringIds;

import java.util.HashMap;
import java.util.Map;

public class PkToolView extends FrameLayout{
    private View rootView;
    private PkProgressBar progressBar;
    private TextView leftCountView;
    private TextView leftLabelView;
    private TextView rightCountView;
    private TextView rightLabelView;
    private ImageView leftIconView;
    private ImageView rightIconView;
    private Map<Integer,Integer> pkResult; // 分组id -> 点赞数
    public PkToolView(Context context) {
        this(context, null);
    }
    public PkToolView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public PkToolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout is inflated without a parent and then added as this view's only child.
        rootView = LayoutInflater.from(getContext()).inflate(LayoutIds.PK_TOOL_VIEW,null);
        addView(rootView);
        bindViews();
        initPkResult();
    }

    private void bindViews() {
        progressBar = rootView.findViewById(ResourceIds.PROGRESS_BAR);
        leftCountView = rootView.findViewById(ResourceIds.LEFT_COUNT);
        rightCountView = rootView.findViewById(ResourceIds.RIGHT_COUNT);
        leftLabelView = rootView.findViewById(ResourceIds.LEFT_LABEL);
        rightLabelView = rootView.findViewById(ResourceIds.RIGHT_LABEL);
        leftIconView = rootView.findViewById(ResourceIds.LEFT_ICON);
        rightIconView = rootView.findViewById(ResourceIds.RIGHT_ICON);
        // The radius is set here, before the first measure, because the bar builds its end arcs
        // from it in onMeasure.
        progressBar.setOuterRadii(getResources().getDimensionPixelSize(DimenIds.OUTER_RADIUS));
    }

    private void initPkResult() {
        // Both keys start at 0, so getPkResult has values before any data arrives.
        pkResult = new HashMap<>(2);
        pkResult.put(0,0);
        pkResult.put(1,0);
    }

    private void setProgress(int progress){
        progressBar.setPkProgress(progress);
    }

    public void release() {
        if (progressBar != null) {
            progressBar.release();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    public void setMyTeam(int team) {
        // Team 0 marks the left icon, team 1 the right one, and any other value hides both.
        if (team == 0) {
            leftLabelView.setText(getResources().getString(StringIds.TEAM_ZERO_TITLE));
            rightLabelView.setText(getResources().getString(StringIds.TEAM_ZERO_SUBTITLE));
            rightIconView.setVisibility(View.INVISIBLE);
            leftIconView.setVisibility(View.VISIBLE);
        }
        else if(team == 1) {
            leftLabelView.setText(getResources().getString(StringIds.TEAM_ONE_TITLE));
            rightLabelView.setText(getResources().getString(StringIds.TEAM_ONE_SUBTITLE));
            rightIconView.setVisibility(View.VISIBLE);
            leftIconView.setVisibility(View.INVISIBLE);
        }else {
            leftLabelView.setText(getResources().getString(StringIds.TEAM_OTHER_TITLE));
            rightLabelView.setText(getResources().getString(StringIds.TEAM_OTHER_SUBTITLE));
            rightIconView.setVisibility(View.INVISIBLE);
            leftIconView.setVisibility(View.INVISIBLE);
        }
    }

    public void setPkData(CwPkGroupMsg data) {
        // Messages with any group count other than two are ignored.
        if (data.groups.size() == 2) {
            CwPkGroupMsg.Data zeroData = null;
            CwPkGroupMsg.Data oneData = null;
            for (CwPkGroupMsg.Data item : data.groups) {
                // Id 0 goes left and any other id goes right; if both groups have id 0, oneData
                // stays null and nothing is updated.
                if (item.id == 0) {
                    zeroData = item;
                }else {
                    oneData = item;
                }
            }

            if (zeroData != null && oneData != null) {
                pkResult.put(0, zeroData.praise_count);
                pkResult.put(1, oneData.praise_count);
                leftCountView.setText(String.valueOf(zeroData.praise_count));
                rightCountView.setText(String.valueOf(oneData.praise_count));
                int sum = zeroData.praise_count + oneData.praise_count;
                // Zero praise on both sides shows an even split; otherwise the left share is
                // truncated, so 3 and 1 give 300 / 4 = 75.
                if (sum == 0) {
                    setProgress(50);
                }
                else {
                    setProgress(100 * zeroData.praise_count / sum);
                }
            }
        }
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<Integer, Integer> getPkResult() {
        return pkResult;
    }
}
