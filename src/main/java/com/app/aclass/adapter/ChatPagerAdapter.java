/*
 * Chat pager that keeps one page per chat channel, each owning its own RecyclerView, message list
 * and list adapter. The constructor creates the channel 0 page, marked selected, so it sits at
 * index 0. Incoming messages are mapped to a channel by getChannelId, get a page created on demand
 * when the channel is new, and are appended to the page with that channelId. Page views are built
 * once in addPage and reattached by instantiateItem, whose touch listener records drag times so
 * auto-scroll to the newest message pauses while the user is reading.
 */
package com.app.aclass.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.common.entity.ChatMessageBean;
import com.genyuan.meeting.R;
import com.velnovio.base.log.DebugLog;
import com.velnovio.courseware.CourseWareOpsKt;
import com.jalnelia.aclass.CourseSession;

import java.util.ArrayList;
import java.util.List;

public class ChatPagerAdapter extends PagerAdapter {

    List<ChatPage> pages = new ArrayList<>();
    private Context context;
    /**
     * Milliseconds a page waits after its last drag before auto-scrolling again: a drag at t and a
     * message at t+3000 leave the list in place, while a message at t+6000 scrolls to the bottom.
     */
    private long interval = 5000;

    public ChatPagerAdapter(Context context) {
        this.context = context;
        addPage(context.getString(R.string.message_all_channel), 0);
        pages.get(0).selected = true;
    }


    public void onMessageReceived(ChatMessageBean messageBean) {
        int channelId = getChannelId(messageBean);
        // addPage returns at once if the channel already has a page. If no title can be found, no
        // page is created, the loop below matches nothing and the message is not stored.
        if (channelId != 0) {
            addPage("", channelId);
        }
        // addPage refuses duplicate channelIds, so at most one page takes the message; a nonzero
        // channel does not also go to the channel 0 page.
        for (ChatPage page : pages) {
            if (page.channelId != channelId) continue;
            page.messages.add(messageBean);
            page.adapter.notifyDataSetChanged();
            // 用户最近滑动过列表时不自动滚动到最新消息
            if (System.currentTimeMillis() - page.lastTouchTime > interval) {
                // Scrolls to the last index, the message just added; with 3 messages that is
                // position 2.
                page.recyclerView.scrollToPosition(page.messages.size() - 1);
            }
        }
    }


    /**
     * 添加一个新的聊天面板
     *
     * @param title     面板标题
     * @param channelId 面板ID
     */
    public void addPage(String title, int channelId) {
        // Channel ids are unique across pages; a second call for the same channel does nothing,
        // whatever title it passes.
        for (ChatPage page : pages) {
            if (page.channelId == channelId) return;
        }
        // An empty title is replaced by the member name for this channel id from the current
        // course session; channel 0 never gets a looked-up title.
        if (TextUtils.isEmpty(title)) {
            //标题为空时，按频道ID获取名称
            if (channelId != 0 && CourseSession.getInstance() != null) {
                title = CourseWareOpsKt.getMemberName(CourseSession.getInstance(), channelId);
                DebugLog.log("ChatPagerAdapter", "groupName:" + title);
            }
        }

        // A page is added only when a title exists and a context is available; otherwise the call
        // changes nothing.
        if (!TextUtils.isEmpty(title)) {
            ChatPage chatPage = new ChatPage(title, channelId);
            if (context != null) {
                // The view is inflated once per page and kept on the ChatPage, so instantiateItem
                // reattaches this same RecyclerView each time the page is shown.
                RecyclerView recyclerView = (RecyclerView) View.inflate(context, R.layout.pager_chat_list_new, null);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                recyclerView.setLayoutManager(layoutManager);
                chatPage.recyclerView = recyclerView;
                chatPage.messages = new ArrayList<>();
                // The adapter is built on the very list stored in chatPage.messages, so messages
                // added to that list show after notifyDataSetChanged.
                chatPage.adapter = new LiveChatNewAdapter(chatPage.messages);
                chatPage.adapter.bindToRecyclerView(recyclerView);
                pages.add(chatPage);
                // Tells the pager the count changed, so the new page becomes reachable.
                notifyDataSetChanged();
            }

        }
    }

    /**
     * 更新消息状态
     */
    public void updateMessageState(ChatMessageBean msg) {
        int channel = getChannelId(msg);
        // The labeled break ends the search at the first matching message across all pages.
        pageLoop:
        for (ChatPage page : pages) {
            if (page.channelId != channel || page.messages.isEmpty()) continue;
            for (ChatMessageBean message : page.messages) {
                // Only messages of chat type 1 with the same id get the new state;
                // TextUtils.equals also treats two null ids as equal.
                if (TextUtils.equals(message.getMsg_id(), msg.getMsg_id()) && message.getChatType() == 1) {
                    message.setState(msg.getState());
                    page.adapter.notifyDataSetChanged();
                    break pageLoop;
                }
            }
        }
    }

    /**
     * Per-channel state: title, channelId, unread, selected and lastTouchTime are public for
     * callers, while the view, list and adapter are set only by addPage. A page built with a
     * constructor and never passed through addPage has them null.
     */
    public static class ChatPage {

        public int unread;
        public String title;
        public int channelId;
        public boolean selected;

        public long lastTouchTime;
        RecyclerView recyclerView;
        List<ChatMessageBean> messages;
        LiveChatNewAdapter adapter;

        public ChatPage() {

        }

        public ChatPage(String title, int channelId) {
            this.channelId = channelId;
            this.title = title;
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The page's own RecyclerView is returned as the item object, so isViewFromObject compares
        // by identity and destroyItem can cast it back to detach it.
        ChatPage chatPage = pages.get(position);
        RecyclerView recyclerView = chatPage.recyclerView;
        container.addView(recyclerView);
        recyclerView.setAdapter(chatPage.adapter);
        // The listener is set on each attach; it only timestamps drags for the auto-scroll check
        // in onMessageReceived.
        recyclerView.setOnTouchListener((v, event) -> onPageTouch(chatPage, v, event));
        return recyclerView;
    }

    /**
     * Records the time of each ACTION_MOVE and returns false, so the RecyclerView still receives
     * the event and scrolls.
     */
    private static boolean onPageTouch(ChatPage chatPage, View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_MOVE) {
            chatPage.lastTouchTime = System.currentTimeMillis();
        }
        return false;
    }

    public int getChannelId(ChatMessageBean bean) {
        // A null message maps to channel 0, the page made in the constructor.
        return bean != null ? bean.getGroupId() : 0;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).title;
    }

    public List<ChatPage> getPages() {
        return pages;
    }

    public int getChannelIdAt(int pos) {
        // Returns 0 for a null entry; pos must still lie between 0 and getCount() - 1.
        return pages.get(pos) == null ? 0 : pages.get(pos).channelId;
    }
}
