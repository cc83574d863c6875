/*
 * Builds the whiteboard's UI data: a fixed toolbar list, two appliance lists filtered by flags on
 * a ComponentGroup, and the option lists for pen colors, shapes and stroke widths. Every call or
 * property read builds new objects, so nothing is cached or shared between callers. The palette
 * getter reads courseSession on each access and feeds the Text, Shape and Pen menu items, so their
 * red or blue default depends on the session state at the moment createMenuItems runs. The flags
 * read by both builders gate the same appliance type in each list.
 */
package com.velnovio.eduui.whiteboard.data

import com.base.courseSession
import com.base.whiteboard.WhiteboardApplianceType
import com.velnovio.data_module.config.component.ComponentGroup
import com.velnovio.eduui.ColorRes
import com.velnovio.eduui.DrawableRes
import com.velnovio.eduui.IconRes
import com.velnovio.eduui.whiteboard.adpater.ApplianceInfo
import com.velnovio.eduui.whiteboard.adpater.MarkImportantInfo
import com.velnovio.eduui.whiteboard.adpater.PenColorInfo
import com.velnovio.eduui.whiteboard.adpater.PenShapeInfo
import com.velnovio.eduui.whiteboard.adpater.ToolInfo
import com.velnovio.eduui.whiteboard.adpater.invalidIndex

