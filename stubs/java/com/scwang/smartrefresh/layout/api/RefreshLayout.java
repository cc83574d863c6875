// Stand-in for SmartRefreshLayout 1.x (not served here): RefreshLayout, the interface of SmartRefreshLayout.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshState getState();

    RefreshLayout setRefreshHeader(RefreshHeader header);

    RefreshLayout setRefreshFooter(RefreshFooter footer);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener);

    RefreshLayout setPrimaryColorsId(int... primaryColorId);

    RefreshLayout setEnableLoadMore(boolean enabled);

    /** Loads more by itself when the content is scrolled to its end. */
    RefreshLayout setEnableAutoLoadMore(boolean enabled);

    /** The content moves down with the header. */
    RefreshLayout setEnableHeaderTranslationContent(boolean enabled);

    /** The content moves up with the footer. */
    RefreshLayout setEnableFooterTranslationContent(boolean enabled);

    /** Content touches are ignored while refreshing. */
    RefreshLayout setDisableContentWhenRefresh(boolean disable);

    /** Pulling up is allowed even when the content does not fill the layout. */
    RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled);

    /** After a load more, the content scrolls on by the footer height to show the new rows. */
    RefreshLayout setEnableScrollContentWhenLoaded(boolean enabled);

    /** The content can be dragged (and springs back) even where refresh / load more is off. */
    RefreshLayout setEnableOverScrollDrag(boolean enabled);

    RefreshLayout setNoMoreData(boolean noMoreData);

    RefreshLayout resetNoMoreData();

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMoreWithNoMoreData();
}
