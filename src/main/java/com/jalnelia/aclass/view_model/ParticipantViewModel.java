package com.jalnelia.aclass.view_model;

import androidx.lifecycle.MutableLiveData;

import com.velnovio.framework.viewmodel.BaseViewModel;
import com.velnovio.aclass.view.CoursePageView;

import java.util.List;

/**
 * Exposes two LiveData holders: the page views to list and the current courseware id. Both start with no value until
 * something posts one.
 */
public final class ParticipantViewModel extends BaseViewModel {

    private final MutableLiveData<List<CoursePageView>> items = new MutableLiveData<>();
    private final MutableLiveData<Integer> currentCwId = new MutableLiveData<>();

    /**
     * The same mutable instance is returned on every call, so callers can post to it as well as
     * observe it.
     */
    public final MutableLiveData<List<CoursePageView>> getItems() {
        return items;
    }

    public final MutableLiveData<Integer> getCurrentCwId() {
        return currentCwId;
    }

}
