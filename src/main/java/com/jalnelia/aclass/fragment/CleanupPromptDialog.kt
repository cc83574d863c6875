/*
 * Shows a full-screen dialog that builds its menu from the current user's info: each resource
 * entry becomes an equal-width item that opens an H5 page, and the bottom area's visibility
 * follows the trial course status. onCreateView inflates the binding and then calls populateMenu,
 * and every `binding!!` depends on that order. Taps on the close icon or on the background dismiss
 * the dialog.
 */
package com.jalnelia.aclass.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.base.activity.SingleFragmentActivity
import com.base.fragment.BaseDialogFragment
import com.base.utils.Callback
import com.genyuan.meeting.R
import com.velnovio.base.extensions.setGone
import com.velnovio.base.extensions.setVisible
import com.velnovio.data_module.api.UserInfoProvider
import com.velnovio.proxy.AppConfig
import com.lanrivex.res.databinding.LinearConstraintBinding

/**
 * Bottom menu built from the current user's info. callConnectRoom runs when the bottom area is
 * tapped, and that area is visible only when trialCourseStatus is 1. A dialog that the system
 * restores is made without one, so its bottom area does nothing.
 */
class CleanupPromptDialog(private val callConnectRoom: Callback? = null):BaseDialogFragment() {
    /**
     * Set only in onCreateView; it stays null until then, so populateMenu must not run earlier.
     */
    private var binding: LinearConstraintBinding? = null

    /**
     * Each call appends new items to linearRoot, but onCreateView calls it once on a freshly
     * inflated binding, so items are not duplicated.
     */
    fun populateMenu(){
        val userInfoProvider = AppConfig.getService(UserInfoProvider::class.java)
        // When there is no user info the whole block is skipped: visibility keeps the layout
        // defaults and no items are added, but the click listeners below are still set.
        userInfoProvider.getUserInfo()?.let { userInfo->
            if(userInfo.getTrialCourseStatus() == 1){
                binding?.constraintBottom.setVisible()
            }else{
                binding?.constraintBottom.setGone()
            }
            // An empty entry list hides the row entirely instead of showing an empty strip.
            if(userInfo.getResourceCreateEntryList().size == 0){
                binding?.linearRoot.setGone()
            }else{
                binding?.linearRoot.setVisible()
            }
            for(entry in userInfo.getResourceCreateEntryList()){
                // Inflated with no parent; the layout params are supplied when it is added to
                // linearRoot.
                val itemView = layoutInflater.inflate(R.layout.layout_item_home_menu,null)
                AppConfig.getImageLoader().load(context,entry.icon, itemView.findViewById(R.id.tab_icon))
                itemView.findViewById<TextView>(R.id.tab_name).text=entry.buttonName
                itemView.setOnClickListener {
                    val bundle = Bundle()
                    bundle.putBoolean("show_title_container_view",false)
                    // The toggle chooses between the entry's two URLs, and the value is read at
                    // tap time rather than when the item is built.
                    if(AppConfig.getToggleState().isEnabled){
                        bundle.putString("url",entry.urlX)
                    }else{
                        bundle.putString("url",entry.urlY)
                    }
                    SingleFragmentActivity.start(context,"/pxx/h5page",bundle)
                }
                // Zero width with weight 1 splits the row evenly; for example, three entries each
                // take one third of linearRoot's width.
                val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
                layoutParams.weight = 1F
                binding!!.linearRoot.addView(itemView,layoutParams)
            }
        }

        binding!!.imageIcon.setOnClickListener {
            dismiss()
        }
        binding!!.root.setOnClickListener { dismiss() }
        // The empty listener makes the top area clickable, so taps there are consumed and do not
        // reach the root's dismiss.
        binding!!.constraintTop.setOnClickListener {

        }
        binding!!.constraintBottom.setOnClickListener {
            callConnectRoom?.call()
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Ensure full-screen
        applyFullScreenWindow()
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home_create, container, false)
        // Must come after the inflate above, because populateMenu dereferences the binding with
        // `!!`.
        populateMenu()
        setCancelable(true)
        return binding!!.root
    }

    /**
     * fragmentManager must be non-null, and the dialog is shown under a fixed tag.
     */
    fun showIn(fragmentManager: FragmentManager?): DialogFragment {
        show(fragmentManager!!, "home_bottom_menu")
        return this
    }


}
