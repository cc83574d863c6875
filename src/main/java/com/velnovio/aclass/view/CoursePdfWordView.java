/*
 * Subclass of PdfPageView whose constructor only forwards context, page meta and board style
 * upward.
 */
package com.velnovio.aclass.view;

import android.content.Context;

import com.common.entity.protomsg.CwPageMetaMsg;

public class CoursePdfWordView extends PdfPageView {
	public CoursePdfWordView(Context context, CwPageMetaMsg pageMeta, int boardStyle) {
		super(context, pageMeta, boardStyle);
	}
}
