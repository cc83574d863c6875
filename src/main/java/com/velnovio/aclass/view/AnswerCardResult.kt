/*
 * Shows the result of one answer-card question as a two-page pager: a histogram page with the
 * correct rate, the answered/total counts and the average duration, and a detail page that lists
 * members. The constructor casts the host context to both ViewModelStoreOwner and LifecycleOwner
 * and registers LiveData observers on it. Each new questionResult rebinds the stats. That, or a
 * member change while the shown question matches the view model's position, pushes a signal into
 * completeSubject. Debounced, that signal rebuilds the member list off the main thread and swaps
 * it into the adapter on the main thread, until complete() ends the stream.
 */
package com.velnovio.aclass.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.base.courseSession
import com.base.utils.TimeUtils
import com.genyuan.meeting.R
import com.google.android.material.tabs.TabLayout
import com.velnovio.base.executors.runInBg
import com.velnovio.base.executors.runInMain
import com.velnovio.base.extensions.setGone
import com.velnovio.base.extensions.setVisible
import com.velnovio.data_module.enitiy.AnswerCardQuestion
import com.velnovio.data_module.enitiy.AnswerCardQuestionResult
import com.velnovio.data_module.enitiy.CourseCard
import com.velnovio.data_module.enitiy.CourseMember
import com.velnovio.proxy.AppConfig
import com.lanrivex.res.databinding.HistogramPanelBinding
import com.lanrivex.res.databinding.ListBaseBinding
import com.lanrivex.res.databinding.MainPagerBinding
import com.jalnelia.aclass.CourseSession
import com.jalnelia.aclass.view.answer.adapter.AnswerCardAdapter
import com.jalnelia.aclass.view_model.AnswerCardViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

open class AnswerCardResult(private val context: Context) {
    /**
     * The cast throws ClassCastException if the context is not a ViewModelStoreOwner; the view
     * model is scoped to that owner, so other users of the same owner get the same instance.
     */
    private val viewModel: AnswerCardViewModel = ViewModelProvider(context as ViewModelStoreOwner).get(
        AnswerCardViewModel::class.java
    )
    /**
     * The order must match pageViews, with index 0 the graph page and index 1 the detail page;
     * both the pager adapter's count and the tab loop use this size.
     */
    val tabTitles = listOf(
        context.getString(R.string.answer_card_data_graph),
        context.getString(R.string.answer_card_answer_detail)
    )

    private val graphBinding: HistogramPanelBinding
    private val detailBinding: ListBaseBinding
    val detailList: RecyclerView
    val pageViews: List<View>
    val binding = MainPagerBinding.inflate(LayoutInflater.from(context))

    /**
     * Tab selection writes tabIndex into the current value in place, which notifies no observers;
     * bindQuestion reads it back to restore that tab whenever this result object is bound.
     */
    val questionResult = MutableLiveData<AnswerCardQuestionResult>()
    /**
     * The backing list handed to AnswerCardAdapter; updateDetailList replaces only its contents,
     * and only on the main thread.
     */
    val detailMembers = mutableListOf<CourseMember>()
    // Each emission requests a rebuild of the detail list
    private val completeSubject = io.reactivex.subjects.PublishSubject.create<Any>()

