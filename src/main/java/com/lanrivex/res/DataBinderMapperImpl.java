/*
 * Maps this module's layout ids to data binding objects and maps tag strings back to layout ids,
 * as the module's DataBinderMapper. A static SparseIntArray turns each layout id into a dense
 * internal id from 1 to 60. getDataBinder uses that number to pick one of two switch-based factory
 * methods, which check the root view's tag and construct the matching ViewDataBinding subclass. A
 * second table, held in a nested class that loads on first use, maps tag strings to layout ids for
 * getLayoutId. Eight layouts have both a "layout/" and a "layout-land/" tag and get a different
 * binding class for each. Neither table is written outside its static initializer in this class.
 */
package com.lanrivex.res;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanrivex.res.databinding.AnswerCardPageBinding;
import com.lanrivex.res.databinding.BannerItemBinding;
import com.lanrivex.res.databinding.BoardCardBindingImpl;
import com.lanrivex.res.databinding.BoardImageBinding2;
import com.lanrivex.res.databinding.BoardItemBinding;
import com.lanrivex.res.databinding.BoardListBindingImpl;
import com.lanrivex.res.databinding.BoardPanelBinding;
import com.lanrivex.res.databinding.CardScrollBinding;
import com.lanrivex.res.databinding.CardWaterMarkBindingImpl;
import com.lanrivex.res.databinding.CheckRowBinding;
import com.lanrivex.res.databinding.CircleProfileBinding;
import com.lanrivex.res.databinding.ConstraintOnlyBinding;
import com.lanrivex.res.databinding.ContentItemBinding;
import com.lanrivex.res.databinding.CountdownBindingImpl;
import com.lanrivex.res.databinding.CropBinding;
import com.lanrivex.res.databinding.CustomBoardBindingImpl;
import com.lanrivex.res.databinding.DetailHeaderBinding;
import com.lanrivex.res.databinding.DividerTextPageBinding;
import com.lanrivex.res.databinding.FrameProgressBinding;
import com.lanrivex.res.databinding.HeartCountDownBindingImpl;
import com.lanrivex.res.databinding.HistogramBinding;
import com.lanrivex.res.databinding.HomeTabsAltBinding;
import com.lanrivex.res.databinding.HomeTabsBinding;
import com.lanrivex.res.databinding.IconFrameBinding;
import com.lanrivex.res.databinding.ImageBindingImpl;
import com.lanrivex.res.databinding.ImageTextRowBinding;
import com.lanrivex.res.databinding.ItemStatsAltBinding;
import com.lanrivex.res.databinding.ItemStatsBinding;
import com.lanrivex.res.databinding.ItemCardPageBinding;
import com.lanrivex.res.databinding.ItemTitlePageBinding;
import com.lanrivex.res.databinding.LinearConstraintBindingImpl;
import com.lanrivex.res.databinding.LinearLayoutBinding;
import com.lanrivex.res.databinding.ListCardBindingImpl;
import com.lanrivex.res.databinding.ListDetailBinding;
import com.lanrivex.res.databinding.ListFrameBinding;
import com.lanrivex.res.databinding.ListPageBinding;
import com.lanrivex.res.databinding.MainViewPagerBinding;
import com.lanrivex.res.databinding.MicRecordBinding2;
import com.lanrivex.res.databinding.MicRecordBindingImpl;
import com.lanrivex.res.databinding.MicRecordItemBinding;
import com.lanrivex.res.databinding.NumberPickerBindingImpl;
import com.lanrivex.res.databinding.OptionRowBinding;
import com.lanrivex.res.databinding.OverlayFrameBinding;
import com.lanrivex.res.databinding.PraiseBinding;
import com.lanrivex.res.databinding.PraiseCardBindingImpl;
import com.lanrivex.res.databinding.ProfileBinding;
import com.lanrivex.res.databinding.ProfileHeaderBinding;
import com.lanrivex.res.databinding.ProfileHomeBinding;
import com.lanrivex.res.databinding.RecyclerListBinding;
import com.lanrivex.res.databinding.RecyclerPageBinding;
import com.lanrivex.res.databinding.RelativeImageBinding;
import com.lanrivex.res.databinding.ScrollContentImplBinding;
import com.lanrivex.res.databinding.ScrollPanelBinding;
import com.lanrivex.res.databinding.SettingsListBinding;
import com.lanrivex.res.databinding.TabPagerBinding2;
import com.lanrivex.res.databinding.TabPagerBinding6;
import com.lanrivex.res.databinding.TabPagerBindingImpl;
import com.lanrivex.res.databinding.TabPagerBindingImpl2;
import com.lanrivex.res.databinding.TabPagerFirstBinding;
import com.lanrivex.res.databinding.TabPagerLinearBinding;
import com.lanrivex.res.databinding.TabPagerSecondBinding;
import com.lanrivex.res.databinding.TableSettingsFullBinding;
import com.lanrivex.res.databinding.TextOverlayBinding;
import com.lanrivex.res.databinding.TitleIconBindingImpl;
import com.lanrivex.res.databinding.ToggleGroupBinding;
import com.lanrivex.res.databinding.UserCardDetailBinding;
import com.lanrivex.res.databinding.UserProfileBinding2;
import com.lanrivex.res.databinding.ViewPagerIndicatorBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Answers the data binding library's lookups for this module's layouts: getDataBinder builds a
 * binding from an inflated root, getLayoutId resolves a tag string, convertBrIdToString names
 * variable ids and collectDependencies lists further mappers. An unknown layout id gives null and
 * an unknown tag gives 0, with no exception. A known layout whose root has no tag, or an
 * unexpected one, throws.
 */
