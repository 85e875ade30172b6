/*
 * Binds a list of conversation records to rows that each show an avatar, a name, a summary, a
 * formatted time and an unread badge. The constructor captures a layout inflater, the shared
 * Universal Image Loader instance and one set of display options, and every getView call reuses
 * them. getView inflates the row layout only when no recycled view is passed in. It stores the
 * child views it looked up in a holder set as the row's tag, then fills them from the record at
 * that position, choosing the avatar URL by the session id prefix.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.rennevan.visit.im.ConversationBean;
import com.rennevan.visit.util.DateUtils;

import java.util.List;

import common.http.api.config.ApiUrls;

public class ConversationAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * Held by reference, so callers must call notifyDataSetChanged after changing it. It must be
     * non-null, because getCount reads its size without a check.
     */
    private List<ConversationBean> conversations;

    private Context context;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public ConversationAdapter(Context context, List<ConversationBean> list) {
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        conversations = list;

        imageLoader = ImageLoader.getInstance();

        // The default head drawable shows while loading, for an empty URL and on failure. EXACTLY
        // scales the decoded bitmap down to the target view's size. Caching in memory and on disk
        // keeps avatars from reloading as rows scroll back into view.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.head_default);
        builder.showImageForEmptyUri(R.drawable.head_default);
        builder.showImageOnFail(R.drawable.head_default);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        displayOptions = builder.build();

        context.getString(R.string.failed_text);
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public Object getItem(int position) {
        // An index outside the list yields null instead of throwing.
        try {
            return conversations.get(position);
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the positions themselves, so they are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ConversationViewHolder viewHolder;

        if (conversations != null && getItem(position) != null) {

            // Only a freshly inflated row does the findViewById lookups. A recycled row already
            // carries its holder in its tag, so its child views are reached without searching
            // again.
            if (convertView == null) {
                convertView = inflater
                        .inflate(R.layout.layout_private_message_list_item,
                                parent, false);
                viewHolder = new ConversationViewHolder();
                viewHolder.image = (ImageView) convertView
                        .findViewById(R.id.item_message_notification_pic);
                viewHolder.titleView = (TextView) convertView
                        .findViewById(R.id.item_message_notification_title);

                viewHolder.contentView = (TextView) convertView.findViewById(R.id.item_message_notification_content);

                viewHolder.badgeView = (TextView) convertView
                        .findViewById(R.id.has_bubble_count);

                viewHolder.timeView = (TextView) convertView
                        .findViewById(R.id.time);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ConversationViewHolder) convertView.getTag();
            }

            ConversationBean conversation = conversations.get(position);

            viewHolder.titleView.setText(conversation.name);

            // The avatar URL depends on the session id prefix. "p-" asks for the user id with s=1,
            // while "n-" and "t-" ask for the session id itself with s=3. Appending the float
            // 100.0F writes "100.0", so a "p-" session with uid 42 gives
            // IMAGE_URL?id=42&s=1&w=100.0&h=100.0. Any other prefix leaves the builder empty, and
            // the options show the default head image for that empty URL. sid must be non-null.
            StringBuilder builder = new StringBuilder();
            if (conversation.sid.startsWith("p-")) {
                builder.append(ApiUrls.IMAGE_URL);
                builder.append("?id=");
                builder.append(conversation.uid);
                builder.append("&s=1");
                builder.append("&w=");
                builder.append(100.0F);
                builder.append("&h=");
                builder.append(100.0F);
            } else if (conversation.sid.startsWith("n-")) {
                builder.append(ApiUrls.IMAGE_URL);
                builder.append("?id=");
                builder.append(conversation.sid);
                builder.append("&s=3");
                builder.append("&w=");
                builder.append(100.0F);
                builder.append("&h=");
                builder.append(100.0F);
            } else if (conversation.sid.startsWith("t-")) {
                builder.append(ApiUrls.IMAGE_URL);
                builder.append("?id=");
                builder.append(conversation.sid);
                builder.append("&s=3");
                builder.append("&w=");
                builder.append(100.0F);
                builder.append("&h=");
                builder.append(100.0F);
            }

            String url = builder.toString();

            imageLoader.displayImage(url, viewHolder.image, displayOptions);

            viewHolder.timeView.setText(DateUtils.formatSmart(conversation.time));

            int noticeCount = conversation.count;
            // Counts above 99 are capped in the text, so 5 shows "5" and 150 shows "99+". Zero or
            // a negative count hides the badge. Both branches matter, because a recycled row may
            // still show a previous badge.
            if (noticeCount > 0) {
                viewHolder.badgeView.setVisibility(View.VISIBLE);
                viewHolder.badgeView.setText(noticeCount > 99 ? "99+" : String
                        .valueOf(noticeCount));
            } else {
                viewHolder.badgeView.setVisibility(View.GONE);
            }
            viewHolder.contentView.setText(conversation.summary);
        } else {
            return null;
        }

        return convertView;
    }

    class ConversationViewHolder {
        ImageView image; // 头像
        TextView titleView; // 名字
        TextView contentView; // 内容
        TextView badgeView; // 信息个数
        TextView timeView; // 时间
    }

}
