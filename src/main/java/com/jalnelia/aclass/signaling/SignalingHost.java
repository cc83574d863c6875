/*
 * Gives signaling handlers access to the classroom screen: the current user, the connect course,
 * several views, the praise sound players and a stage setter. getUserId returns a boxed Integer,
 * and handlePraise treats null as no user.
 */
package com.jalnelia.aclass.signaling;

import android.content.Context;
import android.media.MediaPlayer;

import com.velnovio.data_module.enitiy.ConnectCourse;
import com.jalnelia.aclass.rankview.RankV4View;
import com.velnovio.aclass.view.AssistToolsContainer;
import com.velnovio.aclass.view.CourseToolsView;
import com.velnovio.aclass.view.CourseWareView;
import com.velnovio.aclass.view.HeadStageLayout;

public interface SignalingHost {
    void setStage(int stage, boolean withThunder);

    MediaPlayer getPraisePlayer();

    MediaPlayer getRemovePraisePlayer();

    Integer getUserId();

    CourseWareView getCourseWareView();

    CourseToolsView getCourseToolsView();

    HeadStageLayout getHeadStageLayout();

    AssistToolsContainer getAssistToolsContainer();

    Context getContext();

    void setPraisePlayer(MediaPlayer mediaPlayer);

    void setRemovePraisePlayer(MediaPlayer mediaPlayer);

    ConnectCourse getConnectCourse();

    RankV4View getRankView();
}
