/*
 * Runs an answer-sheet panel on a draggable whiteboard, moving through three stages: waiting to
 * deliver, answering and reviewing. Each sheet, user page and action is encoded as JSON and sent
 * through the SDK as a draw object, then replayed locally through onSyncOperation. Status, current
 * page and board id live in the companion object, so every instance shares them, and the item
 * provider reads them to highlight a row. The main button steps the stages in order: startWriting
 * takes status 0 to 1, submitAnswers takes 1 to 2, and endAnswerSheet takes 2 back to 0. Users
 * arrive from the view model's live data or from restoreFromCache.
 */
package com.velnovio.aclass.view

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.courseSession
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.common.entity.protomsg.CwAnswerSheetActionMsg
import com.common.entity.protomsg.CwAnswerSheetBoardMsg
import com.common.entity.protomsg.CwAnswerSheetUserMsg
import com.common.entity.protomsg.ProtoMsgBase
import com.common.entity.protomsg.ProtoMsgCodec
import com.genyuan.meeting.R
import com.google.gson.JsonObject
import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.enitiy.AnswerSheetData
import com.velnovio.data_module.observeState
import com.zalroren.common.view.whiteboard.DraggableFrameLayout
import com.jalnelia.aclass.CourseSession
import com.jalnelia.aclass.view_model.CourseSessionViewModel
import com.velnovio.courseware.removeCourseWareObjects
import com.jalnelia.rtc.pellemex.CommandQueue
import com.jalnelia.rtc.pellemex.WenbaPellemexSdk

/**
 * The whiteboard view, adapter and user list belong to each instance, while status, page and board
 * id are shared companion fields.
 */
class AnswerBoardManager(private val context: Context) {
    companion object {
        // 0: waiting to deliver, 1: answering, 2: reviewing
        private var boardStatus = 0
        /**
         * This is the page of the highlighted user row; sendAction sets it and endAnswerSheet
         * resets it to 0.
         */
        private var currentPage = 0
        /**
         * A value of -1 means no board has been numbered yet; startWriting turns -1 into 1000 and
         * afterwards adds one each run.
         */
        private var boardId = -1

        fun getCurrentPage() = currentPage
        fun getBoardStatus() = boardStatus
        /**
         * This writes the shared companion field, so the change is seen by every instance.
         */
        fun setBoardId(boardId: Int) {
            this.boardId = boardId
        }

        private fun onCardClick(v: View?) {}
    }
    /**
     * The context must be a ViewModelStoreOwner here and a LifecycleOwner in the observer below,
     * or the casts throw ClassCastException.
     */
    private val viewModel: CourseSessionViewModel =
        ViewModelProvider(context as ViewModelStoreOwner)[CourseSessionViewModel::class.java]
    private var sheetId = 0
    val whiteboard = DraggableFrameLayout(context)
    /**
     * There is one view type, 1, so every row is drawn by AnswerUserProvider; finishInitialize has
     * to run in init for the provider to be registered.
     */
    class AnswerUserAdapter(data: MutableList<CwAnswerSheetUserMsg>?) :
        MultipleItemRvAdapter<CwAnswerSheetUserMsg, BaseViewHolder>(data) {
        init {
            finishInitialize()
        }
        override fun registerItemProvider() {
            mProviderDelegate.registerProvider(AnswerUserProvider())
        }

        override fun getViewType(msg: CwAnswerSheetUserMsg?): Int = 1
    }

    class AnswerUserProvider : BaseItemProvider<CwAnswerSheetUserMsg, BaseViewHolder>() {
        override fun layout(): Int = R.layout.item_answer_board

        override fun viewType(): Int = 1

        /**
         * A row is selected only when status is not 0 and its page equals the shared current page.
         * For example, with status 1 and current page 2, only the user with page 2 is highlighted.
         * The explicit false in status 0 clears selection left on recycled views.
         */
        override fun convert(helper: BaseViewHolder, data: CwAnswerSheetUserMsg, position: Int) {
            helper.setText(R.id.name, data.nick_name)
            val boardState = AnswerBoardManager
            if (boardState.getBoardStatus() != 0) {
                helper.itemView.setSelected(data.page == boardState.getCurrentPage())
            } else {
                helper.itemView.setSelected(false)
            }
        }
    }

    val adapter: AnswerUserAdapter
    /**
     * This same list object is handed to the adapter, so changing it and calling
     * notifyDataSetChanged refreshes the rows; it is never reassigned.
     */
    val userList: MutableList<CwAnswerSheetUserMsg> = ArrayList()

