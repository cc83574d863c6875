/*
 * Shows a right-docked, full-height dialog listing ChatPage groups and reports the one the user
 * taps. The caller fills the list with setGroups, registers a listener with setListener and then
 * calls show. onCreateView sets up the window, inflates the layout and builds the list. A tap
 * clears the selected flag on every group and marks the tapped one. It also stores the tapped
 * position in that group's unread field, passes the group to the listener and dismisses the
 * dialog. The adapter and the click handler both read the shared groups list.
 */
package com.jalnelia.aclass.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.base.utils.BoolCallback;
import com.genyuan.meeting.R;
import com.app.aclass.adapter.ChatPagerAdapter.ChatPage;

import java.util.ArrayList;
import java.util.List;

public class GroupSelectDialogFragment extends DialogFragment {

    /**
     * Holds the caller's ChatPage objects, since addAll copies references and not items, so the
     * selected and unread changes made on a tap are visible to the caller.
     */
    private List<ChatPage> groups = new ArrayList<>();
    private Context context;
    private ListView listView;
    /**
     * May be null; the tap handler then only updates the flags and dismisses.
     */
    private BoolCallback<ChatPage> listener;

    /**
     * Docks the window to the right edge at content width and full height, and removes the decor
     * padding so the list reaches the screen edge.
     */
    private void setupWindow() {
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;

        window.setAttributes(params);
        setCancelable(false);
        // 设置动画 - R.style.DialogRightAnim
        window.setWindowAnimations(R.style.DialogRightAnim);
    }

    private void setupList(View view) {
        listView = view.findViewById(R.id.list_view);
        // The adapter reads groups by position at draw time, so it shows whatever the list holds
        // when rows are built.
        listView.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return groups.size();
            }

            @Override
            public Object getItem(int position) {
                return groups.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Every row reports id 0; the click handler finds its item through the row's tag
                // instead.
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                GroupItemHolder holder;
                // A recycled row keeps its holder in the tag, so only new rows are inflated and
                // given a holder.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_group_select, parent, false);
                    holder = new GroupItemHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (GroupItemHolder) convertView.getTag();
                }
                holder.bind(groups.get(position));
                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // The tag's holder holds the group last bound to this row, which is the tapped
                // item.
                GroupItemHolder holder = (GroupItemHolder) view.getTag();
                // Clearing every flag first leaves exactly one group selected; for example,
                // tapping position 2 of three groups sets only the third group's selected to true
                // and its unread to 2.
                for (ChatPage group: groups) {
                    group.selected = false;
                }
                holder.group.selected = true;
                // 记录被点击的位置
                holder.group.unread = i;
                // The listener runs before dismiss, while the dialog is still attached.
                if (listener != null) {
                    listener.onResult(holder.group);
                }
                dismiss();
            }
        });
    }

    public static GroupSelectDialogFragment newInstance(Bundle params) {
        GroupSelectDialogFragment fragment = new GroupSelectDialogFragment();
        if (params != null) {
            fragment.setArguments(params);
        }
        return fragment;
    }

    // 设置小组数据源
    public void setGroups(List<ChatPage> data) {
        // Replaces the contents in place so the adapter keeps the same list object; a null
        // argument makes addAll throw NullPointerException.
        groups.clear();
        groups.addAll(data);
    }

    /**
     * 显示弹窗方法
     */
    public void show(FragmentManager manager) {
        // commitAllowingStateLoss lets the add go through even after state was saved.
        // executePendingTransactions runs it at once, so the dialog is attached when show returns.
        FragmentTransaction tx = manager.beginTransaction();
        tx.add(this, "dialog_group");
        tx.commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.YkDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setupWindow();
        View view = inflater.inflate(R.layout.dialog_group_select, container, false);
        // This overrides the setCancelable(false) call made in setupWindow, and it happens after setupWindow
        // has run.
        setCancelable(true);
        setupList(view);
        return view;
    }

    public void setListener(BoolCallback<ChatPage> listener) {
        this.listener = listener;
    }

    // 内部类 - 小组
    class GroupItemHolder {
        ChatPage group;
        TextView nameView;
        ImageView iconView;

        public GroupItemHolder(View view) {
            nameView = view.findViewById(R.id.group_name);
            iconView = view.findViewById(R.id.iv_select);
        }

        /**
         * The selected flag drives both the name's selected state and the check icon; GONE also
         * frees the icon's space.
         */
        public void bind(ChatPage group) {
            this.group = group;
            nameView.setText(group.title);
            nameView.setSelected(group.selected);
            if (group.selected) {
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }
        }

        public ChatPage getGroup() {
            return group;
        }
    }
}
