/*
 * Renders process entries, each with a main image, a title, a description and up to six thumbnails
 * taken from the entry's image list. All images load through one afinal FinalBitmap loader. Main
 * image and thumbnail URLs use the same image endpoint and differ only in the size requested. When
 * an entry has images, tapping the thumbnail strip rebuilds the shared picUrls list from all of
 * that entry's images and opens ImageListGestureUI with it. picUrls is a single list per adapter,
 * cleared and refilled on each tap rather than kept per row.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.http.responseBean.ProcessResponseBean.ProcessItemBean;
import com.rennevan.visit.ui.ImageListGestureUI;
import com.rennevan.visit.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import common.http.api.config.ApiUrls;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public class ProcessAdapter extends BaseAdapter {

    private List<ProcessItemBean> items;

    private Context context;

    private FinalBitmap bitmapLoader;

    /**
     * Reused by every row's click handler; its contents reflect only the most recently tapped
     * entry.
     */
    private ArrayList<String> picUrls;

    public ProcessAdapter(Context context, List<ProcessItemBean> list) {
        items = list;
        this.context = context;
        bitmapLoader = FinalBitmap.create(this.context);
        picUrls = new ArrayList<String>();
    }

    @Override
    public int getCount() {
        return items==null?0:items.size();
    }

    @Override
    public Object getItem(int position) {
        return items==null?null:items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ProcessViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_process_item, null);
            viewHolder = new ProcessViewHolder();

            viewHolder.imgsLayout = (LinearLayout) convertView.findViewById(R.id.layout_imgs);
            viewHolder.processImage = (ImageView) convertView.findViewById(R.id.process_img);
            viewHolder.img0 = (ImageView) convertView.findViewById(R.id.img0);
            viewHolder.img1 = (ImageView) convertView.findViewById(R.id.img1);
            viewHolder.img2 = (ImageView) convertView.findViewById(R.id.img2);
            viewHolder.img3 = (ImageView) convertView.findViewById(R.id.img3);
            viewHolder.img4 = (ImageView) convertView.findViewById(R.id.img4);
            viewHolder.img5 = (ImageView) convertView.findViewById(R.id.img5);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.pro_title);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.pro_content);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProcessViewHolder) convertView.getTag();
        }

        // Declared final so the click listener below can read this entry's image list when tapped,
        // after getView has returned.
        final ProcessItemBean item = items.get(position);

        // The main image URL requests 200 by 200 with s=0, keyed by the entry's realpath.
        StringBuilder builder = new StringBuilder(String.valueOf(ApiUrls.IMAGE_URL));
        builder.append("?id=");
        builder.append(item.realpath);
        builder.append("&s=0");
        builder.append("&w=200");
        builder.append("&h=200");

        bitmapLoader.display(viewHolder.processImage, builder.toString(), new BitmapDisplayConfig());

        // All six thumbnails are hidden first, so a recycled row keeps none of the previous
        // entry's images; the loop then shows only as many as this entry has.
        viewHolder.img0.setVisibility(View.GONE);
        viewHolder.img1.setVisibility(View.GONE);
        viewHolder.img2.setVisibility(View.GONE);
        viewHolder.img3.setVisibility(View.GONE);
        viewHolder.img4.setVisibility(View.GONE);
        viewHolder.img5.setVisibility(View.GONE);

        if (item.imgs != null && item.imgs.size() > 0) {
            // Each index from 0 to 5 fills its own thumbnail view. Indexes of 6 and above match no
            // branch, so at most six thumbnails appear, though the viewer opened on tap still
            // receives every image. Thumbnail sizes are appended as floats, giving
            // &w=100.0&h=100.0 in the URL.
            for (int i = 0; i < item.imgs.size(); i++) {
                if (i == 0) {
                    StringBuilder builder0 = new StringBuilder(String.valueOf(ApiUrls.IMAGE_URL));
                    builder0.append("?id=");
                    builder0.append(item.imgs.get(i).realpath);
                    builder0.append("&s=0");
                    builder0.append("&w=");
                    builder0.append(100.0F);
                    builder0.append("&h=");
                    builder0.append(100.0F);
                    bitmapLoader.display(viewHolder.img0, builder0.toString(), new BitmapDisplayConfig());
                    viewHolder.img0.setVisibility(View.VISIBLE);
                }

                if (i == 1) {
                    StringBuilder builder0 = new StringBuilder(String.valueOf(ApiUrls.IMAGE_URL));
                    builder0.append("?id=");
                    builder0.append(item.imgs.get(i).realpath);
                    builder0.append("&s=0");
                    builder0.append("&w=");
                    builder0.append(100.0F);
                    builder0.append("&h=");
                    builder0.append(100.0F);
                    bitmapLoader.display(viewHolder.img1, builder0.toString(), new BitmapDisplayConfig());
                    viewHolder.img1.setVisibility(View.VISIBLE);
                }

                if (i == 2) {
                    StringBuilder builder0 = new StringBuilder(String.valueOf(ApiUrls.IMAGE_URL));
                    builder0.append("?id=");
                    builder0.append(item.imgs.get(i).realpath);
                    builder0.append("&s=0");
                    builder0.append("&w=");
                    builder0.append(100.0F);
                    builder0.append("&h=");
                    builder0.append(100.0F);
                    bitmapLoader.display(viewHolder.img2, builder0.toString(), new BitmapDisplayConfig());
                    viewHolder.img2.setVisibility(View.VISIBLE);
                }

                if (i == 3) {
                    StringBuilder builder0 = new StringBuilder(String.valueOf(ApiUrls.IMAGE_URL));
                    builder0.append("?id=");
                    builder0.append(item.imgs.get(i).realpath);
                    builder0.append("&s=0");
                    builder0.append("&w=");
                    builder0.append(100.0F);
                    builder0.append("&h=");
                    builder0.append(100.0F);
                    bitmapLoader.display(viewHolder.img3, builder0.toString(), new BitmapDisplayConfig());
                    viewHolder.img3.setVisibility(View.VISIBLE);
                }

                if (i == 4) {
                    StringBuilder builder0 = new StringBuilder(String.valueOf(ApiUrls.IMAGE_URL));
                    builder0.append("?id=");
                    builder0.append(item.imgs.get(i).realpath);
                    builder0.append("&s=0");
                    builder0.append("&w=");
                    builder0.append(100.0F);
                    builder0.append("&h=");
                    builder0.append(100.0F);
                    bitmapLoader.display(viewHolder.img4, builder0.toString(), new BitmapDisplayConfig());
                    viewHolder.img4.setVisibility(View.VISIBLE);
                }

                if (i == 5) {
                    StringBuilder builder0 = new StringBuilder(String.valueOf(ApiUrls.IMAGE_URL));
                    builder0.append("?id=");
                    builder0.append(item.imgs.get(i).realpath);
                    builder0.append("&s=0");
                    builder0.append("&w=");
                    builder0.append(100.0F);
                    builder0.append("&h=");
                    builder0.append(100.0F);
                    bitmapLoader.display(viewHolder.img5, builder0.toString(), new BitmapDisplayConfig());
                    viewHolder.img5.setVisibility(View.VISIBLE);
                }

            }

            // Attached only when the item bound in this call has images; the listener closes over
            // that item.
            viewHolder.imgsLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Returns without opening anything if the item's image list is null or empty
                    // at tap time.
                    if(item.imgs==null||item.imgs.size()==0){

                        return;
                    }

                    picUrls.clear();

                    // Viewer URLs request 200 by 200, written as integers unlike the thumbnail
                    // sizes. The order of picUrls follows the order of item.imgs.
                    for(int m=0;m<item.imgs.size();m++){

                        StringBuilder builder0 = new StringBuilder(String.valueOf(ApiUrls.IMAGE_URL));
                        builder0.append("?id=");
                        builder0.append(item.imgs.get(m).realpath);
                        builder0.append("&s=0");
                        builder0.append("&w=200");
                        builder0.append("&h=200");
                        picUrls.add(builder0.toString());
                    }

                    // The viewer receives the list under the extra key picUrls.
                    Intent intent = new Intent(context, ImageListGestureUI.class);
                    intent.putExtra("picUrls",picUrls);
                    context.startActivity(intent);
                }
            });
        }

        // A blank title or description is shown as an empty string, which also clears text left on
        // a recycled row.
        viewHolder.titleView.setText((CommonUtils.isBlankString(item.title)?"":item.title));

        viewHolder.contentView.setText(CommonUtils.isBlankString(item.descs)?"":item.descs);

        return convertView;
    }

    /**
     * img0 to img5 are the six fixed thumbnail slots, filled in index order.
     */
    class ProcessViewHolder {
        LinearLayout imgsLayout;
        ImageView processImage;
        ImageView img0;
        ImageView img1;
        ImageView img2;
        ImageView img3;
        ImageView img4;
        ImageView img5;
        TextView titleView; // 标题
        TextView contentView; // 内容
    }

}
