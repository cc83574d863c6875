/*
 * Re-exports the string resource ids naming the whiteboard tools, such as answer card, roll and
 * time counter. All nine fields point to R.string entries, not to drawables, so each gives the id
 * of a label text.
 */
package com.velnovio.eduui;

import com.genyuan.meeting.R;

/**
 * 白板工具图标
 */
public final class IconRes {
    public static final int answer_card = R.string.answer_card;
    public static final int answer_race = R.string.answer_race;
    public static final int answer_sheet = R.string.answer_sheet;
    public static final int praise_rank = R.string.praise_rank;
    public static final int random_pick = R.string.random_pick;
    public static final int roll = R.string.roll;
    public static final int mark_important_important = R.string.mark_important_important;
    public static final int mark_important_unknow = R.string.mark_important_unknow;
    public static final int time_counter = R.string.time_counter;
}
