/*
 * Backs a view pager that pages through images by URL: each page is a black, full-size ImageView
 * filled by the shared Universal Image Loader instance, and pages are added to and removed from
 * the container as the pager asks.
 */
package app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 图像浏览适配器
 * 
 */
public class ImagePagerAdapter extends PagerAdapter {

	private ArrayList<String> imageUrls = new ArrayList<String>();
	private Context context;
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;

	public ImagePagerAdapter(Context context, ArrayList<String> imageUrls) {
		this.context = context;
		this.imageUrls.clear();
		// URLs are copied into this adapter's own list, so later changes to the caller's list do
		// not change the page count.
		this.imageUrls.addAll(imageUrls);
		imageLoader = ImageLoader.getInstance();
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		// Images are cached in memory and on disk and are decoded without scaling.
		builder.imageScaleType(ImageScaleType.NONE);
		displayOptions = builder.build();

	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view itself serves as the key object returned from instantiateItem.
		return view.equals(object);
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setBackgroundColor(0xFF000000);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// -1 is MATCH_PARENT, so the page fills the pager in both directions.
		container.addView(imageView, new ViewGroup.LayoutParams(-1, -1));
		imageLoader.displayImage(imageUrls.get(position), imageView, displayOptions);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
