/*
 * Feeds a list of article summaries to a list view, one row per article with a cover image, title,
 * publish date and read count. Each getView call reuses a recycled row through the holder kept in
 * its tag and fills the text fields from the item. It hands the cover URL to the shared
 * FinalBitmap instance taken from VisitApp, which loads it into the image view.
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
import com.rennevan.visit.http.responseBean.MainArticleResponseBean.MainArticleInternalResponseBean;
import com.rennevan.visit.util.DateUtils;

import java.util.List;

import common.http.api.config.ApiUrls;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public class MainArticleAdapter extends BaseAdapter {
    private Context context;
    private List<MainArticleInternalResponseBean> items ;
    private LayoutInflater inflater;
	/**
	 * Per-adapter scratch holder reassigned on every getView call; it only points at the row
	 * currently being bound.
	 */
	MainArticleViewHolder holder;
    private FinalBitmap bitmapUtils ;

	public MainArticleAdapter(Context context, List<MainArticleInternalResponseBean> items) {
		super();
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Obtained once from the application object, so every row shares the same image loader.
        bitmapUtils = VisitApp.getInstance().getBitmapUtils() ;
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
		if (items == null) {
			return null;
		}

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.item_main_article, parent,false);
			holder = new MainArticleViewHolder();

			holder.bgImage = (ImageView) convertView.findViewById(R.id.iv_bg);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.summary1View = (TextView) convertView.findViewById(R.id.tv_summary1);
			holder.summary2View = (TextView) convertView.findViewById(R.id.tv_summary2);

			convertView.setTag(holder);
		} else {
			holder = (MainArticleViewHolder) convertView.getTag();
		}

        MainArticleInternalResponseBean h = items.get(position);
        // A null entry skips binding, so the returned row keeps whatever a recycled view last
        // showed.
        if (h != null) {
            holder.nameView.setText(h.title);

            //文章封面
            String coverUrl = ApiUrls.IMAGE_URL
                    + "?id=" + h.realpath
                    + "&s=0&w=200&h=200";
            bitmapUtils.display(holder.bgImage, coverUrl, new BitmapDisplayConfig());
            holder.summary1View.setText(DateUtils.formatDate(h.ptime));
            // Appends a fixed label to the count; for rnumber 12 the text is 12, a space, then
            // that label.
            String read = h.rnumber + " 阅读" ;
            holder.summary2View.setText(read);
        }

        return convertView;
	}

    static class MainArticleViewHolder {
        ImageView bgImage;
        TextView nameView;
        TextView summary1View;
        TextView summary2View;
    }
}
