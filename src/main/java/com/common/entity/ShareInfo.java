/*
 * Data for a share action: a title, thumbnail, link, description, mini-program path and id, and a
 * type code.
 */
package com.common.entity;

import com.velnovio.data_module.enitiy.BaseEntity;

public class ShareInfo extends BaseEntity {
    public String title; //分享标题
    public String imageUrl; //分享的缩略图
    public String linkUrl; //分享的链接
    public String description; //分享的描述
    public String pagePath; //小程序的路径
    public String gh_id; //小程序的原始ID
    public int type;
}
