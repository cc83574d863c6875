/*
 * Shows a small non-focusable popup, 100 dp wide, listing three fixed environment labels under the
 * host name read from AppConfig. Tapping an item dismisses the popup, then reports the item's
 * index (0, 1 or 2 in list order) to the listener. The view passed in is re-enabled on every
 * dismissal. setSelectedIndex repaints the list so the chosen index uses the text color and the
 * rest use the hint color.
 */
package com.velnovio.login.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnovio.base.utils.DimensionUtils;
import com.velnovio.login.LoginColorRes;
import com.velnovio.login.LoginIdRes;
import com.velnovio.login.LoginLayoutRes;
import com.velnovio.proxy.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 环境选择弹窗，包含多个环境选择
 * 包括test环境、pd环境、rd环境
 */
public class EnvironmentPopup extends PopupWindow {
    private EnvAdapter adapter;

    public interface OnEnvSelectedListener {
        void onItemSelected(int position);
    }

    private OnEnvSelectedListener listener;
    public EnvironmentPopup(Context context, View v, OnEnvSelectedListener listener) {
        // The context is cast to Activity to get its inflater, so a non-Activity context fails
        // here.
        View contentView = ((Activity)context).getLayoutInflater().inflate(LoginLayoutRes.popupEnvironment, null, false);
        setWidth(DimensionUtils.dpToPxStatic(100.0F));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(false);
        // 设置不能获取焦点
        setFocusable(false);
        this.listener = listener;

        TextView hostText = contentView.findViewById(LoginIdRes.hostText);
        hostText.setText(
                AppConfig.getActivityHost().getHost(true)
        );

        // The list order fixes the indexes passed to onItemSelected: 0 test, 1 pd, 2 rd.
        List<String> envs = new ArrayList<>();
        envs.add("test 环境");
        envs.add("pd 环境");
        envs.add("rd 环境");

        // 弹窗关闭时恢复触发视图可用
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                v.setEnabled(true);
            }
        });

        ListView listView = contentView.findViewById(LoginIdRes.envList);
        adapter = new EnvAdapter(envs, context);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The isShowing check avoids a second dismiss; the listener is called
                        // whether or not the popup was still showing.
                        if (isShowing()) {
                            dismiss();
                        }
                        EnvironmentPopup.this.listener.onItemSelected(position);
                    }
                }
        );

    }

    /**
     * Takes effect only once the adapter exists; an index outside 0 to 2 leaves every item in the
     * hint color.
     */
    public void setSelectedIndex(int index) {
        if (adapter != null) {
            adapter.setSelectedPosition(index);
            adapter.notifyDataSetChanged();
        }
    }

    class ViewHolder {
        TextView textView;
    }

    public class EnvAdapter extends BaseAdapter {
        private List<String> items;
        private Context context;
        /**
         * Starts at 0, so the first item is highlighted until setSelectedIndex is called.
         */
        private int selectedPosition;

        public EnvAdapter(List<String> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored as their tag, so findViewById runs once
            // per inflated row. The color is set on every bind because a recycled row may have
            // been the highlighted one.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(LoginLayoutRes.itemEnvironment, null);
                holder = new ViewHolder();
                holder.textView =  convertView.findViewById(LoginIdRes.envItemText);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText(items.get(position));

            if (position == selectedPosition) {
                holder.textView.setTextColor(context.getResources().getColor(LoginColorRes.colorText));
            } else {
                holder.textView.setTextColor(context.getResources().getColor(LoginColorRes.colorHint));
            }
            return convertView;
        }

        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
        }
    }
}
