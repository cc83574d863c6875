/*
 * A cloud drive file search screen. Typing, the keyboard's search key and the search button each
 * store the current text in keyword and call loadItems, which asks CloudViewModel to search with
 * keyword and publicMode. Results arrive through observeState on searchResult, replace the shared
 * items list, give the keyword to the adapter and refresh a count header. Tapping a result opens
 * the folder that contains it through ARouter. initViews registers the observer only if bindViews
 * has already assigned viewModel.
 */
package com.velnovio.cloud.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.common.compat.DeviceBrandChecker
import com.base.common.extensions.navigateWithArguments
import com.velnovio.base.android.SimpleTextWatcher
import com.velnovio.base.extensions.setGone
import com.velnovio.base.extensions.setVisibleIf
import com.velnovio.base.softinput.KeyboardStatusWatcher
import com.velnovio.base.utils.KeyboardUtils
import com.velnovio.base.utils.NavBarUtils
import com.velnovio.cloud.R
import com.velnovio.cloud.adapter.FileSearchAdapter
import com.velnovio.cloud.viewmodel.CloudViewModel
import com.velnovio.data_module.enitiy.CloudDiverFile
import com.velnovio.data_module.observeState
import com.velnovio.proxy.AppConfig
import com.zalroren.common.view.SearchEditTextView

@Route(path = "/cloud/cloudSearchFile")
class CloudSearchFileFragment : BaseListFragment<CloudDiverFile, FileSearchAdapter>() {
    /**
     * Null until bindViews runs. While it is null, initViews registers no observer and loadItems
     * does nothing.
     */
    private var viewModel: CloudViewModel? = null
    private var searchTitleView: TextView? = null
    private var countView: TextView? = null
    /**
     * Starts empty. It can become null at the search button if searchView is null, and it is
     * passed on unchanged to the search and the adapter.
     */
    private var keyword: String? = ""
    private var searchView: SearchEditTextView? = null
    private var clearButton: ImageView? = null
    /**
     * Read from the arguments in initListeners, defaulting to 0. It is sent with every search,
     * handed to the adapter and forwarded when a folder is opened.
     */
    private var publicMode = 0
    private var keyboardWatcher: KeyboardStatusWatcher? = null

    private fun updateCountText() {
        // The header count is hidden when the list is empty. With 3 results it shows the
        // result_total_files string filled with "3".
        setVisibleIf(countView, items.size != 0)
        countView?.text = getString(R.string.result_total_files, items.size.toString())
    }

