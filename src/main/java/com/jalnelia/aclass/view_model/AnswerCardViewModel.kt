package com.jalnelia.aclass.view_model

import androidx.lifecycle.MutableLiveData
import com.velnovio.data_module.enitiy.AnswerCardQuestion
import com.velnovio.data_module.enitiy.CourseCard
import com.velnovio.framework.viewmodel.BaseViewModel

/**
 *
 * ClassName:      AnswerCardViewModel
 */
class AnswerCardViewModel : BaseViewModel() {
    /*
     获取课程数据
    * */
    val courseCard = MutableLiveData<CourseCard>()

    /*
     获取考试时间
    * */
    val elapsedTime = MutableLiveData<Long>()

    // 题目集合
    var questions: MutableList<AnswerCardQuestion> = ArrayList()

    /*
     获取显示的位置
   */
    val position = MutableLiveData<Int>()

    /*
     题目是否可作答
   */
    val enabled = MutableLiveData<Boolean>()
}
