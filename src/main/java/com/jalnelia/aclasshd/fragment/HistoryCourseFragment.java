/*
 * Fragment that lists past courses grouped into categories, with pull-to-refresh, load-more and an
 * empty or no-network state. setPage and loadMore ask the view model for a page. The observed
 * history LiveData hands each success to handleCourseList, which replaces or appends categories
 * depending on the footer state. updateList then settles the refresh footer and rebuilds the flat
 * courseInfos list that the grid adapter shares. A course click checks its replay state and
 * requests the video course. That result goes through observePlayback and a disk-space check
 * before the playback activity opens.
 */
package com.jalnelia.aclasshd.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.common.extensions.RouterExtensionsKt;
import com.base.common.fragment.BaseActivityFragment;
import com.base.view.RefreshHeaderView;
import com.didiglobal.booster.instrument.ShadowToast;
import com.genyuan.meeting.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.velnovio.base.utils.NavBarUtils;
import com.velnovio.base.utils.StringUtils;
import com.velnovio.data_module.ResultBuilder;
import com.velnovio.data_module.ResultBuilderKt;
import com.velnovio.data_module.enitiy.ApiResponse;
import com.velnovio.data_module.enitiy.ConnectCourse;
import com.velnovio.data_module.enitiy.CourseInfo;
import com.velnovio.data_module.enitiy.CourseList;
import com.velnovio.proxy.AppConfig;
import com.velnovio.utils.ThreadUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.jalnelia.aclass.YkService;
import com.valnevik.utils.CacheManager;
import com.valnevik.utils.FileUtils;
import com.valnevik.utils.PxxAppCacheManager;
import com.valnevik.utils.ToastUtils;
import com.jalnelia.aclass.view_model.CourseViewModel;
import com.jalnelia.aclasshd.adapter.HistoryCourseAdapterV4;
import com.jalnelia.aclasshd.adapter.HistoryCourseNewAdapter;
import com.jalnelia.aclasshd.adapter.base.BaseSectionedRecyclerAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/**
 * Registered with ARouter under this path so the screen can be opened by route string.
 */
@Route(path = "/pxx/history_course")
public class HistoryCourseFragment extends BaseActivityFragment<CourseViewModel, ViewDataBinding> {
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private TextView emptyText;

    private final String TAG = HistoryCourseFragment.class.getSimpleName();
    private SmartRefreshLayout refreshLayout;
    private ViewGroup noNetworkContainer;
    private HistoryCourseAdapterV4 adapter;
    private final int loadCount = 0;
    private int totalCount = 0;
    /**
     * Categories as received from the server: replaced on refresh and extended on load-more. The
     * portrait adapter reads this list directly.
     */
    private ArrayList<CourseList.Category> categories = new ArrayList<>();
    /**
     * Flat list of every course across categories. The same list object is handed to
     * HistoryCourseAdapterV4, so it is cleared and refilled in place rather than reassigned.
     */
    private ArrayList<CourseInfo> courseInfos = new ArrayList<>();
    /**
     * Second argument of every getCourseHistoryList call. Only setPage changes it, and load-more
     * reuses it while taking its first argument from the server's next-page value.
     */
    private int page = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void bindViews(View view) {
        initViews(view);
    }

