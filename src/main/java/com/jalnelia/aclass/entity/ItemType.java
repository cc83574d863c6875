package com.jalnelia.aclass.entity;

/**
 * Bracketed values are stored apart from ordinal() and differ from it from MONITOR on.
 */
public enum ItemType {

    INSTITUTIONS(0),//机构
    MONITOR(2),//家长监督
    TOUPING(3),//投屏
    EYE_CARE(4),//护眼模式
    BI_FENG(5),//避峰
    CLEAR_CACHE(6),//清除缓存
    ABOUT_US(7),//关于我们
    SETTING(8),//设置
    NOISE_REDUCTION_MODE(9),//降噪模式
    ;
    private int type;
    ItemType(int type){
        this.type = type;
    }
}