    init {
        graphBinding = HistogramPanelBinding.inflate(LayoutInflater.from(context))
        detailBinding = ListBaseBinding.inflate(LayoutInflater.from(context))
        detailList = detailBinding.resultDetailList
        pageViews = listOf(graphBinding.root, detailBinding.root)
        (context as LifecycleOwner).let {
            courseSession.memberLiveData.observe(it) { member -> onMemberListChanged(member) }
            questionResult.observe(it) { result -> onQuestionResult(result) }
            viewModel.courseCard.observe(it) { result -> onCourseCardChanged(result) }
            viewModel.elapsedTime.observe(it) { result -> onCountdownTick(result) }
        }

        // The pages are the two views built above, not created on demand: instantiateItem attaches
        // the existing view and destroyItem detaches it, so each page keeps its state when it
        // leaves the window.
        binding.viewPager.adapter = object : PagerAdapter() {
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }

            override fun getCount(): Int {
                return tabTitles.size
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = pageViews[position]
                container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                return view
            }

            override fun getPageTitle(position: Int): CharSequence = tabTitles[position]

            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view == obj
            }
        }

        // Each tab gets a custom title view whose click goes to onTabClick; the first tab uses the
        // top background and every later tab the center background.
        tabTitles.forEachIndexed { i, title ->
            val tab = binding.resultTab.newTab()
            tab.setCustomView(R.layout.tab_answer_card_result_indicator)
            tab.view.apply {
                findViewById<TextView>(R.id.page_title).text = title
                findViewById<TextView>(R.id.page_title).setOnClickListener { onTabClick(i ,it) }
                binding.resultTab.addTab(tab)
                if (i == 0) {
                    setBackgroundResource(R.drawable.selector_answer_card_question_type_top)
                } else {
                    setBackgroundResource(R.drawable.selector_answer_card_question_type_center)
                }
            }
        }
        binding.viewPager.addOnPageChangeListener(ViewPager.SimpleOnPageChangeListener())
        // Selecting a tab moves the pager without animation and, if a result is posted, remembers
        // the tab in it.
        binding.resultTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                binding.viewPager.setCurrentItem(tab.position, false)
                questionResult.value?.tabIndex = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        detailList.layoutManager = LinearLayoutManager(context)
        detailList.adapter = AnswerCardAdapter(detailMembers, questionResult)

        binding.viewPager.setScrollValue(false)
        // Binding null fills the graph page with defaults before any result arrives.
        bindQuestion(null)

        // Member changes also reach onCurrentMemberChanged here, which can schedule a rebuild of
        // the detail list.
        courseSession.memberLiveData.observe(context) { onCurrentMemberChanged(it) }

        // Group courses show the empty view and take the group weight set for the detail bottom
        // bar, while other courses hide it.
        setWeights(detailBinding.bottomBar,
            if (CourseSession.isGroupCourse()) {
                setVisible(detailBinding.emptyView)
                context.resources.getStringArray(R.array.group_answer_card_result_detail)
            } else {
                setGone(detailBinding.emptyView)
                context.resources.getStringArray(R.array.no_group_answer_card_result_detail)
            }
        )
        // Emissions closer than 500 ms apart collapse into one: a result post followed 200 ms
        // later by a member change gives a single rebuild 500 ms after the member change,
        // delivered on the main thread.
        completeSubject.debounce(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onRefreshTimer(it) }
    }


    private fun onMemberListChanged(member: CourseMember?) {
        // This only redraws rows for the current detailMembers and does not rebuild the list, so
        // added or removed members appear after the next debounced rebuild.
        detailList.adapter?.notifyDataSetChanged()
    }

    private fun onQuestionResult(result: AnswerCardQuestionResult?) {
        // The stats are rebound first, then a debounced rebuild is requested because the answer
        // list may have changed.
        bindQuestion(result)
        completeSubject.onNext(Unit)
    }

    private fun onCourseCardChanged(result: CourseCard?) {
    }

    private fun onCountdownTick(result: Long) {
        binding.titleView.text = TimeUtils.formatClockTime(result)
    }

    private fun onCurrentMemberChanged(member: CourseMember?) {
        // A rebuild is requested only when the shown result's index equals the view model's
        // position value.
        if (questionResult.value?.index == viewModel.position.value) {
            completeSubject.onNext(Unit)
        }
    }

    private fun onRefreshTimer(o: Any?) {
        updateDetailList()
    }

    private fun onTabClick(index: Int, view: View) {
        // Selecting the tab also runs onTabSelected, which moves the pager without animation;
        // setCurrentItem then asks for the same page with the default smooth scroll.
        binding.resultTab.selectTab(binding.resultTab.getTabAt(index))
        binding.viewPager.setCurrentItem(index)
    }

    /**
     * Only an AnswerCardQuestionResult supplies statistics; any other question, or null, shows
     * "0%", "0/0" and "0". For a result with answerCnt 12 and totalCnt 30 the percent text reads
     * "12/30", and an empty average duration also shows "0".
     */
    fun bindQuestion(question: AnswerCardQuestion?) {
        val correctRate: String?
        val answerCnt: Int
        val totalCnt: Int
        val avgDuration: String?
        if (question != null && question is AnswerCardQuestionResult) {
            correctRate = question.rightRate
            answerCnt = question.answerCnt
            totalCnt = question.totalCnt
            avgDuration = question.avgDuration
            detailList.adapter?.notifyDataSetChanged()
            graphBinding.histogramView.setData(question)
            // This restores the tab stored in the result, and the tab listener then switches the
            // pager page.
            binding.resultTab.selectTab(binding.resultTab.getTabAt(question.tabIndex))
        } else {
            correctRate = "0%"
            answerCnt = 0
            totalCnt = 0
            avgDuration = ""
        }
        graphBinding.titleText.text = correctRate.toString()
        graphBinding.percentText.text = "$answerCnt/$totalCnt"
        graphBinding.unitText.text = if (TextUtils.isEmpty(avgDuration)) "0" else avgDuration
    }

    fun updateDetailList() {
        AppConfig.logger.logError("leiting", "updateDetailList begin index: ${questionResult.value?.index}")
        val startTime = System.currentTimeMillis()
        // The new list is built in the background and swapped into the adapter's list on the main
        // thread just before the refresh.
        val newMembers = mutableListOf<CourseMember>()
        // Keyed by uid, this map keeps a member from being listed twice, and answer uids missing
        // from memberMap are skipped. With userList uids 5 and 3, and memberMap holding 3, 5, an
        // online member 7 with the state bit and an offline member 9, the list becomes 5, 3, 7.
        val linkedMap = mutableMapOf<Int, CourseMember>()
        runInBg {
            // Holding the memberMap lock keeps this read from interleaving with other code that
            // synchronizes on the same map.
            synchronized(courseSession.memberMap) {
                // Members who answered come first, then the remaining joined members with video on
                questionResult.value?.userList?.forEach { answer ->
                    courseSession.memberMap[answer.uid]?.let {
                            linkedMap[answer.uid] = it
                            newMembers.add(it)
                        }
                }
                courseSession.memberMap.values.forEach {
                        if (linkedMap[it.uid] == null && it.isOnline() && it.hasStateBit32()) {
                            linkedMap[it.uid] = it
                            newMembers.add(it)
                        }
                }
            }

            runInMain {
                // The list the adapter reads changes in one main-thread step, right before the
                // refresh.
                detailMembers.clear()
                detailMembers.addAll(newMembers)
                detailList.adapter?.notifyDataSetChanged()
            }
        }
        // The background block is only scheduled at this point, so the logged cost covers the
        // scheduling, not the list build.
        val endTime = System.currentTimeMillis()
        AppConfig.logger.logError("leiting", "updateDetailList finish cost ${endTime - startTime}")
    }

    open fun complete() {
        // This terminates completeSubject, so later onNext calls from result or member changes
        // schedule no further rebuilds.
        completeSubject.onComplete()
    }

    companion object {
        // Applies the weights to the layout's children when their counts match
        fun setWeights(layout: LinearLayout?, weights: Array<String>?) {
            // Returns unchanged when the counts differ; for example, a bar with three children and
            // the weights "1", "2", "1" gets weights 1, 2 and 1.
            if (layout?.childCount != weights?.size) {
                return
            }

            for (i in 0 until layout!!.childCount) {
                val item = layout.getChildAt(i)
                val lp = item.layoutParams
                if (lp is LinearLayout.LayoutParams) {
                    // Children whose params are not LinearLayout params are skipped, and a string
                    // that is not a number throws NumberFormatException.
                    lp.weight = weights?.get(i)?.toFloat() ?: 0f
                }
            }
        }
    }
}