    override fun getLayoutId(): Int {
        // The V4 configuration picks a separate layout. The header in bindViews makes the same
        // choice.
        return if (AppConfig.getInstance().isV4()) {
            R.layout.pxx_fragment_search_file_v4
        } else {
            R.layout.pxx_fragment_search_file
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs 200 ms after every resume, so each return to this screen focuses the search box
        // again and requests the soft keyboard.
        searchView?.postDelayed({
            searchView?.apply {
                //获取焦点，并显示软键盘
                isFocusableInTouchMode = true
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                requestFocus()
                imm.showSoftInput(this, 0)
            }
        }, 200L)
    }

    override fun initViews() {
        val needSupportShortBar = AppConfig.getInstance().isV4() && DeviceBrandChecker.isYouxuepaiP381
        // The navigation bar margin applies to every non-V4 build, but on V4 only to devices that
        // pass the isYouxuepaiP381 check.
        if (!AppConfig.getInstance().isV4() || needSupportShortBar) {
            NavBarUtils.applyNavBarBottomMargin(findViewById(R.id.rlContainer), activity)
        }

        viewModel?.apply {
            observeState(searchResult, this@CloudSearchFileFragment) {
                setOnSuccess {
                    // Each success replaces the list rather than appending to it. A null result
                    // leaves the list empty, which hides the count.
                    items.clear()
                    if (it != null) {
                        items.addAll(CloudDiverFile.fromSearchItems(it.itemList.toMutableList()))
                    }
                    // The keyword given here is the value when the result arrives. It can be newer
                    // than the keyword that was searched if the user kept typing.
                    adapter?.updateKeyword(keyword)
                    updateCountText()
                    refreshLayout?.finishRefresh()
                }
            }
        }
    }

    override fun initListeners() {
        super.initListeners()
        // This needs an arguments bundle, because the !! throws without one. A missing key only
        // yields 0.
        publicMode = arguments?.getInt("public_mode", 0)!!
    }

    override fun bindViews(view: View) {
        super.bindViews(view)
        viewModel = ViewModelProvider(this).get(CloudViewModel::class.java)
        searchView = findViewById(R.id.searchView) as SearchEditTextView?
        clearButton = findViewById(R.id.iv_clear) as ImageView?

        getEmptyView()?.apply {
            setGone(this)
        }

        searchTitleView = findViewById(R.id.titleView3) as TextView?
        searchTitleView?.run {
            text = getString(R.string.base_search)
        }

        clearButton?.apply {
            searchView?.setClearView(this)
        }

        searchView?.apply {
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    // Every text change, including clearing the box, starts a new search
                    // immediately.
                    keyword = s.toString()
                    loadItems()
                }
            })
            onKeyBoardSearchListener = object : SearchEditTextView.OnKeyBoardSearchListener {
                override fun onSearch(param: AppCompatEditText) {
                    keyword = param?.text.toString()
                    loadItems()
                }
            }
        }

        findView(R.id.tvSearch)?.setOnClickListener {
            // The button search also hides the keyboard before it loads results.
            keyword = searchView?.text?.toString()

            searchView?.run {
                KeyboardUtils.hideSoftInput(this)
            }
            loadItems()
        }

        findView(R.id.ivBack)?.setOnClickListener {
            activity?.run {
                // Back closes the whole host activity, not just this fragment.
                finish()
            }
        }

        // Any scroll of the result list hides the soft keyboard, with dy passed along to
        // KeyboardUtils.
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                //文件夹列表滚动时，隐藏软键盘
                KeyboardUtils.hideSoftInputAbove(searchView, dy)
            }
        })

        adapter = FileSearchAdapter(items, viewModel, publicMode = publicMode)

        recyclerView?.adapter = adapter

        adapter?.setOnItemChildClickListener { baseAdapter, view, position ->
            if (view.id == R.id.ll_container || view.id == R.id.ll_jump_to_folder) {
                //跳转云盘文件夹
                val file = baseAdapter.getItem(position) as CloudDiverFile
                // A folder entry (item_type 1) is built from the result's parent id and name, so
                // navigation opens the containing folder, not the file itself.
                val dir = CloudDiverFile(
                        item_type = 1,
                        dir_id = file.parentDirId,
                        dir_name = file.parentDirName)
                context?.let { ctx ->
                    val router = ARouter.getInstance()
                    val bundle = Bundle().apply {
                        putSerializable("cloud_file_dir", dir)
                        putSerializable("public_mode", publicMode)
                    }
                    router.navigateWithArguments(ctx, "/cloud/CLOUD_OPEN_FILE", bundle)
                }
            }
        }

        //设置搜索结果header；
        val headerView = layoutInflater.inflate(
                if (AppConfig.getInstance().isV4()) R.layout.pxx_layout_cloud_search_result_v4 else R.layout.pxx_layout_cloud_search_result,
                recyclerView?.parent as ViewGroup,
                false
        )
        // countView exists only once this header is inflated. Until then, updateCountText sets no
        // text.
        countView = headerView.findViewById(R.id.tvCount)
        adapter?.setHeaderView(headerView)
        recyclerView?.enableHeadView()

        // The context is cast to FragmentActivity. Whenever the keyboard closes, the search box
        // loses focus.
        keyboardWatcher = KeyboardStatusWatcher(context as FragmentActivity, context as FragmentActivity) { isSoftKeyboardOpened, keyboardHeight ->
            //键盘显示状态改变后的自定义处理。
            KeyboardStatusWatcher.log(javaClass.simpleName, "是否显示键盘：$isSoftKeyboardOpened，高度：$keyboardHeight")
            if (!isSoftKeyboardOpened) {
                searchView?.apply {
                    clearFocus()
                }
            }
        }
    }

    /**
     * Returning null supplies no item decoration for this list.
     */
    override fun createItemDecoration(): RecyclerView.ItemDecoration? {
        return null
    }

    override fun loadItems() {
        // The search runs with the current keyword, which may be empty or null.
        viewModel?.searchCloudFile(keyword, publicMode)
    }
}
