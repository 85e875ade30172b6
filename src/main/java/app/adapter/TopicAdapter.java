/*
 * Renders social topic posts with avatar, author, smart-formatted time, text, an image grid and
 * praise and comment counts, and wires each row's actions. Tapping a grid image builds full URLs
 * for all of the topic's images and opens a gesture image viewer at the tapped index; the comment
 * area opens a detail screen; the share area launches a one-key share dialog. Praising is
 * asynchronous: the click stores the row in selectedPosition and posts a request naming this
 * adapter as poster, and the adapter, registered with EventBus in its constructor, receives the
 * NewBaseResponseBean on the main thread to mark that row praised and refresh.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.bean.TopicBean;
import com.rennevan.visit.http.requestBean.PraiseRequestBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.ui.CommentDetailActivity;
import com.rennevan.visit.ui.ImageListGestureUI;
import com.rennevan.visit.util.DateUtils;
import com.rennevan.visit.widget.GridViewForListView;
import com.rennevan.visit.widget.gridlayout.GridLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import common.http.api.config.ApiUrls;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public class TopicAdapter extends BaseAdapter {
    private Context context;
    private List<TopicBean> items;
    private LayoutInflater inflater;
    /**
     * Holder of the row being bound, reassigned on every getView call.
     */
    TopicViewHolder holder;
    /**
     * Set by the praise click and read later by onEventMainThread, which applies the server result
     * to the item at this index.
     */
    private int selectedPosition = -1;// 选中的条目
    /**
     * Reused buffer for image viewer URLs, cleared and refilled on each grid click before being
     * put into the intent.
     */
    private ArrayList<String> imageUrls;

    public TopicAdapter(Context context, List<TopicBean> items) {
        super();
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Registration makes EventBus call onEventMainThread for posted NewBaseResponseBean
        // events.
        EventBus.getDefault().register(this);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;

        imageUrls = new ArrayList<String>();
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

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.topic_item, parent, false);
            holder = new TopicViewHolder();

            holder.avatarView = (ImageView) convertView
                    .findViewById(R.id.iv_avatar);
            holder.topicImageView = (ImageView) convertView
                    .findViewById(R.id.iv_topic);
            holder.faverIcon = (ImageView) convertView
                    .findViewById(R.id.iv_faver);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_uname);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_ctime);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            holder.faverCountView = (TextView) convertView.findViewById(R.id.tv_faver_count);
            holder.commentCountView = (TextView) convertView.findViewById(R.id.tv_comment_count);
            holder.shareCountView = (TextView) convertView.findViewById(R.id.tv_share_count);
            holder.faverLayout = convertView.findViewById(R.id.layout_faver);
            holder.commentLayout = convertView.findViewById(R.id.layout_comment);
            holder.shareLayout = convertView.findViewById(R.id.layout_share);
            holder.cardContainer = (LinearLayout) convertView.findViewById(R.id.cardContainer);
            holder.gridLayout = (GridLayout) convertView.findViewById(R.id.grid_layout);
            holder.imageGrid = (GridViewForListView) convertView.findViewById(R.id.grid_image);

            convertView.setTag(holder);
        } else {
            holder = (TopicViewHolder) convertView.getTag();
        }

        final TopicBean topic = items.get(position);
        if (topic != null) {
            FinalBitmap finalBitmap = VisitApp.getInstance().getBitmapUtils();
            String avatarUrl = ApiUrls.IMAGE_URL + "?id=" + topic.realpath
                    + "&s=" + 0 + "&w=" + 100f + "&h="
                    + 100f;
            finalBitmap.display(holder.avatarView, avatarUrl, new BitmapDisplayConfig());
            holder.nameView.setText(topic.uname);
            holder.timeView.setText(DateUtils.formatSmart(topic.ctime));
            holder.contentView.setText(topic.tdescs);


            // The single topic image view is hidden on each bind; images are shown through the
            // grid instead.
            holder.topicImageView.setVisibility(View.GONE);
            // A new ImageListAdapter over topic.imgs is set on each bind, so a recycled grid never
            // shows the previous topic's images.
            holder.imageGrid.setAdapter(new ImageListAdapter(context, topic.imgs));
            holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // Here position is the tapped grid cell, shadowing the row position, and
                    // becomes the viewer's start index; a topic without images does nothing.
                    if (topic.imgs == null || topic.imgs.size() == 0) {
                        return;
                    }
                    imageUrls.clear();
                    for (int i = 0; i < topic.imgs.size(); i++) {
                        String url = ApiUrls.IMAGE_URL ;
                        String imgId = topic.imgs.get(i);
                        // Every image gets the same fixed query; for an id abc the URL is
                        // IMAGE_URL followed by ?id=abc&s=0&w=200&h=200.
                        url += "?id=" + imgId + "&s=0&w=200&h=200";

                        imageUrls.add(url);
                    }

                    Intent intent = new Intent(context, ImageListGestureUI.class);
                    intent.putExtra("picUrls", imageUrls);
                    intent.putExtra("index", position);
                    context.startActivity(intent);
                }
            });

            // A praised value of 1 shows the highlighted icon; any other value shows the plain
            // one.
            if (topic.praised == 1) {
                holder.faverIcon.setBackgroundResource(R.drawable.feed_icon_faver_pre);
            } else {
                holder.faverIcon.setBackgroundResource(R.drawable.feed_icon_faver);
            }
            // Appending an empty string turns the int counts into text, so 3 becomes "3".
            holder.faverCountView.setText(topic.praisenumber + "");
            holder.commentCountView.setText(topic.commentnumber + "");
            // The share count is hidden on every row.
            holder.shareCountView.setVisibility(View.GONE);


            holder.faverLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Recorded before the praised check, so even a rejected tap changes which row
                    // a pending response will update.
                    selectedPosition = position;
                    // An already-praised topic only shows a toast and sends no request.
                    if (topic.praised == 1) {
                        Toast.makeText(context, "已经赞过", Toast.LENGTH_LONG).show();
                        return;
                    }
                    praise(topic.id);
                }
            });

            holder.commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, CommentDetailActivity.class);
                    intent.putExtra("detailid", topic.id);
                    context.startActivity(intent);
                }
            });

            // The topic is stored on the share view so the click reads it back from the tag,
            // matching whatever topic was last bound to this recycled row.
            holder.shareLayout.setTag(topic);
            holder.shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    TopicBean currentTopic = (TopicBean) v.getTag();


                    //平台分享
                    ShareSDK.initSDK(context);

                    // The SDK is initialized right before each share; the share image uses
                    // sharedrealpath with the same float-formatted query, giving &w=100.0&h=100.0.
                    String shareImageUrl = ApiUrls.IMAGE_URL + "?id=" + currentTopic.sharedrealpath
                            + "&s=" + 0 + "&w=" + 100f + "&h=" + 100f;

                    OnekeyShare oks = new OnekeyShare();
                    //关闭sso授权
                    oks.disableSSOWhenAuthorize();
                    // The callback only logs the outcome; nothing in the row changes after
                    // sharing.
                    oks.setCallback(new PlatformActionListener() {

                        @Override
                        public void onError(Platform platform, int action, Throwable throwable) {
                            Log.d("share", "onError");

                        }

                        @Override
                        public void onComplete(Platform platform, int action,
                                               HashMap<String, Object> result) {
                            Log.d("share", "onComplete");

                        }

                        @Override
                        public void onCancel(Platform platform, int action) {
                            Log.d("share", "onCancel");

                        }
                    });

                    // Title, text, image and link come from the topic's share fields and its
                    // description.
                    oks.setTitle(currentTopic.sharedtitle);


                    oks.setText(currentTopic.tdescs);

                    oks.setImageUrl(shareImageUrl);
                    oks.setUrl(currentTopic.shareurl);

                    // 启动分享GUI
                    oks.show(context);
                }
            });

        }


        return convertView;
    }


    /**
     * Called by EventBus on the main thread for each NewBaseResponseBean; responses whose
     * posterClass is not TopicAdapter are ignored. A nonzero status shows statusText as a toast,
     * while status 0 marks the item at selectedPosition praised, increments its count and
     * refreshes, so a count of 4 becomes 5.
     */
    public void onEventMainThread(NewBaseResponseBean event) {
        if (event != null) {
            if (event.requestParams.posterClass == TopicAdapter.class) {
                if (event.status != 0) {
                    Toast.makeText(context, event.statusText, Toast.LENGTH_LONG).show();
                } else {
                    items.get(selectedPosition).praised = 1;
                    items.get(selectedPosition).praisenumber++;
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Static holder for a topic row's child views, filled once per inflated row.
     */
    static class TopicViewHolder {
        View faverLayout;
        View commentLayout;
        View shareLayout;
        ImageView avatarView;
        ImageView topicImageView;
        ImageView faverIcon;
        TextView nameView;
        TextView timeView;
        TextView contentView;
        TextView faverCountView;
        TextView commentCountView;
        TextView shareCountView;
        GridLayout gridLayout;
        LinearLayout cardContainer;
        GridViewForListView imageGrid;
    }

    //　赞
    private void praise(int id) {
        // Builds the praise request from the current user's uid and the topic id, then posts it to
        // PRAISE_URL expecting a NewBaseResponseBean; passing TopicAdapter.this as poster pairs
        // with the posterClass check in onEventMainThread.
        PraiseRequestBean request = new PraiseRequestBean();
        request.uid = VisitApp.getInstance().getCurrentUser().getUid();
        request.detailid = id;
        VisitApp.getInstance().httpExecutor.executePostRequest(ApiUrls.PRAISE_URL,
                request, NewBaseResponseBean.class, TopicAdapter.this, null);
    }
}
