/*
 * Lets the user pick one organization from a server-supplied list and submit it as their current
 * one. initViews asks the view model for the list, and the observer set up in onViewReady builds
 * one radio button per organization. The confirm button sends the checked button id to
 * updateInstitutions. When that succeeds, the chosen id and name are written into UserLiveData and
 * posted on the "org_id" bus, and the host activity closes. selectedOrg is shared state:
 * fillOrgList seeds it from the user's current organization, and the success handler overwrites it
 * with the new choice.
 */
package com.jalnelia.aclass.fragment

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.common.fragment.BaseActivityFragment
import com.genyuan.meeting.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.velnovio.base.utils.DimensionUtils
import com.velnovio.data_module.enitiy.OrgData
import com.velnovio.data_module.global.UserLiveData
import com.velnovio.data_module.observeState
import com.jalnelia.aclass.view_model.MineViewModel

@Route(path = "/pxx/INSTITUTIONS")
class InstitutionsFragment : BaseActivityFragment<MineViewModel, ViewDataBinding>() {

    private lateinit var radioGroup: RadioGroup
    private lateinit var tvConfirm: TextView
    private lateinit var rootView: View
    /**
     * This placeholder is replaced with the user's stored id and name before any button is built.
     */
    private var selectedOrg: OrgData.Org? = OrgData.Org(0, "")

    private fun fillOrgList(orgList: List<OrgData.Org>) {
        selectedOrg?.orgId = UserLiveData.ensureInstance().value.getOrgId()
        selectedOrg?.orgName = UserLiveData.ensureInstance().value.getOrgName()
        for (org in orgList) {
            val newRb = RadioButton(requireContext())
            // The button id is the organization id and the tag holds its name. So
            // checkedRadioButtonId is the org id itself, and the name is read back from the tag.
            newRb.id = org.orgId
            newRb.tag = org.orgName
            val layout = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DimensionUtils.dipToPxStatic(55f)
            )
            newRb.setPadding(0, 0, DimensionUtils.dpToPx(requireContext(), 45f), 0)
            newRb.layoutParams = layout
            newRb.setButtonDrawable(null)
            newRb.background = ContextCompat.getDrawable(requireContext(), R.drawable.select_institutions)
            newRb.setTextColor(ContextCompat.getColorStateList(requireContext(), R.color.select_institutions_color))
            newRb.textSize = 15f
            newRb.maxLines = 2
            newRb.ellipsize = TextUtils.TruncateAt.END
            newRb.gravity = Gravity.CENTER_VERTICAL
            newRb.text = org.orgName
            // Only the button matching the current organization starts checked. For example, a
            // stored id of 7 checks just the button with id 7.
            newRb.isChecked = selectedOrg?.orgId == org.orgId
            radioGroup.addView(newRb)
        }
    }

    override fun onViewReady() {
        super.onViewReady()
        viewModel?.orgListResult?.observeState(this) {
            onSuccess { data->
                if (data != null) {
                    // An empty list hides confirm, since there is nothing to switch to.
                    if (data.orgList.isEmpty()) {
                        tvConfirm.visibility = View.GONE
                    } else {
                        tvConfirm.visibility = View.VISIBLE
                        fillOrgList(data.orgList)
                    }
                }
            }
            // Any failure to load the list also hides the confirm button.
            onFailedOrError { code, msg, error ->
                tvConfirm.visibility = View.GONE
                false
            }
        }
        viewModel?.institutionsResult?.observeState(this) {
            onSuccess {
                // The new selection is read from the radio group at the moment the update
                // succeeds, not from the request.
                selectedOrg?.orgId = radioGroup.checkedRadioButtonId
                selectedOrg?.orgName = radioGroup.findViewById<RadioButton>(radioGroup.checkedRadioButtonId).tag.toString()
                UserLiveData.ensureInstance().value.setOrgId(selectedOrg?.orgId!!)
                UserLiveData.ensureInstance().value.setOrgName(selectedOrg?.orgName.toString())
                // Screens subscribed to "org_id" receive the new id.
                LiveEventBus.get<Int>("org_id").post(selectedOrg?.orgId!!)
                hostActivity?.finish()
                // finish() only schedules closing the activity, so the permission refresh still
                // runs.
                UserLiveData.ensureInstance().updatePermissionInfo()
            }
        }
    }

    override fun bindViews(view: View) {
        rootView = view
        val titleView = view.findViewById<TextView>(R.id.common_title)
        view.findViewById<View>(R.id.common_back).setOnClickListener {
            hostActivity!!.finish()
        }
        tvConfirm = view.findViewById(R.id.tv_confirm)
        radioGroup = view.findViewById(R.id.rg_institutions)
        titleView.setText(R.string.str_switching_institutions)
        tvConfirm.setOnClickListener{
            // RadioGroup reports -1 when no button is checked, and that value is passed on
            // unchanged.
            viewModel?.updateInstitutions(radioGroup.checkedRadioButtonId)
        }
    }

    override fun initViews() {
        viewModel?.getOrgList()
    }

    override fun getLayoutId(): Int = R.layout.fragment_institutions
}
