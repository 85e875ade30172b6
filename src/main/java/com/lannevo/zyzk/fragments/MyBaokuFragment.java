/*
 * Builds the library tab: a title, five shortcut rows, a grid of category cards and a grid of
 * recommended items, filled by two GET requests. onCreate inflates the layout, registers with
 * EventBus, wires views and listeners, and then sends both requests. Pull-to-refresh sends them
 * again. Replies arrive as EventBus events at the two onEventMainThread overloads. Each overload
 * drops replies posted for another class, with a nonzero status or with empty data, and otherwise
 * rebuilds its grid. Taps on rows, cards and items open activities chosen by type strings, and
 * three of the rows send signed-out users to login instead.
 */
package com.lannevo.zyzk.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.http.api.config.ApiUrls;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.ItemGridAdapter;
import com.lannevo.zyzk.http.responsebean.BaokuListResponseBean;
import com.lannevo.zyzk.http.responsebean.LikeResponseBean;
import com.lannevo.zyzk.model.Item;
import com.lannevo.zyzk.ui.BodanMainActivity;
import com.lannevo.zyzk.ui.FangjiDetailActivity;
import com.lannevo.zyzk.ui.FangjiMainActivity;
import com.lannevo.zyzk.ui.GujiDetailActivity;
import com.lannevo.zyzk.ui.GujiListActivity;
import com.lannevo.zyzk.ui.GujiMainActivity;
import com.lannevo.zyzk.ui.JbDetailActivity;
import com.lannevo.zyzk.ui.JbbkMainActivity;
import com.lannevo.zyzk.ui.JingluoDetailActivity;
import com.lannevo.zyzk.ui.JingluoMainActivity;
import com.lannevo.zyzk.ui.LoginActivity;
import com.lannevo.zyzk.ui.MyBuyMainActivity;
import com.lannevo.zyzk.ui.MyShelfActivity;
import com.lannevo.zyzk.ui.PianfangDetailActivity;
import com.lannevo.zyzk.ui.PianfangMainActivity;
import com.lannevo.zyzk.ui.RecentBrowseMainActivity;
import com.lannevo.zyzk.ui.SearchMainActivity;
import com.lannevo.zyzk.ui.ShoucangMainActivity;
import com.lannevo.zyzk.ui.YianDetailActivity;
import com.lannevo.zyzk.ui.YianMainActivity;
import com.lannevo.zyzk.ui.ZhongyaoDetailActivity;
import com.lannevo.zyzk.ui.ZyMainActivity;
import com.lannevo.zyzk.ui.ZzDetailActivity;
import com.lannevo.zyzk.ui.ZzbkMainActivity;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.fragments.BaseFragment;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.ui.WebViewActivity;
import com.rennevan.visit.util.DensityUtil;
import com.rennevan.visit.widget.GridViewForListView;
import com.rennevan.visit.widget.gridlayout.GridLayout;

import de.greenrobot.event.EventBus;

