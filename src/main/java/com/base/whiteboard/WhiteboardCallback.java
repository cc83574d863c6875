package com.base.whiteboard;

import android.view.View;

import kotlin.Metadata;

@Metadata
public interface WhiteboardCallback {

    void onRefresh();

    void onPageChanged(int pageIndex);

    void onToolChanged(WhiteboardApplianceType type);

    /**
     * The stroke width is passed as a byte, which limits it to -128..127.
     */
    void onStrokeWidthChanged(View view, byte strokeWidth);


    /**
     * Static no-op bodies that take the callback as their first argument, standing in for default
     * methods.
     */
    @Metadata
    public final static class WhiteboardCallbackDefaults {

        public static void onPageChanged(WhiteboardCallback whiteboardCallback, int pageIndex) {}

        /**
         * This takes only the callback, unlike the interface method that also takes a view and a
         * width.
         */
        public static void onStrokeWidthChanged(WhiteboardCallback whiteboardCallback) {}

        public static void onRefresh(WhiteboardCallback whiteboardCallback) {}

        /**
         * onClear, onSave, onUndo, onRedo and onMenuOpen have no-op versions here, but onDismiss,
         * onCancel, onZoomChanged, onClose and the view events have none.
         */
        public static void onClear(WhiteboardCallback whiteboardCallback) {}

        public static void onSave(WhiteboardCallback whiteboardCallback) {}

        public static void onUndo(WhiteboardCallback whiteboardCallback) {}

        public static void onRedo(WhiteboardCallback whiteboardCallback) {}

        public static void onMenuOpen(WhiteboardCallback whiteboardCallback) {}


    }

    void onClear();

    void onSave();

    void onUndo();

    void onRedo();

    void onMenuOpen();

    void onDismiss();

    void onCancel();

    /**
     * The meaning and units of the int argument are not given in the signature.
     */
    void onZoomChanged(int i);

    void onClose();

    /**
     * view - 视图
     * enabled - 打开/关闭
     */
    void onEnabledChanged(View view, boolean enabled);

    /**
     * view - 视图
     * selected - 选中/取消
     */
    void onSelectedChanged(View view, boolean selected);

    /**
     * view - 视图
     * check - 选中/取消
     */
    void onCheckChanged(View view, boolean check);

    /**
     * view - 视图
     * visible - 显示/隐藏
     */
    void onVisibilityChanged(View view, boolean visible);

    /**
     * view - 视图
     * type - 白板工具
     */
    void onApplianceLongPressed(View view, WhiteboardApplianceType type);

    /**
     * view - 视图
     * type - 白板工具
     */
    void onApplianceClicked(View view, WhiteboardApplianceType type);

    /**
     * 点击了图形（item）
     */
    void onItemClick(View itemView);

    /**
     * 长按了白板图项
     */
    void onItemLongClick(View itemView);

    /**
     * 是否全屏显示 白板 ui
     */
    void onFullScreenChanged(boolean full);
}
