/*
 * Holds the whiteboard's shared observable state: stateLiveData carries the current DrawingConfig,
 * and eventSubject passes tool item clicks to subscribers as BaseItemInfo. A PublishSubject
 * delivers only to observers already subscribed and replays nothing.
 */
package com.velnovio.eduui.whiteboard

import androidx.lifecycle.MutableLiveData
import com.base.whiteboard.DrawingConfig
import com.velnovio.eduui.whiteboard.adpater.BaseItemInfo
import com.velnovio.framework.viewmodel.BaseViewModel
import io.reactivex.subjects.PublishSubject

class WhiteboardViewModel: BaseViewModel() {

    /**
     * 监听白板绘图配置的变化
     */
    val stateLiveData = MutableLiveData<DrawingConfig>()

    /**
     * 监听白板工具项的用户操作事件
     */
    val eventSubject: PublishSubject<BaseItemInfo> = PublishSubject.create()
}