class WhiteboardToolConfig {
    companion object ToolFactory {
        // 默认画笔颜色
        val palette: PenColorInfo
            get() {
                // A new PenColorInfo is built on each read. Red is chosen when either
                // isRedPenRole() or isRedPenUser() is true, and blue only when both are false; a
                // session where only isRedPenUser() returns true gets red. Both branches use the
                // same drawables and Int as the red and blue entries of colorPalette below, so
                // changing one place without the other makes the default differ from its palette
                // entry.
                return if (!courseSession.isRedPenRole() && !courseSession.isRedPenUser()) PenColorInfo(
                    DrawableRes.pen_color_blue,
                    DrawableRes.pen_color_blue_selected,
                    -13401601
                ) else PenColorInfo(
                    DrawableRes.pen_color_red,
                    DrawableRes.pen_color_red_selected,
                    -1297328
                )
            }
        /**
         * Returns seven tools in a fixed order, answer card first and praise rank last, with no
         * flag check, so every caller gets the same sequence in a new list. Each ToolInfo holds a
         * DrawableRes, an IconRes and a WhiteboardApplianceType.
         */
        fun getToolbarItems(): List<ToolInfo> {
            val list = mutableListOf<ToolInfo>()
            list.add(
                ToolInfo(
                    DrawableRes.tool_answer_card,
                    IconRes.answer_card,
                    WhiteboardApplianceType.ASTool_Answer_Card
                )
            )
            list.add(
                ToolInfo(
                    DrawableRes.tool_time_counter,
                    IconRes.time_counter,
                    WhiteboardApplianceType.ASTool_Time_Counter
                )
            )
            list.add(
                ToolInfo(
                    DrawableRes.tool_answer_sheet,
                    IconRes.answer_sheet,
                    WhiteboardApplianceType.ASTool_Answer_Sheet
                )
            )
            list.add(
                ToolInfo(
                    DrawableRes.tool_roll,
                    IconRes.roll,
                    WhiteboardApplianceType.ASTool_Roll
                )
            )
            list.add(
                ToolInfo(
                    DrawableRes.tool_answer_race,
                    IconRes.answer_race,
                    WhiteboardApplianceType.ASTool_Answer_Race
                )
            )
            list.add(
                ToolInfo(
                    DrawableRes.tool_random_pick,
                    IconRes.random_pick,
                    WhiteboardApplianceType.ASTool_Random_Pick
                )
            )
            list.add(
                ToolInfo(
                    DrawableRes.tool_praise_rank,
                    IconRes.praise_rank,
                    WhiteboardApplianceType.ASTool_Praise_Rank
                )
            )
            return list
        }

        /**
         * Checks the uiConfig flags one at a time and appends the matching appliance, so the list
         * order comes from the code and not from the config: Camera, Eraser, Text, Shape, Pen,
         * Select, Delete. A false flag only removes its item; with only camera and battery enabled
         * the result is [Pen, Select, Delete]. Image slots that are not used get invalidIndex.
         */
        fun createMenuItems(uiConfig: ComponentGroup): List<ApplianceInfo> {
            val menuItems = arrayListOf<ApplianceInfo>()
            // 设置、聊天、成员管理、举手、翻页器只创建，不加入菜单
            if (uiConfig.microphone.enabled) {
                val setting = ApplianceInfo(
                    DrawableRes.menu_setting,
                    DrawableRes.menu_setting_selected,
                    invalidIndex,
                    invalidIndex,
                    invalidIndex,
                    WhiteboardApplianceType.Setting
                )
            }
            if (uiConfig.sound.enabled) {
                val chat = ApplianceInfo(
                    DrawableRes.menu_chat,
                    DrawableRes.menu_chat_selected,
                    invalidIndex,
                    invalidIndex,
                    invalidIndex,
                    WhiteboardApplianceType.Chat
                )
            }
            if (uiConfig.overlay.enabled) {
                val userManager = ApplianceInfo(
                    DrawableRes.menu_user_manager,
                    DrawableRes.menu_user_manager_selected,
                    invalidIndex,
                    invalidIndex,
                    invalidIndex,
                    WhiteboardApplianceType.UserManager
                )
            }
            if (uiConfig.power.enabled) {
                val handUp = ApplianceInfo(
                    DrawableRes.menu_hand_up,
                    DrawableRes.menu_hand_up_selected,
                    invalidIndex,
                    invalidIndex,
                    invalidIndex,
                    WhiteboardApplianceType.HandUp
                )
            }
            // Camera has only its menu drawable. Its other four image slots are invalidIndex,
            // unlike Eraser below, which also sets normal and selected images.
            if (uiConfig.location.enabled) {
                val camera = ApplianceInfo(
                    DrawableRes.menu_camera,
                    invalidIndex,
                    invalidIndex,
                    invalidIndex,
                    invalidIndex,
                    WhiteboardApplianceType.Camera,
                )
                menuItems.add(camera)
            }
            // Eraser gets no realColor, unlike the Text, Shape and Pen items after it.
            if (uiConfig.geoTag.enabled) {
                val eraser = ApplianceInfo(
                    DrawableRes.menu_eraser,
                    DrawableRes.eraser_normal,
                    DrawableRes.eraser_selected,
                    invalidIndex,
                    invalidIndex,
                    WhiteboardApplianceType.Eraser,
                )
                menuItems.add(eraser)
            }
            // Text, Shape and Pen each read palette separately, so each gets its own PenColorInfo,
            // taken from courseSession at that moment.
            if (uiConfig.dataUsage.enabled) {
                val text = ApplianceInfo(
                    DrawableRes.menu_text,
                    DrawableRes.text_normal,
                    DrawableRes.text_selected,
                    invalidIndex,
                    invalidIndex,
                    WhiteboardApplianceType.Text,
                    realColor = palette
                )
                menuItems.add(text)
            }
            // The Shape item starts with a Line PenShapeInfo whose five drawables and type match
            // the first entry of shapeTemplates, and its menu drawable is shape_line as well.
            // Changing one of these without the other makes the starting shape differ from the
            // template list.
            if (uiConfig.firewall.enabled) {
                val shape = ApplianceInfo(
                    DrawableRes.shape_line,
                    DrawableRes.shape_normal,
                    DrawableRes.shape_selected,
                    invalidIndex,
                    invalidIndex,
                    WhiteboardApplianceType.Shape,
                    realShape = PenShapeInfo(
                        DrawableRes.shape_line_option,
                        DrawableRes.shape_line_option_selected,
                        DrawableRes.shape_line,
                        DrawableRes.shape_line_selected,
                        DrawableRes.shape_line_indicator,
                        WhiteboardApplianceType.Line
                    ),
                    realColor = palette
                )
                menuItems.add(shape)
            }
            if (uiConfig.camera.enabled) {
                val pen = ApplianceInfo(
                    DrawableRes.menu_pen,
                    DrawableRes.pen_normal,
                    DrawableRes.pen_selected,
                    invalidIndex,
                    invalidIndex,
                    WhiteboardApplianceType.Pen,
                    realColor = palette
                )
                menuItems.add(pen)
            }
            // The battery flag gates both Select here and Delete below, so the two are added
            // together or not at all, with Delete right after Select.
            if (uiConfig.battery.enabled) {
                val select =
                    ApplianceInfo(
                        DrawableRes.menu_select,
                        DrawableRes.select_normal,
                        DrawableRes.select_selected,
                        invalidIndex,
                        invalidIndex,
                        WhiteboardApplianceType.Select
                    )
                menuItems.add(select)
            }
            // Delete uses the same drawable in all three image slots and starts disabled through
            // enabled = false. Something else must enable it later.
            if (uiConfig.battery.enabled) {
                val delete =
                    ApplianceInfo(
                        DrawableRes.menu_delete,
                        DrawableRes.menu_delete,
                        DrawableRes.menu_delete,
                        invalidIndex,
                        invalidIndex,
                        WhiteboardApplianceType.Delete
                    ).apply { enabled = false }
                menuItems.add(delete)
            }
            if (uiConfig.appearance.enabled) {
                val clicker = ApplianceInfo(
                    DrawableRes.menu_clicker,
                    DrawableRes.clicker_normal,
                    DrawableRes.clicker_selected,
                    invalidIndex,
                    invalidIndex,
                    WhiteboardApplianceType.Clicker,
                )
            }
            return menuItems
        }

        /**
         * Builds a second appliance list from the same flags, in a different order: Clicker,
         * Select, Pen, Shape, Text, Eraser, Camera. Every item except Camera fills the first four
         * image slots. The fifth slot holds a drawable or ColorRes.secondaryColor depending on the
         * item. With only camera and battery enabled it returns [Select, Pen], without Delete,
         * which only createMenuItems adds.
         */
        fun createExtraItems(uiConfig: ComponentGroup): List<ApplianceInfo> {
            val extraItems = arrayListOf<ApplianceInfo>()
            // Of the two builders, only this one returns Clicker. It is gated by the appearance
            // flag.
            if (uiConfig.appearance.enabled) {
                val clicker = ApplianceInfo(
                    DrawableRes.extra_clicker,
                    DrawableRes.extra_clicker_selected,
                    DrawableRes.clicker_normal,
                    DrawableRes.clicker_selected,
                    ColorRes.secondaryColor,
                    WhiteboardApplianceType.Clicker,
                )
                extraItems.add(clicker)
            }
            if (uiConfig.battery.enabled) {
                val select =
                    ApplianceInfo(
                        DrawableRes.extra_select,
                        DrawableRes.extra_select_selected,
                        DrawableRes.select_normal,
                        DrawableRes.select_selected,
                        DrawableRes.menu_delete,
                        WhiteboardApplianceType.Select
                    )
                extraItems.add(select)
            }
            if (uiConfig.camera.enabled) {
                val pen = ApplianceInfo(
                    DrawableRes.extra_pen,
                    DrawableRes.extra_pen_selected,
                    DrawableRes.pen_normal,
                    DrawableRes.pen_selected,
                    DrawableRes.pen_indicator,
                    WhiteboardApplianceType.Pen,
                )
                extraItems.add(pen)
            }
            if (uiConfig.firewall.enabled) {
                val shape = ApplianceInfo(
                    DrawableRes.extra_shape,
                    DrawableRes.extra_shape_selected,
                    DrawableRes.shape_normal,
                    DrawableRes.shape_selected,
                    DrawableRes.shape_line,
                    WhiteboardApplianceType.Shape
                )
                extraItems.add(shape)
            }
            if (uiConfig.dataUsage.enabled) {
                val text = ApplianceInfo(
                    DrawableRes.extra_text,
                    DrawableRes.extra_text_selected,
                    DrawableRes.text_normal,
                    DrawableRes.text_selected,
                    DrawableRes.text_indicator,
                    WhiteboardApplianceType.Text,
                )
                extraItems.add(text)
            }
            if (uiConfig.geoTag.enabled) {
                val eraser = ApplianceInfo(
                    DrawableRes.extra_eraser,
                    DrawableRes.extra_eraser_selected,
                    DrawableRes.eraser_normal,
                    DrawableRes.eraser_selected,
                    ColorRes.secondaryColor,
                    WhiteboardApplianceType.Eraser,
                )
                extraItems.add(eraser)
            }
            // Camera is last here but first in createMenuItems. Again, only its first image is
            // set.
            if (uiConfig.location.enabled) {
                val camera = ApplianceInfo(
                    DrawableRes.extra_camera,
                    invalidIndex,
                    invalidIndex,
                    invalidIndex,
                    invalidIndex,
                    WhiteboardApplianceType.Camera,
                )
                extraItems.add(camera)
            }
            return extraItems
        }

        //构建调色板数据
        val colorPalette: List<PenColorInfo>
            get() {
                // Builds eight PenColorInfo entries on each read, in the order red, black, green,
                // purple, blue, gray, yellow, pink. The list is mutable and new each time, so a
                // caller's edits never reach later reads. Red is at index 0 and blue at index 4;
                // these match the two choices of palette only while the drawables and Ints stay
                // the same in both places.
                val penColorInfos = mutableListOf<PenColorInfo>()
                penColorInfos.add(
                    PenColorInfo(
                        DrawableRes.pen_color_red,
                        DrawableRes.pen_color_red_selected,
                        -1297328
                    )
                )
                penColorInfos.add(
                    PenColorInfo(
                        DrawableRes.pen_color_black,
                        DrawableRes.pen_color_black_selected,
                        -14868960
                    )
                )
                penColorInfos.add(
                    PenColorInfo(
                        DrawableRes.pen_color_green,
                        DrawableRes.pen_color_green_selected,
                        -12010190
                    )
                )
                penColorInfos.add(
                    PenColorInfo(
                        DrawableRes.pen_color_purple,
                        DrawableRes.pen_color_purple_selected,
                        -6018614
                    )
                )
                penColorInfos.add(
                    PenColorInfo(
                        DrawableRes.pen_color_blue,
                        DrawableRes.pen_color_blue_selected,
                        -13401601
                    )
                )
                penColorInfos.add(
                    PenColorInfo(
                        DrawableRes.pen_color_gray,
                        DrawableRes.pen_color_gray_selected,
                        -2565928
                    )
                )
                penColorInfos.add(
                    PenColorInfo(
                        DrawableRes.pen_color_yellow,
                        DrawableRes.pen_color_yellow_selected,
                        -13311
                    )
                )
                penColorInfos.add(
                    PenColorInfo(
                        DrawableRes.pen_color_pink,
                        DrawableRes.pen_color_pink_selected,
                        -30841
                    )
                )
                return penColorInfos
            }
        //构建形状数据
        val shapeTemplates: List<PenShapeInfo>
            get() {
                // Returns four shapes in the order Line, Arrow, Circle, Rect, as a read-only
                // listOf list that is rebuilt on each read. Each PenShapeInfo takes five drawables
                // and its appliance type. The Line entry has the same values as the realShape
                // given to the Shape menu item.
                val shapeInfos = listOf(
                    PenShapeInfo(
                        DrawableRes.shape_line_option,
                        DrawableRes.shape_line_option_selected,
                        DrawableRes.shape_line,
                        DrawableRes.shape_line_selected,
                        DrawableRes.shape_line_indicator,
                        WhiteboardApplianceType.Line
                    ),
                    PenShapeInfo(
                        DrawableRes.shape_arrow_option,
                        DrawableRes.shape_arrow_option_selected,
                        DrawableRes.shape_arrow,
                        DrawableRes.shape_arrow_selected,
                        DrawableRes.shape_arrow_indicator,
                        WhiteboardApplianceType.Arrow
                    ),
                    PenShapeInfo(
                        DrawableRes.shape_circle_option,
                        DrawableRes.shape_circle_option_selected,
                        DrawableRes.shape_circle,
                        DrawableRes.shape_circle_selected,
                        DrawableRes.shape_circle_indicator,
                        WhiteboardApplianceType.Circle
                    ),
                    PenShapeInfo(
                        DrawableRes.shape_rect_option,
                        DrawableRes.shape_rect_option_selected,
                        DrawableRes.shape_rect,
                        DrawableRes.shape_rect_selected,
                        DrawableRes.shape_rect_indicator,
                        WhiteboardApplianceType.Rect
                    )
                )
                return shapeInfos
            }


        //构建画笔粗细数据
        val strokeWidths: List<MarkImportantInfo>
            get() {
                // Builds two entries as a new mutable list on each read. The large-stroke drawable
                // with value 2 comes first and the small one with value 1 second, so a caller that
                // picks by index gets the large entry at 0.
                val markImportantInfos: MutableList<MarkImportantInfo> = mutableListOf()
                markImportantInfos.add(
                    MarkImportantInfo(DrawableRes.stroke_width_large, IconRes.mark_important_important, 2)
                )
                markImportantInfos.add(
                    MarkImportantInfo(DrawableRes.stroke_width_small, IconRes.mark_important_unknow, 1)
                )
                return markImportantInfos
            }
    }
}
