/*
 * Binds notification entries to list rows showing a sender avatar, name, description, time and an
 * unread marker. The constructor caches an inflater and sets up the Universal Image Loader
 * singleton with its default configuration, while avatars are loaded through the FinalBitmap
 * instance from VisitApp inside getView. Rows are recycled through a holder stored in the view
 * tag, and each field is set again whenever the item is non-null, so reused rows do not carry
 * earlier values.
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
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.bean.NotificationBean;
import com.rennevan.visit.util.CommonUtils;
import com.rennevan.visit.util.DateUtils;

import java.util.List;

import common.http.api.config.ApiUrls;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public class NotificationAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<NotificationBean> items;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader ;

    public NotificationAdapter(Context context, List<NotificationBean> items) {
        // Delegates with isSplit true and hasFriendReq false; neither flag is read by the
        // four-argument constructor body.
        this(context, items, true, false);
    }

    public NotificationAdapter(Context context, List<NotificationBean> items, boolean isSplit, boolean hasFriendReq) {
        super();
        this.context = context;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;

        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // Initializes the shared image loader with a default configuration built from this
        // adapter's context.
        imageLoader.init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this.context));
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (items == null) {
            return null;
        }

        NotificationBean item = items.get(position);
        NotificationViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.notificationitem, parent, false);
            holder = new NotificationViewHolder();
            holder.logoView = (ImageView) convertView.findViewById(R.id.logoUrl);
            holder.readIcon = (ImageView) convertView.findViewById(R.id.isRead);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_noti_title);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.contentView = (TextView) convertView.findViewById(R.id.contents);
            convertView.setTag(holder);
        } else {
            holder = (NotificationViewHolder) convertView.getTag();
        }

        if (item != null) {
            // A blank srealpath falls back to the default head drawable, set as background,
            // instead of loading a URL.
            if (CommonUtils.isBlankString(item.srealpath)) {
                holder.logoView.setBackgroundResource(R.drawable.head_default);
            } else {

                FinalBitmap finalBitmap = VisitApp.getInstance().getBitmapUtils();
                // Concatenating the float 100f yields its string form, so the query after the id
                // reads &s=0&w=100.0&h=100.0.
                String avatarUrl = ApiUrls.IMAGE_URL + "?id=" + item.srealpath
                        + "&s=" + 0 + "&w=" + 100f + "&h="
                        + 100f;
                finalBitmap.display(holder.logoView, avatarUrl, new BitmapDisplayConfig());
            }
            holder.titleView.setText(item.sname);
            holder.contentView.setText(item.descs);
            holder.timeView.setText(DateUtils.formatDate(item.ctime));

            // A readflag of 0 shows the unread marker and any other value hides it; both branches
            // run so recycled rows are reset.
            if (item.readflag==0) {
                holder.readIcon.setVisibility(View.VISIBLE);
            } else {
                holder.readIcon.setVisibility(View.GONE);
            }
        }

        return convertView;
    }


    /**
     * Caches the five child views looked up once per inflated row.
     */
    class NotificationViewHolder {
        ImageView logoView;
        ImageView readIcon;
        TextView titleView;
        TextView timeView;
        TextView contentView;

    }

}
