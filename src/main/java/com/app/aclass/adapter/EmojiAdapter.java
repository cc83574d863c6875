/*
 * Grid adapter that shows each emoji string as an image inside a TextView. getView wraps the
 * string in an HTML img tag and lets Html.fromHtml call imageGetter, which loads the matching
 * drawable through EmotionDrawableLoader.
 */
package com.app.aclass.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.genyuan.meeting.R;
import com.valnevik.utils.EmotionDrawableLoader;

public class EmojiAdapter extends BaseAdapter {

    private String TAG = this.getClass().getSimpleName();
    private String[] emojis;
    private Context context;

    public EmojiAdapter(Context context, String[] emoji) {
        this.emojis = emoji;
        this.context = context;
    }

    @Override
    public View getView(int pos, View v, ViewGroup parent) {
        EmojiViewHolder emojiViewHolder;
        // Rows are recycled: a new view is inflated only when none is supplied, and its holder is
        // stored as the view tag for later reuse.
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.item_chat_img, parent, false);
            emojiViewHolder = new EmojiViewHolder(v);
            v.setTag(emojiViewHolder);
        } else {
            emojiViewHolder = (EmojiViewHolder) v.getTag();
        }
        String emoji = emojis[pos];
        // The emoji string becomes the img src, so Html.fromHtml passes exactly that string to
        // imageGetter as source.
        String emojiText = "<img src=\"" + emoji + "\"/>";
        Spanned spanned = Html.fromHtml(emojiText, imageGetter, null);
        emojiViewHolder.textView.setText(spanned);
        return v;
    }


    @Override
    public int getCount() {
        return emojis.length;
    }

    @Override
    public Object getItem(int pos) {
        return emojis[pos];
    }

    @Override
    public long getItemId(int pos) {
        // Uses the position as the id, so ids follow array order.
        return pos;
    }

    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            // The drawable comes straight from the loader for this context and source, with no
            // change here.
            Drawable drawable = EmotionDrawableLoader.INSTANCE.loadEmotionDrawable(context, source);
            return drawable;
        }
    };


    public static class EmojiViewHolder {

        private TextView textView;

        public EmojiViewHolder(View itemView) {
            textView = itemView.findViewById(R.id.chat_item_emjoy);
        }
    }

}