public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {

  /**
   * Internal ids run from 1 to 60 with no gaps, one per layout, in the same order as the puts into
   * INTERNAL_LAYOUT_ID_LOOKUP. They start at 1 because SparseIntArray.get returns 0 for a missing
   * key, so 0 has to mean "not one of these layouts". getDataBinder computes (id - 1) / 50, so ids
   * 1 to 50 go to createGroupOneBinding and 51 to 60 go to createGroupTwoBinding. Adding a layout
   * means a new constant, a new put, a case in the right group and a tag entry in
   * InnerLayoutIdLookup.
   */
  private static final int LAYOUT_ACTIVITYEQUIPMENTINSPECTION = 1;

  private static final int LAYOUT_ACTIVITYEQUIPMENTINSPECTIONTABLET = 2;

  private static final int LAYOUT_ACTIVITYLOADINGCOURSE = 3;

  private static final int LAYOUT_COURSECOUNTDOWNDIALOG = 4;

  private static final int LAYOUT_COURSEMARKIMPORTANTLISTDIALOG = 5;

  private static final int LAYOUT_COURSEUSERDIALOG = 6;

  /**
   * One of eight layouts with two tagged variants, "layout/" and "layout-land/". Each variant maps
   * to its own binding class in createGroupOneBinding, and both tags are listed in
   * InnerLayoutIdLookup under the same layout id.
   */
  private static final int LAYOUT_FRAGMENTCLOUDVIEWPAGER = 7;

  private static final int LAYOUT_FRAGMENTCOURSESELECTCLOUDFILEVIEWPAGER = 8;

  private static final int LAYOUT_FRAGMENTCOURSESELECTCLOUDFILEVIEWPAGERPAD = 9;

  /**
   * Has a default tag and a "layout-land/" tag, and each gives its own binding class.
   */
  private static final int LAYOUT_FRAGMENTCOURSEVIEWPAGER = 10;

  private static final int LAYOUT_FRAGMENTDIALOGCOURSESETTING = 11;

  /**
   * Two-variant layout: the default tag builds LinearConstraintBindingImpl and the "layout-land/"
   * tag builds MicRecordItemBinding.
   */
  private static final int LAYOUT_FRAGMENTHOMECREATE = 12;

  /**
   * Two-variant layout, with a default tag and a "layout-land/" tag, each giving a different
   * binding class.
   */
  private static final int LAYOUT_FRAGMENTTODO = 13;

  private static final int LAYOUT_INCLUDEPRAISELEVELBG = 14;

  private static final int LAYOUT_ITEMADDFILLANSWER = 15;

  private static final int LAYOUT_ITEMASTOOLS = 16;

  /**
   * Two-variant layout whose case tests the "layout-land/" tag before the default one.
   */
  private static final int LAYOUT_ITEMCOURSECONTENT = 17;

  /**
   * Two-variant layout; its case also tests the "layout-land/" tag first.
   */
  private static final int LAYOUT_ITEMCOURSEHEADER = 18;

  /**
   * Two-variant layout with the "layout-land/" tag tested first, the third in a row to do so.
   */
  private static final int LAYOUT_ITEMCOURSEHISTORYCONTENT = 19;

  /**
   * Two-variant layout and the last of the eight; all eight have ids below 51, so all fall in the
   * first group.
   */
  private static final int LAYOUT_ITEMCOURSEHISTORYV4 = 20;

  private static final int LAYOUT_ITEMCOURSEMEMBERINFOV4 = 21;

  private static final int LAYOUT_ITEMCOURSESETTINGBACKGROUND = 22;

  private static final int LAYOUT_ITEMMAINHORIZONTOOLS = 23;

  private static final int LAYOUT_ITEMMAINTOOLS = 24;

  private static final int LAYOUT_ITEMUSERINFO = 25;

  private static final int LAYOUT_LAYOUTANSWERCARDCONFIG = 26;

  private static final int LAYOUT_LAYOUTANSWERCARDFILLBLANKS = 27;

  private static final int LAYOUT_LAYOUTANSWERCARDMORECONTENT = 28;

  private static final int LAYOUT_LAYOUTANSWERCARDQUESTIONVIEW = 29;

  private static final int LAYOUT_LAYOUTANSWERCARDRESULT = 30;

  private static final int LAYOUT_LAYOUTANSWERCARDRESULTDATAGRAPH = 31;

  private static final int LAYOUT_LAYOUTANSWERCARDRESULTDETAIL = 32;

  private static final int LAYOUT_LAYOUTANSWERCARDRESULTMORECONTENT = 33;

  private static final int LAYOUT_LAYOUTANSWERCARDTOAST = 34;

  private static final int LAYOUT_LAYOUTANSWERCARDTRUEFALSE = 35;

  private static final int LAYOUT_LAYOUTANSWERBOARDMENU = 36;

  private static final int LAYOUT_LAYOUTCOURSEPAGETOOLS = 37;

  private static final int LAYOUT_LAYOUTCOURSESWITCH = 38;

  private static final int LAYOUT_LAYOUTCOURSETAB = 39;

  private static final int LAYOUT_LAYOUTHANDUPITEM = 40;

  private static final int LAYOUT_LAYOUTITEMANSWERCARDRESULTFILLBLANKSGRAPH = 41;

  private static final int LAYOUT_LAYOUTITEMANSWERCARDRESULTGRAPH = 42;

  private static final int LAYOUT_LAYOUTITEMANSWERCARDRESULTTRUEFALSEGRAPH = 43;

  private static final int LAYOUT_LAYOUTITEMCOURSEV4 = 44;

  private static final int LAYOUT_LAYOUTPRAISEITEM = 45;

  private static final int LAYOUT_LAYOUTPRIVACYCHECK = 46;

  private static final int LAYOUT_LAYOUTRANDOMPICKER = 47;

  private static final int LAYOUT_LAYOUTRESPONDERVIEW = 48;

  private static final int LAYOUT_LAYOUTSTUDENTRESPONDERVIEW = 49;

  /**
   * Highest id in the first group: (50 - 1) / 50 is 0, so this layout is still built by
   * createGroupOneBinding, and its case is the last in that switch.
   */
  private static final int LAYOUT_LAYOUTWHITEBOARDMAINHORIZONTOOLS = 50;

  /**
   * Lowest id in the second group: (51 - 1) / 50 is 1, so this layout and every later constant are
   * handled by createGroupTwoBinding.
   */
  private static final int LAYOUT_LAYOUTWHITEBOARDMAINTOOLS = 51;

  private static final int LAYOUT_PXXWHITEBOARDCLASSSECONDTOOLSVIEW = 52;

  private static final int LAYOUT_VIEWCOURSEMEMBERLISTLAYOUT = 53;

  private static final int LAYOUT_VIEWCOURSEMEMBERLISTLAYOUTV4 = 54;

  private static final int LAYOUT_VIEWCUSTOMIMAGETEXTVIEW = 55;

  private static final int LAYOUT_VIEWRANKV4 = 56;

  private static final int LAYOUT_VIEWUSERINFOLISTLAYOUT = 57;

  private static final int LAYOUT_VIEWVIDEOWALL = 58;

  private static final int LAYOUT_WHITEBOARDCLASSTOOLSCOLORITEM = 59;

  /**
   * Largest internal id. The SparseIntArray below is sized to 60 to match this count, and an id of
   * 101 or more would match no case of the dispatch switch in getDataBinder.
   */
  private static final int LAYOUT_WHITEBOARDTOOLSITEMVIEW = 60;

  /**
   * Maps each R.layout value to its internal constant and is built once in the static block below.
   * An id that was never put reads back as 0 from get, which getDataBinder treats as not mapped.
   * The initial capacity matches the 60 puts.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(60);

  static {
    // Each put pairs one layout id with one internal constant. SparseIntArray keeps its keys
    // sorted and looks them up by binary search, so the order of these lines does not affect
    // lookups. No layout id may appear twice, because a second put for the same key would replace
    // the first.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.activity_equipment_inspection, LAYOUT_ACTIVITYEQUIPMENTINSPECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.activity_equipment_inspection_tablet, LAYOUT_ACTIVITYEQUIPMENTINSPECTIONTABLET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.activity_loading_course, LAYOUT_ACTIVITYLOADINGCOURSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.course_countdown_dialog, LAYOUT_COURSECOUNTDOWNDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.course_mark_important_list_dialog, LAYOUT_COURSEMARKIMPORTANTLISTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.course_user_dialog, LAYOUT_COURSEUSERDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.fragment_cloud_view_pager, LAYOUT_FRAGMENTCLOUDVIEWPAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.fragment_course_select_cloud_file_view_pager, LAYOUT_FRAGMENTCOURSESELECTCLOUDFILEVIEWPAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.fragment_course_select_cloud_file_view_pager_pad, LAYOUT_FRAGMENTCOURSESELECTCLOUDFILEVIEWPAGERPAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.fragment_course_view_pager, LAYOUT_FRAGMENTCOURSEVIEWPAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.fragment_dialog_course_setting, LAYOUT_FRAGMENTDIALOGCOURSESETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.fragment_home_create, LAYOUT_FRAGMENTHOMECREATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.fragment_todo, LAYOUT_FRAGMENTTODO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.include_praise_level_bg, LAYOUT_INCLUDEPRAISELEVELBG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.item_add_fill_answer, LAYOUT_ITEMADDFILLANSWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.item_astools, LAYOUT_ITEMASTOOLS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.item_course_content, LAYOUT_ITEMCOURSECONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.item_course_header, LAYOUT_ITEMCOURSEHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.item_course_history_content, LAYOUT_ITEMCOURSEHISTORYCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.item_course_history_v4, LAYOUT_ITEMCOURSEHISTORYV4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.item_course_member_info_v4, LAYOUT_ITEMCOURSEMEMBERINFOV4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.item_course_setting_background, LAYOUT_ITEMCOURSESETTINGBACKGROUND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.item_main_horizon_tools, LAYOUT_ITEMMAINHORIZONTOOLS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.item_main_tools, LAYOUT_ITEMMAINTOOLS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.item_user_info, LAYOUT_ITEMUSERINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.layout_answer_card_config, LAYOUT_LAYOUTANSWERCARDCONFIG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.layout_answer_card_fill_blanks, LAYOUT_LAYOUTANSWERCARDFILLBLANKS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.layout_answer_card_more_content, LAYOUT_LAYOUTANSWERCARDMORECONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.layout_answer_card_question_view, LAYOUT_LAYOUTANSWERCARDQUESTIONVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.layout_answer_card_result, LAYOUT_LAYOUTANSWERCARDRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.layout_answer_card_result_data_graph, LAYOUT_LAYOUTANSWERCARDRESULTDATAGRAPH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.layout_answer_card_result_detail, LAYOUT_LAYOUTANSWERCARDRESULTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.layout_answer_card_result_more_content, LAYOUT_LAYOUTANSWERCARDRESULTMORECONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.layout_answer_card_toast, LAYOUT_LAYOUTANSWERCARDTOAST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.layout_answer_card_true_false, LAYOUT_LAYOUTANSWERCARDTRUEFALSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.layout_answerboard_menu, LAYOUT_LAYOUTANSWERBOARDMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.layout_course_page_tools, LAYOUT_LAYOUTCOURSEPAGETOOLS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.layout_course_switch, LAYOUT_LAYOUTCOURSESWITCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.layout_course_tab, LAYOUT_LAYOUTCOURSETAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.layout_hand_up_item, LAYOUT_LAYOUTHANDUPITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.layout_item_answer_card_result_fill_blanks_graph, LAYOUT_LAYOUTITEMANSWERCARDRESULTFILLBLANKSGRAPH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.layout_item_answer_card_result_graph, LAYOUT_LAYOUTITEMANSWERCARDRESULTGRAPH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.layout_item_answer_card_result_true_false_graph, LAYOUT_LAYOUTITEMANSWERCARDRESULTTRUEFALSEGRAPH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.layout_item_course_v4, LAYOUT_LAYOUTITEMCOURSEV4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.layout_praise_item, LAYOUT_LAYOUTPRAISEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.layout_privacy_check, LAYOUT_LAYOUTPRIVACYCHECK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.layout_random_picker, LAYOUT_LAYOUTRANDOMPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.layout_responder_view, LAYOUT_LAYOUTRESPONDERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.layout_student_responder_view, LAYOUT_LAYOUTSTUDENTRESPONDERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.layout_whiteboard_main_horizon_tools, LAYOUT_LAYOUTWHITEBOARDMAINHORIZONTOOLS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.layout_whiteboard_main_tools, LAYOUT_LAYOUTWHITEBOARDMAINTOOLS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.pxx_whiteboard_class_second_tools_view, LAYOUT_PXXWHITEBOARDCLASSSECONDTOOLSVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.view_course_member_list_layout, LAYOUT_VIEWCOURSEMEMBERLISTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.view_course_member_list_layout_v4, LAYOUT_VIEWCOURSEMEMBERLISTLAYOUTV4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.view_custom_image_text_view, LAYOUT_VIEWCUSTOMIMAGETEXTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.view_rank_v4, LAYOUT_VIEWRANKV4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.view_user_info_list_layout, LAYOUT_VIEWUSERINFOLISTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.view_video_wall, LAYOUT_VIEWVIDEOWALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.whiteboard_class_tools_color_item, LAYOUT_WHITEBOARDCLASSTOOLSCOLORITEM);
    // Final put. After this block the table holds 60 keys, each mapped to a distinct value from 1
    // to 60.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanrivex.res.R.layout.whiteboard_tools_item_view, LAYOUT_WHITEBOARDTOOLSITEMVIEW);
  }

  /**
   * Builds the binding for internal ids 1 to 50. Each case compares the root's tag against the
   * exact tag strings for that layout and constructs the matching ViewDataBinding subclass with
   * the given component and view. When the tag matches none of them, including when it belongs to
   * a different layout, the case throws IllegalArgumentException naming the layout and the tag
   * received. The tag is never null here, because getDataBinder throws first.
   */
  private final ViewDataBinding createGroupOneBinding(androidx.databinding.DataBindingComponent component, View view,
      int internalId, Object tag) {
    switch(internalId) {
      // Example: a root carrying the tag "layout/activity_equipment_inspection_0" has layout id
      // activity_equipment_inspection, which the lookup turns into internal id 1. The dispatch
      // sends it here, the equals check succeeds, and MicRecordBindingImpl is returned.
      case  LAYOUT_ACTIVITYEQUIPMENTINSPECTION: {
        // The string literal is the receiver of equals, so a tag of any type is compared without a
        // cast. A tag that is not a String simply fails the match and reaches the throw.
        if ("layout/activity_equipment_inspection_0".equals(tag)) {
          return new MicRecordBindingImpl(component, view);
        }
        // Reached when the tag is some other value, for example a "layout-land/" tag on a layout
        // that has only the default variant. The message includes the received tag through string
        // concatenation.
        throw new IllegalArgumentException("The tag for activity_equipment_inspection is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYEQUIPMENTINSPECTIONTABLET: {
        if ("layout/activity_equipment_inspection_tablet_0".equals(tag)) {
          return new MicRecordBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_equipment_inspection_tablet is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLOADINGCOURSE: {
        if ("layout/activity_loading_course_0".equals(tag)) {
          return new OverlayFrameBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_loading_course is invalid. Received: " + tag);
      }
      case  LAYOUT_COURSECOUNTDOWNDIALOG: {
        if ("layout/course_countdown_dialog_0".equals(tag)) {
          return new NumberPickerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for course_countdown_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_COURSEMARKIMPORTANTLISTDIALOG: {
        if ("layout/course_mark_important_list_dialog_0".equals(tag)) {
          return new ViewPagerIndicatorBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for course_mark_important_list_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_COURSEUSERDIALOG: {
        if ("layout/course_user_dialog_0".equals(tag)) {
          return new TableSettingsFullBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for course_user_dialog is invalid. Received: " + tag);
      }
      // This layout has two variants. Each tag string maps to a different binding class, so the
      // variant tag on the view decides which class is returned, and any third tag throws.
      case  LAYOUT_FRAGMENTCLOUDVIEWPAGER: {
        if ("layout/fragment_cloud_view_pager_0".equals(tag)) {
          return new TabPagerFirstBinding(component, view);
        }
        if ("layout-land/fragment_cloud_view_pager_0".equals(tag)) {
          return new TabPagerSecondBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_cloud_view_pager is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCOURSESELECTCLOUDFILEVIEWPAGER: {
        if ("layout/fragment_course_select_cloud_file_view_pager_0".equals(tag)) {
          return new TabPagerLinearBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_course_select_cloud_file_view_pager is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCOURSESELECTCLOUDFILEVIEWPAGERPAD: {
        if ("layout/fragment_course_select_cloud_file_view_pager_pad_0".equals(tag)) {
          return new TabPagerBinding6(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_course_select_cloud_file_view_pager_pad is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCOURSEVIEWPAGER: {
        if ("layout/fragment_course_view_pager_0".equals(tag)) {
          return new HomeTabsBinding(component, view);
        }
        if ("layout-land/fragment_course_view_pager_0".equals(tag)) {
          return new HomeTabsAltBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_course_view_pager is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDIALOGCOURSESETTING: {
        if ("layout/fragment_dialog_course_setting_0".equals(tag)) {
          return new RecyclerPageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_dialog_course_setting is invalid. Received: " + tag);
      }
      // The two tags here produce unrelated binding classes. The only type they share is the
      // ViewDataBinding that this method returns.
      case  LAYOUT_FRAGMENTHOMECREATE: {
        if ("layout/fragment_home_create_0".equals(tag)) {
          return new LinearConstraintBindingImpl(component, view);
        }
        if ("layout-land/fragment_home_create_0".equals(tag)) {
          return new MicRecordItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_home_create is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTODO: {
        if ("layout/fragment_todo_0".equals(tag)) {
          return new TabPagerBindingImpl(component, view);
        }
        if ("layout-land/fragment_todo_0".equals(tag)) {
          return new TabPagerBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_todo is invalid. Received: " + tag);
      }
      case  LAYOUT_INCLUDEPRAISELEVELBG: {
        if ("layout/include_praise_level_bg_0".equals(tag)) {
          return new TextOverlayBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for include_praise_level_bg is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMADDFILLANSWER: {
        if ("layout/item_add_fill_answer_0".equals(tag)) {
          return new TitleIconBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_add_fill_answer is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMASTOOLS: {
        if ("layout/item_astools_0".equals(tag)) {
          return new BoardImageBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for item_astools is invalid. Received: " + tag);
      }
      // Here the "layout-land/" tag is tested before the default one. The order does not change
      // the result, since the two literals differ and a tag can equal at most one of them.
      case  LAYOUT_ITEMCOURSECONTENT: {
        if ("layout-land/item_course_content_0".equals(tag)) {
          return new ProfileBinding(component, view);
        }
        if ("layout/item_course_content_0".equals(tag)) {
          return new ProfileHeaderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_course_content is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCOURSEHEADER: {
        if ("layout-land/item_course_header_0".equals(tag)) {
          return new BannerItemBinding(component, view);
        }
        if ("layout/item_course_header_0".equals(tag)) {
          return new ItemCardPageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_course_header is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCOURSEHISTORYCONTENT: {
        if ("layout-land/item_course_history_content_0".equals(tag)) {
          return new UserProfileBinding2(component, view);
        }
        if ("layout/item_course_history_content_0".equals(tag)) {
          return new UserCardDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_course_history_content is invalid. Received: " + tag);
      }
      // Example: a tag of "layout-land/item_course_history_v4_0" fails the first equals and
      // matches the second, giving ItemStatsAltBinding. InnerLayoutIdLookup maps both of these
      // strings to the same layout id.
      case  LAYOUT_ITEMCOURSEHISTORYV4: {
        if ("layout/item_course_history_v4_0".equals(tag)) {
          return new ItemStatsBinding(component, view);
        }
        if ("layout-land/item_course_history_v4_0".equals(tag)) {
          return new ItemStatsAltBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_course_history_v4 is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCOURSEMEMBERINFOV4: {
        if ("layout/item_course_member_info_v4_0".equals(tag)) {
          return new LinearLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_course_member_info_v4 is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCOURSESETTINGBACKGROUND: {
        if ("layout/item_course_setting_background_0".equals(tag)) {
          return new CardWaterMarkBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_course_setting_background is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMAINHORIZONTOOLS: {
        if ("layout/item_main_horizon_tools_0".equals(tag)) {
          return new CustomBoardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_main_horizon_tools is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMAINTOOLS: {
        if ("layout/item_main_tools_0".equals(tag)) {
          return new BoardItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_main_tools is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMUSERINFO: {
        if ("layout/item_user_info_0".equals(tag)) {
          return new ToggleGroupBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_user_info is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTANSWERCARDCONFIG: {
        if ("layout/layout_answer_card_config_0".equals(tag)) {
          return new TabPagerBindingImpl2(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_answer_card_config is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTANSWERCARDFILLBLANKS: {
        if ("layout/layout_answer_card_fill_blanks_0".equals(tag)) {
          return new ImageTextRowBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_answer_card_fill_blanks is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTANSWERCARDMORECONTENT: {
        if ("layout/layout_answer_card_more_content_0".equals(tag)) {
          return new ScrollContentImplBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_answer_card_more_content is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTANSWERCARDQUESTIONVIEW: {
        if ("layout/layout_answer_card_question_view_0".equals(tag)) {
          return new AnswerCardPageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_answer_card_question_view is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTANSWERCARDRESULT: {
        if ("layout/layout_answer_card_result_0".equals(tag)) {
          return new MainViewPagerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_answer_card_result is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTANSWERCARDRESULTDATAGRAPH: {
        if ("layout/layout_answer_card_result_data_graph_0".equals(tag)) {
          return new HistogramBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_answer_card_result_data_graph is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTANSWERCARDRESULTDETAIL: {
        if ("layout/layout_answer_card_result_detail_0".equals(tag)) {
          return new ListDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_answer_card_result_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTANSWERCARDRESULTMORECONTENT: {
        if ("layout/layout_answer_card_result_more_content_0".equals(tag)) {
          return new ScrollPanelBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_answer_card_result_more_content is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTANSWERCARDTOAST: {
        if ("layout/layout_answer_card_toast_0".equals(tag)) {
          return new CardScrollBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_answer_card_toast is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTANSWERCARDTRUEFALSE: {
        if ("layout/layout_answer_card_true_false_0".equals(tag)) {
          return new ImageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_answer_card_true_false is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTANSWERBOARDMENU: {
        if ("layout/layout_answerboard_menu_0".equals(tag)) {
          return new ListCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_answerboard_menu is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTCOURSEPAGETOOLS: {
        if ("layout/layout_course_page_tools_0".equals(tag)) {
          return new OptionRowBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_course_page_tools is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTCOURSESWITCH: {
        if ("layout/layout_course_switch_0".equals(tag)) {
          return new ListFrameBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_course_switch is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTCOURSETAB: {
        if ("layout/layout_course_tab_0".equals(tag)) {
          return new PraiseCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_course_tab is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTHANDUPITEM: {
        if ("layout/layout_hand_up_item_0".equals(tag)) {
          return new CircleProfileBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_hand_up_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTITEMANSWERCARDRESULTFILLBLANKSGRAPH: {
        if ("layout/layout_item_answer_card_result_fill_blanks_graph_0".equals(tag)) {
          return new ConstraintOnlyBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_answer_card_result_fill_blanks_graph is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTITEMANSWERCARDRESULTGRAPH: {
        if ("layout/layout_item_answer_card_result_graph_0".equals(tag)) {
          return new DividerTextPageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_answer_card_result_graph is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTITEMANSWERCARDRESULTTRUEFALSEGRAPH: {
        if ("layout/layout_item_answer_card_result_true_false_graph_0".equals(tag)) {
          return new DetailHeaderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_answer_card_result_true_false_graph is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTITEMCOURSEV4: {
        if ("layout/layout_item_course_v4_0".equals(tag)) {
          return new ContentItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_course_v4 is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTPRAISEITEM: {
        if ("layout/layout_praise_item_0".equals(tag)) {
          return new PraiseBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_praise_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTPRIVACYCHECK: {
        if ("layout/layout_privacy_check_0".equals(tag)) {
          return new CheckRowBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_privacy_check is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTRANDOMPICKER: {
        if ("layout/layout_random_picker_0".equals(tag)) {
          return new FrameProgressBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_random_picker is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTRESPONDERVIEW: {
        if ("layout/layout_responder_view_0".equals(tag)) {
          return new HeartCountDownBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_responder_view is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSTUDENTRESPONDERVIEW: {
        if ("layout/layout_student_responder_view_0".equals(tag)) {
          return new CountdownBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_student_responder_view is invalid. Received: " + tag);
      }
      // Last case of the first group, internal id 50. layout_whiteboard_main_tools, internal id
      // 51, is handled by createGroupTwoBinding instead.
      case  LAYOUT_LAYOUTWHITEBOARDMAINHORIZONTOOLS: {
        if ("layout/layout_whiteboard_main_horizon_tools_0".equals(tag)) {
          return new BoardPanelBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_whiteboard_main_horizon_tools is invalid. Received: " + tag);
      }
    }
    // Reached only for an internal id with no case above. getDataBinder passes this method only
    // ids 1 to 50, and each of those has a case that either returns or throws, so this line is not
    // reached through that path.
    return null;
  }

  /**
   * Does the same tag-checked construction as createGroupOneBinding, for internal ids 51 to 60.
   * None of these ten layouts has a "layout-land/" variant, so each case accepts exactly one tag.
   */
  private final ViewDataBinding createGroupTwoBinding(androidx.databinding.DataBindingComponent component, View view,
      int internalId, Object tag) {
    switch(internalId) {
      // Internal id 51, the first id routed here, since (51 - 1) / 50 is 1.
      case  LAYOUT_LAYOUTWHITEBOARDMAINTOOLS: {
        if ("layout/layout_whiteboard_main_tools_0".equals(tag)) {
          return new BoardCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_whiteboard_main_tools is invalid. Received: " + tag);
      }
      case  LAYOUT_PXXWHITEBOARDCLASSSECONDTOOLSVIEW: {
        if ("layout/pxx_whiteboard_class_second_tools_view_0".equals(tag)) {
          return new BoardListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for pxx_whiteboard_class_second_tools_view is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCOURSEMEMBERLISTLAYOUT: {
        if ("layout/view_course_member_list_layout_0".equals(tag)) {
          return new RecyclerListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_course_member_list_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCOURSEMEMBERLISTLAYOUTV4: {
        if ("layout/view_course_member_list_layout_v4_0".equals(tag)) {
          return new ListPageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_course_member_list_layout_v4 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCUSTOMIMAGETEXTVIEW: {
        if ("layout/view_custom_image_text_view_0".equals(tag)) {
          return new ItemTitlePageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_custom_image_text_view is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWRANKV4: {
        if ("layout/view_rank_v4_0".equals(tag)) {
          return new ProfileHomeBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_rank_v4 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWUSERINFOLISTLAYOUT: {
        if ("layout/view_user_info_list_layout_0".equals(tag)) {
          return new SettingsListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_user_info_list_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWVIDEOWALL: {
        if ("layout/view_video_wall_0".equals(tag)) {
          return new CropBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_video_wall is invalid. Received: " + tag);
      }
      case  LAYOUT_WHITEBOARDCLASSTOOLSCOLORITEM: {
        if ("layout/whiteboard_class_tools_color_item_0".equals(tag)) {
          return new IconFrameBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for whiteboard_class_tools_color_item is invalid. Received: " + tag);
      }
      // Internal id 60, the last constant. A new layout would get id 61 and a case in this switch,
      // since (61 - 1) / 50 is still 1.
      case  LAYOUT_WHITEBOARDTOOLSITEMVIEW: {
        if ("layout/whiteboard_tools_item_view_0".equals(tag)) {
          return new RelativeImageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for whiteboard_tools_item_view is invalid. Received: " + tag);
      }
    }
    // Reached only for ids outside 51 to 60. getDataBinder never sends such an id here: its switch
    // picks this method only when (id - 1) / 50 is 1, and the lookup holds no values above 60.
    return null;
  }

  /**
   * Lists the other mappers that data binding consults for layouts this class does not map. These
   * are the base adapters mapper and the com.velnovio.framework mapper. A fresh instance of each is
   * created on every call.
   */
  @Override
  public List<androidx.databinding.DataBinderMapper> collectDependencies() {
    // A new list is built on every call and holds exactly the two mappers below. A caller that
    // changes the returned list does not affect what later calls return.
    ArrayList<androidx.databinding.DataBinderMapper> result = new ArrayList<androidx.databinding.DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.velnovio.framework.DataBinderMapperImpl());
    return result;
  }

  /**
   * Resolves a layout id to a binding in three steps. It translates the id to an internal id
   * through INTERNAL_LAYOUT_ID_LOOKUP, requires a tag on the root view, then hands off to the
   * group method chosen by (id - 1) / 50. It returns null for layouts this mapper does not know.
   * It throws for a known layout whose root has no tag, and the group methods throw for a wrong
   * tag.
   */
  @Override
  public ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent component, View view, int layoutId) {
    // Non-positive ids skip the lookup and stay non-positive, so they fail the check below. A
    // positive id that was never put reads as 0 from SparseIntArray.get. Example: a layoutId of 0
    // stays 0 and returns null, and an unmapped positive id becomes 0 and also returns null.
    int internalId = layoutId;
    if(internalId > 0) {
      internalId = INTERNAL_LAYOUT_ID_LOOKUP.get(internalId);
    }
    // Both unmapped cases return here before the view is touched, so the view's tag is read only
    // for layouts this class knows.
    if(internalId <= 0) {
      return null;
    }
    // This tag is what the group methods compare, by string equality, against each layout's
    // variant tags.
    Object tag = view.getTag();
    // A known layout whose root has no tag is treated as an error rather than as unmapped: it
    // throws RuntimeException instead of returning null.
    if(tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    // Layouts are split into groups of 50 per factory method.
    switch((internalId - 1) / 50) {
      // Example: internal id 27 gives (27 - 1) / 50 = 0, so createGroupOneBinding builds it. Id 50
      // gives 49 / 50 = 0 as well.
      case 0: {
        return createGroupOneBinding(component, view, internalId, tag);
      }
      // Example: internal id 55 gives (55 - 1) / 50 = 1, so createGroupTwoBinding handles it.
      // Every id from 51 to 60 gives 1 under integer division.
      case 1: {
        return createGroupTwoBinding(component, view, internalId, tag);
      }
    }
    // The lookup stores only values 1 to 60, so the quotient is always 0 or 1, and a successful
    // lookup never reaches this return.
    return null;
  }

  /**
   * Overload for a layout whose root is several views. It does the same id translation, and the
   * same tag check on the first view, then returns null for every id it accepts. The only possible
   * outcomes are therefore null or a RuntimeException for a missing tag.
   */
  @Override
  public ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always in bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    int internalId = layoutId;
    // Same translation as the single-view overload: non-positive ids are kept as they are, and
    // unknown positive ids read back as 0.
    if(internalId > 0) {
      internalId = INTERNAL_LAYOUT_ID_LOOKUP.get(internalId);
    }
    if(internalId <= 0) {
      return null;
    }
    // Only the first view's tag is checked; the other entries in the array are not read.
    Object tag = views[0].getTag();
    if(tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    // No internal id has a case here, so any id that gets past the checks above still yields null.
    return null;
  }

  /**
   * Returns "_all" for id 0 and null for every other id, whatever its value, including negative
   * ones.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // The module declares no binding variables; BR id 0 is the "_all" id.
    return localId == 0 ? "_all" : null;
  }

  /**
   * Reverse lookup from a root tag string to its layout id, using the table in
   * InnerLayoutIdLookup. The default and "layout-land/" tags of a two-variant layout give the same
   * id. A null or unknown tag returns 0 rather than throwing.
   */
  @Override
  public int getLayoutId(String tag) {
    Integer tmpVal = null;
    // Returning here also skips the first access to InnerLayoutIdLookup, which would run its
    // static initializer. A null key is never put, so the result would be 0 either way.
    if (tag == null) {
      return 0;
    }
    tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // HashMap.get returns null for an absent key, and the null test comes first because unboxing a
    // null Integer would throw NullPointerException. Example: "layout-land/fragment_todo_0" yields
    // the same value as "layout/fragment_todo_0", and a tag that was never put yields 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Because the table lives in a nested class, Java runs its static block on the first access to
   * sKeys, which happens in getLayoutId, and not when the outer class is loaded. getLayoutId is
   * the only reader in this class.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Holds 68 entries: one tag for each of the 60 layouts, plus a second "layout-land/" tag for
     * each of the eight two-variant layouts. HashMap rounds a capacity of 68 up to a table of 128,
     * which resizes only past 96 entries, so all 68 fit without a rehash.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(68);

    static {
      // Each key is the exact tag string the group methods test. Each value is the same R.layout
      // value used as a key of INTERNAL_LAYOUT_ID_LOOKUP. So the id that getLayoutId returns for a
      // tag, passed to getDataBinder with a view carrying that tag, reaches the case that accepts
      // it.
      sKeys.put("layout/activity_equipment_inspection_0", com.lanrivex.res.R.layout.activity_equipment_inspection);
      sKeys.put("layout/activity_equipment_inspection_tablet_0", com.lanrivex.res.R.layout.activity_equipment_inspection_tablet);
      sKeys.put("layout/activity_loading_course_0", com.lanrivex.res.R.layout.activity_loading_course);
      sKeys.put("layout/course_countdown_dialog_0", com.lanrivex.res.R.layout.course_countdown_dialog);
      sKeys.put("layout/course_mark_important_list_dialog_0", com.lanrivex.res.R.layout.course_mark_important_list_dialog);
      sKeys.put("layout/course_user_dialog_0", com.lanrivex.res.R.layout.course_user_dialog);
      sKeys.put("layout/fragment_cloud_view_pager_0", com.lanrivex.res.R.layout.fragment_cloud_view_pager);
      // Second key for the same layout, so both strings map to one value. The layout's case in
      // createGroupOneBinding chooses between the two binding classes by which of these strings
      // the tag equals.
      sKeys.put("layout-land/fragment_cloud_view_pager_0", com.lanrivex.res.R.layout.fragment_cloud_view_pager);
      sKeys.put("layout/fragment_course_select_cloud_file_view_pager_0", com.lanrivex.res.R.layout.fragment_course_select_cloud_file_view_pager);
      sKeys.put("layout/fragment_course_select_cloud_file_view_pager_pad_0", com.lanrivex.res.R.layout.fragment_course_select_cloud_file_view_pager_pad);
      sKeys.put("layout/fragment_course_view_pager_0", com.lanrivex.res.R.layout.fragment_course_view_pager);
      sKeys.put("layout-land/fragment_course_view_pager_0", com.lanrivex.res.R.layout.fragment_course_view_pager);
      sKeys.put("layout/fragment_dialog_course_setting_0", com.lanrivex.res.R.layout.fragment_dialog_course_setting);
      sKeys.put("layout/fragment_home_create_0", com.lanrivex.res.R.layout.fragment_home_create);
      sKeys.put("layout-land/fragment_home_create_0", com.lanrivex.res.R.layout.fragment_home_create);
      sKeys.put("layout/fragment_todo_0", com.lanrivex.res.R.layout.fragment_todo);
      sKeys.put("layout-land/fragment_todo_0", com.lanrivex.res.R.layout.fragment_todo);
      sKeys.put("layout/include_praise_level_bg_0", com.lanrivex.res.R.layout.include_praise_level_bg);
      sKeys.put("layout/item_add_fill_answer_0", com.lanrivex.res.R.layout.item_add_fill_answer);
      sKeys.put("layout/item_astools_0", com.lanrivex.res.R.layout.item_astools);
      // For this layout and the next two, the "layout-land/" key is put before the default one.
      // HashMap lookups do not depend on insertion order, so the order has no effect.
      sKeys.put("layout-land/item_course_content_0", com.lanrivex.res.R.layout.item_course_content);
      sKeys.put("layout/item_course_content_0", com.lanrivex.res.R.layout.item_course_content);
      sKeys.put("layout-land/item_course_header_0", com.lanrivex.res.R.layout.item_course_header);
      sKeys.put("layout/item_course_header_0", com.lanrivex.res.R.layout.item_course_header);
      sKeys.put("layout-land/item_course_history_content_0", com.lanrivex.res.R.layout.item_course_history_content);
      sKeys.put("layout/item_course_history_content_0", com.lanrivex.res.R.layout.item_course_history_content);
      sKeys.put("layout/item_course_history_v4_0", com.lanrivex.res.R.layout.item_course_history_v4);
      sKeys.put("layout-land/item_course_history_v4_0", com.lanrivex.res.R.layout.item_course_history_v4);
      sKeys.put("layout/item_course_member_info_v4_0", com.lanrivex.res.R.layout.item_course_member_info_v4);
      sKeys.put("layout/item_course_setting_background_0", com.lanrivex.res.R.layout.item_course_setting_background);
      sKeys.put("layout/item_main_horizon_tools_0", com.lanrivex.res.R.layout.item_main_horizon_tools);
      sKeys.put("layout/item_main_tools_0", com.lanrivex.res.R.layout.item_main_tools);
      sKeys.put("layout/item_user_info_0", com.lanrivex.res.R.layout.item_user_info);
      sKeys.put("layout/layout_answer_card_config_0", com.lanrivex.res.R.layout.layout_answer_card_config);
      sKeys.put("layout/layout_answer_card_fill_blanks_0", com.lanrivex.res.R.layout.layout_answer_card_fill_blanks);
      sKeys.put("layout/layout_answer_card_more_content_0", com.lanrivex.res.R.layout.layout_answer_card_more_content);
      sKeys.put("layout/layout_answer_card_question_view_0", com.lanrivex.res.R.layout.layout_answer_card_question_view);
      sKeys.put("layout/layout_answer_card_result_0", com.lanrivex.res.R.layout.layout_answer_card_result);
      sKeys.put("layout/layout_answer_card_result_data_graph_0", com.lanrivex.res.R.layout.layout_answer_card_result_data_graph);
      sKeys.put("layout/layout_answer_card_result_detail_0", com.lanrivex.res.R.layout.layout_answer_card_result_detail);
      sKeys.put("layout/layout_answer_card_result_more_content_0", com.lanrivex.res.R.layout.layout_answer_card_result_more_content);
      sKeys.put("layout/layout_answer_card_toast_0", com.lanrivex.res.R.layout.layout_answer_card_toast);
      sKeys.put("layout/layout_answer_card_true_false_0", com.lanrivex.res.R.layout.layout_answer_card_true_false);
      sKeys.put("layout/layout_answerboard_menu_0", com.lanrivex.res.R.layout.layout_answerboard_menu);
      sKeys.put("layout/layout_course_page_tools_0", com.lanrivex.res.R.layout.layout_course_page_tools);
      sKeys.put("layout/layout_course_switch_0", com.lanrivex.res.R.layout.layout_course_switch);
      sKeys.put("layout/layout_course_tab_0", com.lanrivex.res.R.layout.layout_course_tab);
      sKeys.put("layout/layout_hand_up_item_0", com.lanrivex.res.R.layout.layout_hand_up_item);
      sKeys.put("layout/layout_item_answer_card_result_fill_blanks_graph_0", com.lanrivex.res.R.layout.layout_item_answer_card_result_fill_blanks_graph);
      sKeys.put("layout/layout_item_answer_card_result_graph_0", com.lanrivex.res.R.layout.layout_item_answer_card_result_graph);
      sKeys.put("layout/layout_item_answer_card_result_true_false_graph_0", com.lanrivex.res.R.layout.layout_item_answer_card_result_true_false_graph);
      sKeys.put("layout/layout_item_course_v4_0", com.lanrivex.res.R.layout.layout_item_course_v4);
      sKeys.put("layout/layout_praise_item_0", com.lanrivex.res.R.layout.layout_praise_item);
      sKeys.put("layout/layout_privacy_check_0", com.lanrivex.res.R.layout.layout_privacy_check);
      sKeys.put("layout/layout_random_picker_0", com.lanrivex.res.R.layout.layout_random_picker);
      sKeys.put("layout/layout_responder_view_0", com.lanrivex.res.R.layout.layout_responder_view);
      sKeys.put("layout/layout_student_responder_view_0", com.lanrivex.res.R.layout.layout_student_responder_view);
      sKeys.put("layout/layout_whiteboard_main_horizon_tools_0", com.lanrivex.res.R.layout.layout_whiteboard_main_horizon_tools);
      sKeys.put("layout/layout_whiteboard_main_tools_0", com.lanrivex.res.R.layout.layout_whiteboard_main_tools);
      sKeys.put("layout/pxx_whiteboard_class_second_tools_view_0", com.lanrivex.res.R.layout.pxx_whiteboard_class_second_tools_view);
      sKeys.put("layout/view_course_member_list_layout_0", com.lanrivex.res.R.layout.view_course_member_list_layout);
      sKeys.put("layout/view_course_member_list_layout_v4_0", com.lanrivex.res.R.layout.view_course_member_list_layout_v4);
      sKeys.put("layout/view_custom_image_text_view_0", com.lanrivex.res.R.layout.view_custom_image_text_view);
      sKeys.put("layout/view_rank_v4_0", com.lanrivex.res.R.layout.view_rank_v4);
      sKeys.put("layout/view_user_info_list_layout_0", com.lanrivex.res.R.layout.view_user_info_list_layout);
      sKeys.put("layout/view_video_wall_0", com.lanrivex.res.R.layout.view_video_wall);
      sKeys.put("layout/whiteboard_class_tools_color_item_0", com.lanrivex.res.R.layout.whiteboard_class_tools_color_item);
      // Last entry. A new layout needs an entry here with its exact tag; without one, getLayoutId
      // returns 0 for it even though getDataBinder can build it.
      sKeys.put("layout/whiteboard_tools_item_view_0", com.lanrivex.res.R.layout.whiteboard_tools_item_view);
    }
  }
}
