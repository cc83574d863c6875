/*
 * Listener for whiteboard UI events: tool, pen-style, mode and full-screen changes, clicks on the
 * toolbar tools, and clicks on board items. Every instance method has an empty default body, so an
 * implementer overrides only the events it handles and the rest are ignored. The nested holder
 * adds static no-op handlers for page, stroke-width, clear, save, undo, redo and menu events, each
 * taking the callback as an explicit argument.
 */
package com.base.whiteboard;

import android.view.View;


public interface WhiteboardCallback {

    default void onRefresh() {}

    default void onTouchModeChanged(int mode) {}

    default void onToolChanged(WhiteboardApplianceType type) {}

    default void onPenStyleChanged(View view, byte style) {}


    /**
     * Each static method here ignores both its arguments and returns at once, so calling one has
     * no effect on the callback passed in.
     */
    public final static class WhiteboardCallbackDefaults {

        public static void onPageChanged(WhiteboardCallback whiteboardCallback, int pageIndex) {}

        public static void onStrokeWidthChanged(WhiteboardCallback whiteboardCallback) {}

        public static void onRefresh(WhiteboardCallback whiteboardCallback) {}

        public static void onClear(WhiteboardCallback whiteboardCallback) {}

        public static void onSave(WhiteboardCallback whiteboardCallback) {}

        public static void onUndo(WhiteboardCallback whiteboardCallback) {}

        public static void onRedo(WhiteboardCallback whiteboardCallback) {}

        public static void onMenuOpen(WhiteboardCallback whiteboardCallback) {}


    }

    default void onCountdownClick() {}

    default void onDiceClick() {}

    /**
     * This instance-level undo event is separate from the static onUndo in the holder class;
     * overriding this one leaves that static method a no-op.
     */
    default void onUndo() {}

    default void onRankClick() {}

    default void onResponderClick() {}

    default void onDismiss() {}

    default void onRandomPickerClick() {}

    default void onMarkImportant(int index) {}

    default void onAnswerCardClick() {}

    /**
     * view - 视图
     * enabled - 打开/关闭
     */
    default void onEnabledChanged(View view, boolean enabled) {}

    /**
     * view - 视图
     * selected - 选中/取消
     */
    default void onMarkModeChanged(View view, boolean enabled) {}

    /**
     * view - 视图
     * check - 选中/取消
     */
    default void onCheckChanged(View view, boolean check) {}

    /**
     * view - 视图
     * visible - 显示/隐藏
     */
    default void onSettingClick(View view, boolean checked) {}

    /**
     * view - 视图
     * type - 白板工具
     */
    default void onDrawTool(View view, WhiteboardApplianceType type) {}

    /**
     * view - 视图
     * type - 白板工具
     */
    default void onSelectTool(View view, WhiteboardApplianceType type) {}

    /**
     * 点击了图形（item）
     */
    default void onItemClick(View itemView) {}

    /**
     * 长按了白板图项
     */
    default void onItemLongClick(View itemView) {}

    /**
     * 是否全屏显示 白板 ui
     */
    default void onFullScreenChanged(boolean full) {}

    /**
     * Like the other handlers, it is empty by default, so a tap on a blank area is ignored unless
     * an implementer overrides it.
     */
    default void onBlankClick() {}
}