    @Override
    public void loadData() {
        // Reloads from offset 0 with the current page value.
        setPage(page);
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
        if (getViewModel() != null) {
            // Observers are attached once the view is ready: list results flow into
            // observeCourseList, video-course results into observePlayback.
            ResultBuilderKt.observeResponse(getViewModel().getHistoryList(), this, this::observeCourseList);

            ResultBuilderKt.observeResponse(getViewModel().getVideoCourseResult(), this, this::observePlayback);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        if (recyclerView == null) return;
        // In portrait with the toggle on, a new grouped adapter is built over categories each
        // time, so its listeners are set again here. Otherwise the grid adapter over courseInfos
        // is restored.
        if (AppConfig.getToggleState().isEnabled() && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            HistoryCourseNewAdapter newAdapter = new HistoryCourseNewAdapter(categories);
            newAdapter.setOnReportClickListener((course, position) -> onReportClick(course));
            newAdapter.setOnPlaybackClickListener((course, position) -> onCourseClick(course));
            recyclerView.setAdapter(newAdapter);
        } else {
            recyclerView.setAdapter(adapter);
        }
        // Forces whichever adapter was just set to rebind from the current lists.
        recyclerView.getAdapter().notifyDataSetChanged();
        super.onConfigurationChanged(newConfig);
    }

    public void setPage(int i) {//设置页，并刷新列表
        // Ignored while the fragment is not added to an activity.
        if (!isAdded()) {
            return;
        }
        page = i;
        if (getViewModel() != null) {
            // Offset 0 requests the list from its start. Load-more passes the server's next-page
            // value in this position instead.
            getViewModel().getCourseHistoryList(0, page);
        }
    }

    public void setNetworkState(boolean iswifi) {
        // refreshLayout and noNetworkContainer are only assigned in initViews, so this does
        // nothing before the views exist.
        if (refreshLayout == null) {
            return;
        }
        // Going online hides the no-network panel and reloads. Going offline hides the list area
        // instead.
        if (iswifi) {
            noNetworkContainer.setVisibility(View.GONE);
            setPage(page);
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.GONE);
            noNetworkContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
        setPage(page);

        // Sticky observation also delivers a height posted before this call, so the empty view is
        // positioned on first load.
        LiveEventBus.get("course_content_height", Integer.class).observeSticky(HistoryCourseFragment.this, integer -> adjustEmptyViewMargin(integer));
    }

    protected void initViews(View view) {
        initRecyclerView(view);

        emptyView = view.findViewById(R.id.empty_view);
        emptyText = view.findViewById(R.id.empty_text);
        TextView title = view.findViewById(R.id.common_title);
        RelativeLayout titleContainer = view.findViewById(R.id.title_bar_container);
        setContentBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_common_bg_bottom));
        titleContainer.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_common_bg_bottom));
        title.setText(R.string.str_histroy);
        emptyText.setText(R.string.str_no_history_course);
        noNetworkContainer = view.findViewById(R.id.history_nonetwork);
        TextView clickRefresh = view.findViewById(R.id.history_click_refresh);

        view.findViewById(R.id.common_back).setOnClickListener(this::onBackClick);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new RefreshHeaderView(getContext()));
        // Pull-down reloads through onRefresh. Pull-up calls loadMore, which continues from the
        // last response.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::loadMore);
        clickRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry only acts when the service reports a connection; otherwise the no-network
                // panel stays.
                if (YkService.hasNetwork) {
                    setNetworkState(true);
                }
            }
        });
        NavBarUtils.INSTANCE.applyNavBarBottomMargin(refreshLayout, getContext());
    }

    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.rv_list);
        // Layouts without rv_list leave the adapter unset; later code checks recyclerView before
        // touching the list.
        if (recyclerView == null) return;
        adapter = new HistoryCourseAdapterV4(courseInfos);
        adapter.setPlaybackClickListener(this::onCourseClick);
        adapter.setReportClickListener(this::onReportClick);
        // Column count comes from the app config, and each course cell spans one column.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, AppConfig.getCodeProvider().getColumnCount());
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int p) {
                // section headers take the full row
                if (adapter.getItemViewType(p) == BaseSectionedRecyclerAdapter.VIEW_TYPES.getHeaderType()) {
                    // A header spans every column so each section title sits on its own row: with
                    // 3 columns a header returns 3 and a course 1.
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void onClearCacheClick(View view) {
        clearCache();
    }

    private void onBackClick(View view) {
        getHostActivity().finish();
    }

    private void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // Pull-to-refresh restarts from offset 0 with the same page value.
        setPage(page);
    }

    private void loadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        if (getViewModel() == null) {
            return;
        }
        LiveData<ApiResponse<CourseList>> result = getViewModel().getHistoryList();
        // Load-more needs the previous response to know where to continue; with none stored yet,
        // no request is made.
        if (result == null || result.getValue() == null) {
            return;
        }
        CourseList courseList = result.getValue().getData();
        if (courseList != null) {
            // Continues from the server's next-page value. When the last response carried no data
            // it falls back to 0, which refetches from the start.
            getViewModel().getCourseHistoryList(courseList.getNextPage(), page);
        } else {
            getViewModel().getCourseHistoryList(0, page);
        }
    }

    private void adjustEmptyViewMargin(Integer height) {
        if (emptyView == null || noNetworkContainer == null) {
            return;
        }
        // Centres the empty view in the given height: height 800 with a 200-tall view gives a top
        // margin of 300. abs keeps the margin non-negative when the view is taller.
        int margin = Math.abs(height - emptyView.getHeight()) / 2;
        ((FrameLayout.LayoutParams) emptyView.getLayoutParams()).topMargin = margin;
        // The no-network panel's first child is given the same height.
        noNetworkContainer.getChildAt(0).getLayoutParams().height = height;
    }

    private Unit onCourseClick(CourseInfo course) {
        playReplay(course);
        // Returns null where the Kotlin listener type expects a Unit result.
        return null;
    }

    private Unit observeCourseList(ResultBuilder builder) {
        builder.setOnSuccess((Function1<CourseList, Unit>) (list) -> {
            handleCourseList(list);
            return null;
        });
        // Failures and errors go to handleError, and the callback returns false.
        builder.setOnFailedOrError((Function3<Integer, String, Throwable, Boolean>) (code, msg, throwable) -> {
            handleError(code, msg, throwable);
            return false;
        });
        return null;
    }

    private Unit observePlayback(ResultBuilder builder) {
        // Only success is handled for playback; no failure callback is registered here.
        builder.setOnSuccess((Function1<ConnectCourse, Unit>) (connectCourse) -> {
            openPlayback(connectCourse);
            return null;
        });
        return null;
    }

    private boolean checkDiskSpace(ConnectCourse course) {
        long diskSpace = FileUtils.getTotalSpace(getContext().getApplicationContext());
        // Playback needs free space for the recording plus CacheManager.trimTargetBytes. For
        // example, 500 MB free with a 300 MB file and a 256 MB target gives 500 < 556, so playback
        // is blocked and the clear-cache dialog is shown.
        if (new BigDecimal(diskSpace).compareTo(new BigDecimal(course.getCourseInfo().getCourseRecordInfo().getFileSize()).add(new BigDecimal(CacheManager.trimTargetBytes))) == -1) {
            // The dialog's action runs onClearCacheClick, which clears all app caches.
            showConfirmDialog(
                    getString(R.string.low_disk_not_playback),
                    getString(R.string.go_setting_management_disk),
                    getString(R.string.str_clear_cache),
                    this::onClearCacheClick);
            return false;
        }
        return true;
    }

    private Unit openPlayback(ConnectCourse course) {
        if (checkDiskSpace(course)) {
            // Passes the course and a fixed uid to the playback activity, started for a result
            // with request code 1007.
            ARouter.getInstance().build("/pxx/activity/LoadPlaybackActivity")
                    .withSerializable("ConnectCourse", course)
                    .withSerializable("my_uid", 88888888)
                    .navigation(getHostActivity(), 1007);
        }
        return null;
    }

    private void playReplay(CourseInfo course) {
        // Only replay state 1 can load a replay. There, an empty URL shows the still-producing
        // toast instead, and any other state shows the not-supported toast.
        if (course.getCourseRecordInfo().getReplayState() == 1) {
            if (TextUtils.isEmpty(course.getCourseRecordInfo().getReplayUrl())) {
                ToastUtils.showToastResourceAdvanced(getHostActivity(), R.string.course_replay_producing, 0, 17);
            } else {
                // The result arrives through observePlayback, which checks disk space before
                // opening the player.
                if (getViewModel() != null)
                    getViewModel().loadVideoCourse(course.getCourseBaseInfo().getCourseId());
            }
        } else {
            //不支持回放
            ToastUtils.showToastResourceAdvanced(getHostActivity(), R.string.course_not_support_replay, 0, 17);
        }
    }

    private Unit onReportClick(CourseInfo course) {
        openReport(course);
        return null;
    }

    private void openReport(CourseInfo info) {
        // Without a report id, reportState picks the toast: 1 and 2 have their own messages, and
        // any other value gets the generic one.
        if (TextUtils.isEmpty(info.getCourseBaseInfo().getReportId())) {
            int type = info.getCourseBaseInfo().getReportState();
            if (type == 1)
                ToastUtils.showToastResourceAdvanced(getHostActivity(), R.string.course_report_noteacher, 0, 17);
            else if (type == 2)
                ToastUtils.showToastResourceAdvanced(getHostActivity(), R.string.course_report_nostudent, 0, 17);
            else
                ToastUtils.showToastResourceAdvanced(getHostActivity(), R.string.course_report_no, 0, 17);
        } else {
            // With a report id, the report URL opens in the H5 page route with its title container
            // hidden.
            Bundle bundle = new Bundle();
            bundle.putString("url", info.getCourseBaseInfo().getReportUrl());
            bundle.putString("title", getString(R.string.str_report));
            bundle.putBoolean("show_title_container_view", false);
            RouterExtensionsKt.navigateWithArguments(ARouter.getInstance(), getHostActivity(), "/pxx/h5page", bundle);
        }
    }

    private Unit handleCourseList(CourseList courseList) {

        // The footer's Loading state tells a load-more response from a refresh. Load-more merges
        // into the existing categories; anything else replaces them.
        if (refreshLayout.getState() == RefreshState.Loading) {
            appendCategories(courseList);
        } else {
            categories.clear();
            categories.addAll(courseList.getCategories());
        }

        // nextPage acts as the end marker: -1 means no further data.
        updateList(courseList.getNextPage());
        return null;
    }

    private boolean handleError(Integer code, String msg, Throwable throwable) {
        // Code -1 swaps to the no-network panel. Other failures settle the footer as if no more
        // data came.
        if (code == -1) {
            setNetworkState(false);
        } else {
            updateList(-1);
        }
        return false;
    }

    private void appendCategories(CourseList newList) {
        for (int i = 0; i < newList.getCategories().size(); i++) {
            CourseList.Category category = newList.getCategories().get(i);
            // Only the last existing category is compared. An incoming category with the same
            // title has its courses added to it instead of adding a duplicate header: existing [A,
            // B] plus incoming [B, C] gives [A, B merged, C].
            if (!categories.isEmpty() && category.getTitle().equals(categories.get(categories.size() - 1).getTitle())) {
                for (CourseInfo courseInfo : category.getCourses()) {
                    courseInfo.getCourseBaseInfo().setHasTag(!StringUtils.isEmptyOrNull(category.getTag()));
                    categories.get(categories.size() - 1).getCourses().add(courseInfo);
                }
            } else {
                categories.add(newList.getCategories().get(i));
            }
        }
    }

    private void clearCache() {
        // Clears every cache through the shared manager, then shows the confirmation toast on the
        // UI thread.
        PxxAppCacheManager.INSTANCE.clearAllCache(getContext());

        ThreadUtils.runOnUiThread(this::showClearCacheToast);
    }

    private void showClearCacheToast() {
        Toast toast = Toast.makeText(getContext(), getString(R.string.str_clear_cache_ok), Toast.LENGTH_SHORT);
        ShadowToast.show(toast);
    }

    private void updateList(int totalCount) {
        // During load-more, -1 ends the footer with no more data; otherwise it just finishes
        // loading. After a refresh, a valid next page re-enables load-more and clears any earlier
        // no-more flag.
        if (refreshLayout.getState() == RefreshState.Loading) {
            if (totalCount != -1) refreshLayout.finishLoadMore();
            else refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishRefresh();
            if (totalCount != -1) {
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.resetNoMoreData();
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
        // Footer state is settled first, so the indicators stop even when no list view exists.
        if (recyclerView == null) return;
        // An empty categories list shows the empty view in place of the list.
        if (categories.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        // courseInfos is rebuilt from categories on every update, and each course takes its
        // category's tag flag: categories with 2 and 3 courses give 5 entries.
        courseInfos.clear();
        for (CourseList.Category category : categories) {
            for (CourseInfo courseInfo : category.getCourses()) {
                courseInfo.getCourseBaseInfo().setHasTag(!StringUtils.isEmptyOrNull(category.getTag()));
                courseInfos.add(courseInfo);
            }
        }
        // Notifies whichever adapter is current, grid or portrait.
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
