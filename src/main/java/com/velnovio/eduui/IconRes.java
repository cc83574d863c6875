package com.velnovio.eduui;

import com.genyuan.meeting.R;

/**
 * 白板工具图标
 */
public final class IconRes {
    public static final int answer_card = R.drawable.answer_card;
    public static final int answer_race = R.drawable.answer_race;
    public static final int answer_sheet = R.drawable.answer_sheet;
    public static final int praise_rank = R.drawable.praise_rank;
    public static final int random_pick = R.drawable.random_pick;
    public static final int roll = R.drawable.roll;
    public static final int stroke_width_large = R.drawable.stroke_width_large;
    public static final int stroke_width_small = R.drawable.stroke_width_small;
    public static final int time_counter = R.drawable.time_counter;
}