@SuppressLint("CutPasteId")
public class MyBaokuFragment extends BaseFragment implements
		View.OnClickListener {
	private TextView titleView;
	/**
	 * Shortcut rows bound to layout ids wdsj, wdsc, zjll, wdtq and wdbd; onClick tells them apart
	 * by view id, not by these fields.
	 */
	private View shelfItemView,favoriteItemView,recentItemView,purchaseItemView,bodanItemView;
	/**
	 * Grid of recommended items; each successful LikeResponseBean gives it a new adapter.
	 */
	private GridViewForListView likeGrid;
	
	
	/**
	 * Must run after initViews, which fills these fields; all five rows share this fragment's
	 * onClick.
	 */
	private void bindClickListeners() {
		shelfItemView.setOnClickListener(this);
		favoriteItemView.setOnClickListener(this);
		recentItemView.setOnClickListener(this);
		purchaseItemView.setOnClickListener(this);
		bodanItemView.setOnClickListener(this);
	}

	
	/**
	 * Passes this fragment as the poster so that onEventMainThread(BaokuListResponseBean) can
	 * recognise its own reply through requestParams.posterClass.
	 */
	private void loadBaokuList(){
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.BAOKU_LIST_URL, BaokuListResponseBean.class, this, null);
	}

	/**
	 * Looks views up in the content set by inflateContentView, so onCreate has to call that first.
	 */
	private void initViews() {
		titleView = (TextView) findViewInContent(R.id.title_name);
		titleView.setText(getString(R.string.tab_my_baoku));
		shelfItemView=(View)findViewInContent(R.id.layout_my_item_wdsj);
		favoriteItemView=(View)findViewInContent(R.id.layout_my_item_wdsc);
		recentItemView=(View)findViewInContent(R.id.layout_my_item_zjll);
		purchaseItemView=(View)findViewInContent(R.id.layout_my_item_wdtq);
		bodanItemView=(View)findViewInContent(R.id.layout_my_item_wdbd);
		
		likeGrid=(GridViewForListView)findViewInContent(R.id.like_grid);
		
		refreshLayout=(RefreshLayout)findViewInContent(R.id.rfl);
		MaterialHeader header = new MaterialHeader(VisitApp.getInstance());
		header.setColorSchemeResources(R.color.orange);
		refreshLayout.setRefreshHeader(header);
		// A pull reloads both lists, the same pair onCreate loads.
		refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				loadBaokuList();
				loadLikeList();
			}
		});
	
		// Card sizing works in pixels: the 20 dp gap and 5 dp margin are converted through
		// DensityUtil.
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		cardContainer = (LinearLayout) findViewInContent(R.id.cardContainer1);
		gridLayout = (GridLayout) findViewInContent(R.id.grid_layout1);
		gapPx = DensityUtil.dip2px(getActivity(), 20.0F);
		marginPx = DensityUtil.dip2px(getActivity(), 5.0F);
		// Reserves one gap on each side and one between columns; for example, width 1080, 3
		// columns and gapPx 60 give (1080 - 60*4) / 3 = 280.
		cellWidth = (screenWidth - gapPx * (gridLayout.getColumnCount() + 1))
				/ gridLayout.getColumnCount();
		GridLayout.LayoutParams params = new GridLayout.LayoutParams();
		params.width = cellWidth;
		// Height is the cell width less a margin on each side: with cellWidth 280 and marginPx 15
		// it is 250.
		params.height = params.width - 2 * marginPx;

		// Starts with an empty card grid; cards are added only when the library list reply
		// arrives.
		gridLayout.removeAllViews();
		// Padding equals the grid gap, so the outer border matches the space between cards.
		cardContainer.setPadding(gapPx, gapPx, gapPx, gapPx);
		gridLayout.setDefaultGap(gapPx);
	}

	/**
	 * Unlike loadBaokuList, passes a ConfigOption with showErrorTip off, so this request runs with
	 * error tips disabled.
	 */
	private void loadLikeList(){
		ConfigOption option=new ConfigOption();
		option.showErrorTip=false;
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.URL_LIKE_LIST, LikeResponseBean.class, this, option);
	}
	
	/**
	 * Dispatches on view id. Shelf, favorites and purchase rows open LoginActivity while
	 * VisitApp.currentUser is null, and their own screen otherwise. Recent browsing and bodan open
	 * with no sign-in check.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.layout_my_item_wdsj){
			Intent mIntent=new Intent();
			if (VisitApp.currentUser == null) {
				mIntent.setClass(getActivity(), LoginActivity.class);
			} else {
				mIntent.setClass(getActivity(), MyShelfActivity.class);
			}
			startActivity(mIntent);
		}else if(v.getId()==R.id.layout_my_item_wdsc){
			Intent mIntent=new Intent();
			if (VisitApp.currentUser == null) {
				mIntent.setClass(getActivity(), LoginActivity.class);
			} else {
				mIntent.setClass(getActivity(), ShoucangMainActivity.class);
			}
			startActivity(mIntent);
		}else if(v.getId()==R.id.layout_my_item_zjll){
			Intent mIntent=new Intent();
			mIntent.setClass(getActivity(), RecentBrowseMainActivity.class);
			getActivity().startActivity(mIntent);
		}else if(v.getId()==R.id.layout_my_item_wdtq){
			Intent mIntent=new Intent();
			if (VisitApp.currentUser == null) {
				mIntent.setClass(getActivity(), LoginActivity.class);
			} else {
				mIntent.setClass(getActivity(), MyBuyMainActivity.class);
			}
			getActivity().startActivity(mIntent);
		}else if(v.getId()==R.id.layout_my_item_wdbd){
			Intent mIntent=new Intent();
			mIntent.setClass(getActivity(), BodanMainActivity.class);
			getActivity().startActivity(mIntent);
		}
	}
	
	/**
	 * EventBus registration comes before the two loads, so replies posted to the bus find this
	 * subscriber.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.layout_my_baoku);
		EventBus.getDefault().register(this);
		initViews();
		bindClickListeners();
		loadBaokuList();
		loadLikeList();
	}
	
	/**
	 * Pairs with the register in onCreate so the bus stops delivering to this fragment once it is
	 * destroyed.
	 */
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	/**
	 * Receives every LikeResponseBean posted on the default bus, so it first filters by poster
	 * class. A failed status or an empty list returns early and leaves the previous grid in place.
	 */
	public void onEventMainThread(final LikeResponseBean response) {
		if (null != response) {
			if (response.requestParams.posterClass != MyBaokuFragment.class) {
				return;
			}
			
			
			if (response.status!=0) {
				return;
			}
			if(response.data==null || response.data.isEmpty()){
				return;
			}
			
			// Each accepted reply replaces the adapter, and the click listener indexes the same
			// response.data the adapter was built from.
			likeGrid.setAdapter(new ItemGridAdapter(getActivity(), response.data));
			likeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					final Item item=response.data.get(position);
					// For G_DETAIL, dtype picks the detail screen, and each screen receives
					// opdetail as its id under its own extra key.
					if("G_DETAIL".equals(item.optype)){
						Intent iIntent=null;
						if("D_BOOK".equals(item.dtype)){
							iIntent=new Intent();
							iIntent.setClass(getActivity(), GujiDetailActivity.class);
							iIntent.putExtra("buuid", item.opdetail);
						}
						
						if("D_YIAN".equals(item.dtype)){
							iIntent=new Intent();
							iIntent.setClass(getActivity(), YianDetailActivity.class);
							iIntent.putExtra("auuid", item.opdetail);
						}
						
						if("D_FANGJI".equals(item.dtype)){
							iIntent=new Intent();
							iIntent.setClass(getActivity(), FangjiDetailActivity.class);
							iIntent.putExtra("fuuid", item.opdetail);
						}
						
						if("D_MED".equals(item.dtype)){
							iIntent=new Intent();
							iIntent.setClass(getActivity(), ZhongyaoDetailActivity.class);
							iIntent.putExtra("muuid", item.opdetail);
						}
						
						if("D_PFMF".equals(item.dtype)){
							iIntent=new Intent();
							iIntent.setClass(getActivity(), PianfangDetailActivity.class);
							iIntent.putExtra("pmuuid", item.opdetail);
						}
						
						if("D_JINGLUO".equals(item.dtype)){
							iIntent=new Intent();
							iIntent.setClass(getActivity(), JingluoDetailActivity.class);
							iIntent.putExtra("jluuid", item.opdetail);
						}
						
						// symptom and disease details are started right away
						if("D_ZHENGZHUANG".equals(item.dtype)){
							Intent zzIntent=new Intent();
							zzIntent.setClass(getActivity(), ZzDetailActivity.class);
							zzIntent.putExtra("zzuuid", item.opdetail);
							startActivity(zzIntent);
						}
						
						if("D_DISEASE".equals(item.dtype)){
							Intent jbIntent=new Intent();
							jbIntent.setClass(getActivity(), JbDetailActivity.class);
							jbIntent.putExtra("jbuuid", item.opdetail);
							startActivity(jbIntent);
						}
						
						// Stays null when dtype matches none of the six pending cases, or when it
						// is one of the two types started above; then nothing more is started.
						if(iIntent!=null){
							startActivity(iIntent);
						}
					}
					
					// These optype checks are independent ifs; opdetail holds a category id,
					// search keywords or a URL depending on which one matches.
					if("G_KIND".equals(item.optype)){
						Intent iIntent=new Intent(getActivity(),GujiListActivity.class);
						iIntent.putExtra("cuuid", item.opdetail);
						startActivity(iIntent);
					}
					
					if("G_SEARCH".equals(item.optype)){
						Intent iIntent=new Intent(getActivity(),SearchMainActivity.class);
						// sindex is passed to the search screen as its index extra.
						iIntent.putExtra("index", item.sindex);
						iIntent.putExtra("keywords", item.opdetail);
						startActivity(iIntent);
					}
					
					if("G_WEB".equals(item.optype)){
						Intent iIntent=new Intent(getActivity(),WebViewActivity.class);
						iIntent.putExtra("url", item.opdetail);
						startActivity(iIntent);
					}
				}
			});
		}
	}
	
	private LinearLayout cardContainer;
	private GridLayout gridLayout;

	/**
	 * Pixel values set in initViews: the gap and margin come from 20 dp and 5 dp, and cellWidth is
	 * derived from the screen width.
	 */
	private int gapPx;
	private int marginPx;
	private int cellWidth;
	
	/**
	 * Same filtering as the like handler. On success it clears the card grid and inflates one
	 * item_baoku card per entry, in the order of bean.data.
	 */
	public void onEventMainThread(final BaokuListResponseBean bean) {
		if (null != bean) {
			if (bean.requestParams.posterClass != MyBaokuFragment.class) {
				return;
			}
			
			
			if (bean.status!=0) {
				return;
			}
			if(bean.data==null || bean.data.isEmpty()){
				return;
			}
			
			
			gridLayout.removeAllViews();
			for (final BaokuListResponseBean.BaokuListInternalResponseBean entry : bean.data) {
				
				// Inflated without a parent, so the layout attributes on the root of item_baoku
				// are not applied when the view is created.
				View iView=LayoutInflater.from(getActivity()).inflate(R.layout.item_baoku, null);
				TextView tv1=(TextView)iView.findViewById(R.id.tv1);
				TextView tv2=(TextView)iView.findViewById(R.id.tv2);
				TextView tv3=(TextView)iView.findViewById(R.id.tv3);
				
				tv1.setText(entry.kname+" ");
				tv2.setText(entry.knumber);
				tv3.setText(entry.ktip);
				
				// ktype selects the main screen. Guji, yian and fangji open with index 1, the
				// other five types open with index 0, and an unknown ktype starts nothing.
				iView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent iIntent=null;
						if("BAOKU_GUJI".equals(entry.ktype)){
							iIntent=new Intent(getActivity(), GujiMainActivity.class);
							iIntent.putExtra("index", 1);
						}
						
						if("BAOKU_YIAN".equals(entry.ktype)){
							iIntent=new Intent(getActivity(), YianMainActivity.class);
							iIntent.putExtra("index", 1);
						}
						
						if("BAOKU_FANGJI".equals(entry.ktype)){
							iIntent=new Intent(getActivity(), FangjiMainActivity.class);
							iIntent.putExtra("index", 1);
						}
						
						if("BAOKU_MED".equals(entry.ktype)){
							iIntent=new Intent(getActivity(), ZyMainActivity.class);
							iIntent.putExtra("index", 0);
						}
						
						if("BAOKU_PFMF".equals(entry.ktype)){
							iIntent=new Intent(getActivity(), PianfangMainActivity.class);
							iIntent.putExtra("index", 0);
						}
						
						if("BAOKU_JINGLUO".equals(entry.ktype)){
							iIntent=new Intent(getActivity(), JingluoMainActivity.class);
							iIntent.putExtra("index", 0);
						}
						
						if("BAOKU_ZHENGZHUANG".equals(entry.ktype)){
							iIntent=new Intent(getActivity(), ZzbkMainActivity.class);
							iIntent.putExtra("index", 0);
						}
						
						if("BAOKU_DISEASE".equals(entry.ktype)){
							iIntent=new Intent(getActivity(), JbbkMainActivity.class);
							iIntent.putExtra("index", 0);
						}
						if(iIntent!=null){
							startActivity(iIntent);
						}
					}
				});
				gridLayout.addView(iView);
			} 
		}
	}
}
