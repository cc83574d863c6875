package com.jalnelia.aclass.view_model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Shared by the course screen: the id of the courseware page whose bottom page tools are shown.
 */
class BottomToolsViewModel : ViewModel() {
    /**
     * A negative id means no page, so its tools are removed.
     */
    val currentCwId = MutableLiveData<Int>()
}