    init {
        adapter = AnswerUserAdapter(userList)
        // This call must come after the adapter is assigned, because setBoardStatus notifies the
        // adapter.
        setBoardStatus(0)
        whiteboard.binding.cardButton.setOnClickListener { view -> onCardClick(view) }

        whiteboard.binding.userRecycler.layoutManager = LinearLayoutManager(context)
        whiteboard.binding.userRecycler.adapter = adapter
        adapter.setOnItemClickListener { itemAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int ->
            this.onItemClick(
                itemAdapter,
                view,
                position
            )
        }
        whiteboard.binding.boardButton.setOnClickListener { this.onBoardButtonClick(it) }

        whiteboard.binding.mainButton.setOnClickListener { this.onMainButtonClick(it) }

        // Loaded users are appended with page set to their list index, so the third user gets page
        // 2. Because this appends, callers clear userList first, as loadAnswerSheet does, to avoid
        // duplicates.
        observeState(viewModel.getAnswerSheetLiveData(), context as LifecycleOwner) {
            setOnSuccess { data: AnswerSheetData? ->
                if (data != null) {
                    setSheetId(data.maxOnlineCount)
                    CourseSession.getInstance()?.curPageView?.cwType
                    if (!data.userList.isEmpty()) {
                        userList.addAll(data.userList.mapIndexed { index, user ->
                            CwAnswerSheetUserMsg().apply {
                                id = user.uid
                                nick_name = user.nickName
                                group_name = user.groupName
                                page = index
                            }
                        })

                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Each user is sent under markPage of its page, so the user with page 0 gets id 0x8000000. The
     * board message follows under markPage(1000).
     */
    fun sendAnswerSheet(boardId: Int, userList: List<CwAnswerSheetUserMsg>) {
        for (msg in userList) {
            sendMessage(markPage(msg.page), msg)
        }
        val msg = CwAnswerSheetBoardMsg()
        msg.boardId = boardId
        sendMessage(markPage(1000), msg)
    }

    /**
     * The shared current page is set before sending, so the list highlight follows the action.
     * Every action uses the same id, markPage(1001).
     */
    fun sendAction(page: Int, action: Int) {
        val msg = CwAnswerSheetActionMsg()
        msg.page = page
        msg.action = action
        setCurrentPage(page)
        sendMessage(markPage(1001), msg)
    }

    /**
     * The list is cleared before the live data is set, so the observer's addAll starts from empty.
     */
    fun loadAnswerSheet(answerSheetData: ApiResponse<AnswerSheetData?>) {
        userList.clear()
        viewModel.getAnswerSheetLiveData().value = answerSheetData
    }

    /**
     * A null or empty cache falls back to fetching from the server. Otherwise the list is
     * restored, the status is taken from the first action message's action (0 if there is none),
     * and the board id from the first board message (-1 if there is none).
     */
    fun restoreFromCache(answerBoardCache: CourseWareView.AnswerSheetCache?) {
        if (answerBoardCache == null || answerBoardCache.userMsgs.size == 0) {
            userList.clear()
            fetchAnswerSheet()
        } else {
            userList.clear()
            userList.addAll(answerBoardCache.userMsgs)
            adapter.notifyDataSetChanged()
            val msg: CwAnswerSheetActionMsg? = answerBoardCache.actionMsgs.firstOrNull()
            setBoardStatus(msg?.action ?: 0)
            val boardMsg: CwAnswerSheetBoardMsg? = answerBoardCache.boardMsgs.firstOrNull()
            boardId = boardMsg?.boardId ?: -1
        }
    }

    /**
     * Only members that are online or have state bit 2 are considered; null entries are skipped.
     * All commands are batched into one queue and sent by a single flush.
     */
    fun sendMemberPermissions() {
        val queue = CommandQueue()
        for (member in courseSession().memberMap.values) {
            if (member == null) {
                continue
            }
            if (member.isOnline() || member.hasStateBit2()) {
                if (member.hasStateBit4()) {
                    queue.append(
                        4,
                        member.uid,
                        16
                    )
                }
                if (member.hasStateBit32()) {
                    queue.append(
                        4,
                        member.uid,
                        64
                    )
                }
            }
        }
        queue.flush()
    }

    /**
     * Objects are deleted first, then the SDK and view model are told; afterwards status and page
     * both return to 0.
     */
    fun endAnswerSheet() {
        sendReviewMarks()

        WenbaPellemexSdk.getInstance().setCtrl(6, 0, 4)
        viewModel.destroySmallTools(courseSession().courseId(), 6)
        setBoardStatus(0)
        currentPage = 0
    }

    /**
     * This removes each user's page object, the courseware objects under the current boardId and
     * the shared action object. The literal 0x8000000 equals markPage(msg.page).
     */
    fun sendReviewMarks() {
        for (msg in userList) {
            deleteObject(0x8000000 or msg.page)
        }
        CourseSession.getInstance()?.removeCourseWareObjects(boardId)
        deleteObject(markPage(1001))
    }

    /**
     * This is the delete counterpart of sendMessage: it removes the object from the SDK, then
     * mirrors the removal locally with op 2.
     */
    fun deleteObject(objId: Int) {
        WenbaPellemexSdk.getInstance().deleteDrawObjData(objId)
        CourseSession.getInstance()?.courseWareView?.onSyncOperation(2, objId, null)
    }

    /**
     * If encoding throws, the stack trace is printed and sending continues with the JsonObject as
     * far as it was filled.
     */
    fun sendMessage(objId: Int, msg: ProtoMsgBase) {
        val data = JsonObject()
        try {
            ProtoMsgCodec.encodeTo(msg, data, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The same UTF-8 payload is sent to the SDK and replayed locally through onSyncOperation
        // with op 1. deleteObject uses op 2 for deletes.
        WenbaPellemexSdk.getInstance().sendDrawObjData(
            objId,
            data.toString().toByteArray(Charsets.UTF_8),
            data.toString().toByteArray(Charsets.UTF_8).size
        )
        CourseSession.getInstance()?.courseWareView?.onSyncOperation(
            1, objId, data.toString()
                .toByteArray(Charsets.UTF_8)
        )
    }

    /**
     * The shared status is stored before the adapter is notified, so convert reads the new value.
     * A status outside 0 to 2 leaves the widgets unchanged, but it is still stored and reported to
     * the UI data provider.
     */
    fun setBoardStatus(status: Int) {
        boardStatus = status
        when (status) {
            0 -> {
                whiteboard.binding.mainButton.setText(R.string.start_answer_sheet)
                whiteboard.binding.statusText.setText(R.string.answer_sheet_wait_to_deliver)
                whiteboard.binding.boardButton.setVisibility(View.VISIBLE)
                whiteboard.binding.statusIcon.setImageResource(R.drawable.png_answer_sheet_icon_wait)
                adapter.setHeaderViewAsFlow( false)
                adapter.notifyDataSetChanged()
                whiteboard.binding.mainButton.setSelected(true)
            }

            1 -> {
                whiteboard.binding.mainButton.setText(R.string.finish_answer_sheet)
                whiteboard.binding.statusText.setText(R.string.answer_sheet_writing)
                whiteboard.binding.boardButton.setVisibility(View.INVISIBLE)
                whiteboard.binding.statusIcon.setImageResource(R.drawable.png_answer_sheet_icon_answer)
                adapter.setHeaderViewAsFlow( true)
                adapter.notifyDataSetChanged()
                whiteboard.binding.mainButton.setSelected(false)
            }

            2 -> {
                whiteboard.binding.mainButton.setText(R.string.str_exit)
                whiteboard.binding.statusText.setText(R.string.answer_sheet_reading)
                whiteboard.binding.boardButton.setVisibility(View.VISIBLE)
                whiteboard.binding.statusIcon.setImageResource(R.drawable.svg_answer_sheet_icon_examine)
                adapter.setHeaderViewAsFlow(true)
                adapter.notifyDataSetChanged()
                whiteboard.binding.mainButton.setSelected(true)
            }
            else -> {}
        }
        CourseSession.getUiDataProvider()?.answerSheetAction(status)
        adapter.notifyDataSetChanged()
    }

    /**
     * Updates the shared page and redraws so the matching row becomes selected.
     */
    fun setCurrentPage(page: Int) {
        currentPage = page
        adapter.notifyDataSetChanged()
    }

    /**
     * Does nothing when there are no users. The order is: permissions, sheet and users, action 1
     * at the current page, the server call, SDK control, and finally status 1. The board id goes
     * from -1 to 1000, or from 1000 to 1001.
     */
    fun startWriting() {
        if (userList.size == 0) {
            return
        }
        boardId = if (boardId == -1) {
            1000
        } else {
            boardId + 1
        }
        sendMemberPermissions()
        sendAnswerSheet(boardId, userList)
        sendAction(currentPage, 1)
        viewModel.startAnswerSheet(courseSession().courseId())
        WenbaPellemexSdk.getInstance().setCtrl(5, 0, 4)
        setBoardStatus(1)
    }

    /**
     * Sends action 2 at the current page, reports every user id to the server, then switches to
     * review.
     */
    fun submitAnswers() {
        sendAction(currentPage, 2)
        viewModel.finishAnswerBoard(
            courseSession().courseId(),
            userList.map { it.id }.toMutableList())
        setBoardStatus(2)
    }

    fun fetchAnswerSheet() {
        viewModel.getAnswerSheetInfo(courseSession().courseId())
    }

    // Sets the flag bit 0x8000000 that tags answer sheet draw object ids
    fun markPage(page: Int): Int {
        return 0x8000000 or page
    }

    fun setSheetId(sheetId: Int) {
        this.sheetId = sheetId
    }

    /**
     * The position indexes userList directly, since it is the adapter's own data. The current
     * status is sent as the action, so a click while waiting sends action 0; the highlight moves
     * to the clicked page.
     */
    private fun onItemClick(itemAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val answerUserMsg = userList[position]
        sendAction(answerUserMsg.page, boardStatus)
    }

    /**
     * During review the sheet is ended before the panel is removed. In status 0 the panel is
     * removed without changing status, and in status 1 this button is hidden.
     */
    private fun onBoardButtonClick(v: View?) {
        if (boardStatus == 2) {
            endAnswerSheet()
        }
        CourseSession.getInstance()?.assistToolsContainer?.removeAnswerBoard()
    }

    /**
     * Each press advances one stage. In review, the press also closes the panel, just as the board
     * button does.
     */
    private fun onMainButtonClick(v: View) {
        if (boardStatus == 0) {
            startWriting()
        } else if (boardStatus == 1) {
            submitAnswers()
        } else if (boardStatus == 2) {
            endAnswerSheet()
            CourseSession.getInstance()?.assistToolsContainer?.removeAnswerBoard()
        }
    }

}
