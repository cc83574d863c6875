/*
 * Exposes layout resource IDs from this package's R class as int constants under short field
 * names; the binding classes pass these IDs to ViewDataBinding.inflateInternal when they inflate.
 */
package com.lanrivex.res;

/**
 * 布局资源
 */
public final class LayoutIds {
    /**
     * Field names mostly differ from the layout files they point to, so search by the R.layout
     * name on the right, here layout_answer_card_result_detail, when looking for the XML.
     */
    public static final int listBase = R.layout.layout_answer_card_result_detail;
    public static final int PK_TOOL_VIEW = R.layout.pk_tool_view;
    public static final int answerCard = R.layout.layout_answer_card_question_view;
    public static final int boardSettings = R.layout.layout_whiteboard_main_horizon_tools;
    public static final int checkRow = R.layout.layout_privacy_check;
    /**
     * LayoutItemAnswerCardResultGraphBinding inflates this ID, so it resolves to
     * layout_item_answer_card_result_graph.
     */
    public static final int dividerText = R.layout.layout_item_answer_card_result_graph;
    public static final int examReport = R.layout.layout_item_answer_card_result_true_false_graph;
    public static final int histogramPanel = R.layout.layout_answer_card_result_data_graph;
    public static final int image = R.layout.layout_answer_card_true_false;
    public static final int itemTitle = R.layout.view_custom_image_text_view;
    public static final int cropBase = R.layout.view_video_wall;
    public static final int layoutBoardList = R.layout.pxx_whiteboard_class_second_tools_view;
    public static final int layoutListHeader = R.layout.layout_answer_card_fill_blanks;
    public static final int layoutPraiseLevelBg = R.layout.include_praise_level_bg;
    public static final int layoutTabPager3 = R.layout.layout_answer_card_config;
    /**
     * ItemAddFillAnswerBinding inflates this ID, which is item_add_fill_answer.
     */
    public static final int layoutTitleIcon = R.layout.item_add_fill_answer;
    public static final int listCard = R.layout.layout_answerboard_menu;
    public static final int mainPager = R.layout.layout_answer_card_result;
    public static final int scroll_content = R.layout.layout_answer_card_more_content;
    public static final int simple_inflate = R.layout.layout_item_answer_card_result_fill_blanks_graph;
    public static final int viewGetSms = R.layout.view_get_sms;
}
