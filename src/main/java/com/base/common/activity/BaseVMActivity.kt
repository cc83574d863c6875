/*
 * Base activity that ties a screen to a ViewModel and, optionally, a data-binding layout. onCreate
 * runs a fixed sequence: it registers a destroy observer, calls onPreCreate, inflates the layout
 * from getLayoutId and can make the status bar transparent. It then calls onPreInit, initView,
 * observe and onAfterInit, in that order. The ViewModel type comes from the subclass's generic
 * ViewModel argument and is created on the first read of viewModel. It is null if the activity is
 * already finishing by then.
 */
package com.base.common.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.velnovio.base.log.DebugLog
import com.velnovio.base.observers.DestroyComponentObserver
import com.velnovio.base.utils.TypeUtils
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 关联 ViewModel、ViewDataBinding 的基类 Activity
 */
abstract class BaseVMActivity<VM : ViewModel, DB : ViewDataBinding> constructor(
    private val useDataBinding: Boolean = true,
    private val transparentStatusBar: Boolean = false
) : BaseActivity(), DestroyComponentObserver.Destroyable {

    /**
     * Set only when useDataBinding is true and getLayoutId returns non-null; reading it in any
     * other case throws UninitializedPropertyAccessException.
     */
    lateinit var mBinding: DB

    /**
     * Lazy so generateViewModel runs on the first read of viewModel rather than during
     * construction; the result, including null, is cached from then on.
     */
    private val viewModelLazy: Lazy<VM?> = lazy {
        generateViewModel()
    }

    abstract fun initView(savedInstanceState: Bundle?)

    /**
     * Returning null skips setContentView entirely, leaving the subclass to set its own content.
     */
    abstract fun getLayoutId(): Int?

    protected val viewModel: VM?
        get() = viewModelLazy.value

    fun generateViewModel(): VM? {
        val viewModel =
            TypeUtils.findGenericSuperArg(javaClass, ViewModel::class.java) as Class<VM>
        DebugLog.debug("generateViewModel:${javaClass.simpleName},viewModel:${viewModel.name},activity?.isFinishing:${isFinishing}")
        // Once the activity is finishing no ViewModel is requested and null is returned, so every
        // caller of viewModel must handle null.
        if(!isFinishing){
            return ViewModelProvider(this).get(viewModel)
        }
        return null
    }

    override fun destroy() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(DestroyComponentObserver())
        onPreCreate()
        getLayoutId()?.let {
            if (useDataBinding) {
                mBinding = DataBindingUtil.setContentView(this, it)
                // Lets LiveData bound in the layout update with this activity's lifecycle.
                mBinding.lifecycleOwner = this
            } else {
                setContentView(it)
            }
        }

        GlobalScope.run {
            launch(EmptyCoroutineContext + Dispatchers.IO) {
            }
        }
        // 沉浸式状态栏适配
        if (transparentStatusBar) {
            // Clearing the translucent flag and drawing system bar backgrounds lets the
            // transparent statusBarColor take effect. Layout-fullscreen draws content under the
            // bar, and light-status-bar gives dark icons.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
        // Because of this order, initView can already use mBinding, and observe runs after the
        // views exist.
        onPreInit()
        initView(savedInstanceState)
        observe()
        onAfterInit(savedInstanceState)
    }

    open fun observe() {}

    open fun onAfterInit(savedInstanceState: Bundle?) {}

    open fun onPreCreate() {}

    open fun onPreInit() {}
}
