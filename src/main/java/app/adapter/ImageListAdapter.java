/*
 * Fills a grid with images identified by picture id strings: each cell is a newly inflated item
 * whose ImageView is handed to the app-wide bitmap utility with a URL built from that id.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import common.http.api.config.ApiUrls;

import java.util.List;

/**
 * 图片列表适配器
 */
public class ImageListAdapter extends BaseAdapter {

	private List<String> items;
	private Context context;

	public ImageListAdapter(Context context, List<String> items) {
		// The list of ids is kept by reference and must not be null.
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
		View view = LayoutInflater.from(context).inflate(R.layout.grid_item_layout, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.image_content);
		String aPicId = items.get(position);

		// For id 42 the requested URL is IMAGE_URL followed by ?id=42&s=0&w=200&h=200.
		VisitApp.getInstance().getBitmapUtils().display(imageView, ApiUrls.IMAGE_URL + "?id=" + aPicId + "&s=0&w=200&h=200");
		return view;
	}

}
