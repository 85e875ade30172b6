/*
 * Lets the user write an essay and save it to the server with optional photos, recorded voice
 * clips, a chosen weather icon, a tag and the current location. onCreate requests the weather
 * list, which is shown as pages of eight icons in a grid pager, and asks for a location fix;
 * replies arrive as event-bus callbacks on the main thread. Photo and voice lists are edited in
 * other screens and come back as ChangeFilePathsEvent and ChangeVoiceFilePathsEvent, replacing the
 * lists held here. Saving has two steps: the essay and its images go first, and once the server
 * returns the new essay id any voice clips not yet uploaded are sent.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.http.api.config.ApiUrls;
import app.location.LocationHelper;

import com.google.gson.Gson;

import com.baidu.location.BDLocation;
import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.ChangeFilePathsEvent;
import com.rennevan.visit.eventbus.ChangeVoiceFilePathsEvent;
import com.rennevan.visit.http.requestBean.EssaysSubmitBean;
import com.rennevan.visit.http.requestBean.EssaysSubmitRequestBean;
import com.rennevan.visit.http.requestBean.EssaysVoiceUploadRequestBean;
import com.rennevan.visit.http.requestBean.VoiceDataUploadBean;
import com.rennevan.visit.http.responseBean.EssaysSaveResponseBean;
import com.rennevan.visit.http.responseBean.EssaysVoiceSaveResponseBean;
import com.rennevan.visit.http.responseBean.SsVoiceListInternalResponseBean;
import com.rennevan.visit.http.responseBean.WeatherListResponseBean;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.CirclePageIndicator;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public class EssaysEditActivity extends BaseActivity {
    private RelativeLayout picLayout, weatherLayout, voiceLayout, tagLayout;
    private TextView picBadge, tagBadge, voiceBadge, weatherBadge;
    private RelativeLayout viewpagerContainer;
    private EditText tagEdit, contentEdit;
    /**
     * Toggle states for the tag box and the weather pager; each click flips the flag and shows or
     * hides the matching container.
     */
    private boolean tagVisible, weatherVisible;
    private LinearLayout tagLayoutContainer;

    private ImageView weatherImage; //天气
    private TextView locationText; //定位
    private ViewPager viewPager;
    /**
     * Number of weather pages, recomputed in populatePager and used to hide the page indicator
     * when there is only one page.
     */
    private int pageCount; //天气分页
    private CirclePageIndicator pagerIndicator;

    /**
     * Holds the whole weather list from the last successful response; each grid page copies its
     * own slice of eight from it.
     */
    private List<WeatherListResponseBean.WeatherListInternalResponseBean> weatherList = new ArrayList<>(); //天气列表
    private FinalBitmap bitmap = VisitApp.getInstance().getBitmapUtils();


    /**
     * Replaced as a whole by each ChangeFilePathsEvent and passed to the photo editor; submitEssay
     * turns each entry into a File to upload.
     */
    private ArrayList<String> filePaths = new ArrayList<>(); //本地图片路径地址
    /**
     * Replaced by each ChangeVoiceFilePathsEvent; entries with an empty vrealpath and a non-empty
     * localpath are the ones uploadVoices still sends.
     */
    private List<SsVoiceListInternalResponseBean> voiceList = new ArrayList<>(); //本地语音路径地址
    /**
     * Last fix delivered to the location callback; while it is null, submitEssay sends placeholder
     * city and place names.
     */
    private BDLocation location;
    /**
     * Set when a weather icon in the grid is tapped; null means no weather was picked and the
     * three weather fields are sent as empty strings.
     */
    private WeatherListResponseBean.WeatherListInternalResponseBean selectedWeather; //天气

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_essays_edit, "随笔");
        initViews();
        // The weather list is requested with this activity as poster, which the callback checks so
        // it can ignore replies meant for other screens.
        mHttpExecutor.executeGetRequest(ApiUrls.WEATHER_LIST_URL, WeatherListResponseBean.class, this, null);
        LocationHelper helper = new LocationHelper(getApplicationContext());
        helper.requestLocation();
    }

    //天气列表回调
    public void onEventMainThread(WeatherListResponseBean bean) {
        // Other screens receive this event type too, so only replies whose posterClass is this
        // activity are handled; a non-zero status or an empty list leaves the previous weather
        // list in place.
        if (bean == null || bean.requestParams.posterClass != EssaysEditActivity.class) {
            return;
        }
        if (0 != bean.status) {
            return;
        }
        if (bean.data == null || bean.data.isEmpty()) {
            return;
        }
        weatherList.clear();
        weatherList.addAll(bean.data);
        // The pager is rebuilt before the indicator is attached, so the indicator reads the new
        // adapter's page count.
        populatePager(viewPager);
        pagerIndicator.setViewPager(viewPager);
        pagerIndicator.setVisibility(pageCount > 1 ? View.VISIBLE : View.INVISIBLE);
    }


    private void initViews() {
        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setText("保存");
        title_right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only starts the save; the screen closes later in the save callbacks.
                submitEssay();
            }
        });
        viewpagerContainer = (RelativeLayout) findViewById(R.id.viewpager_container);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pagerIndicator = (CirclePageIndicator) findViewById(R.id.pager_indicator);
        picLayout = (RelativeLayout) findViewById(R.id.pic_layout);
        picLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EssaysEditActivity.this, EssaysPicEditActivity.class);
                // The current list is sent so the photo editor starts from what was already
                // chosen; its result comes back as a ChangeFilePathsEvent.
                intent.putStringArrayListExtra("filePaths", filePaths);
                startActivity(intent);
            }
        });
        weatherLayout = (RelativeLayout) findViewById(R.id.weather_layout);
        weatherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
        voiceLayout = (RelativeLayout) findViewById(R.id.voice_layout);
        voiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EssaysEditActivity.this, EssaysEditVoiceActivity.class);
                // voiceList is an ArrayList, so the cast holds; the voice screen reads this extra
                // in onCreate and posts its edited list back when it is destroyed.
                intent.putExtra("voicefilePaths", (Serializable) voiceList);

                startActivity(intent);

            }
        });
        tagLayout = (RelativeLayout) findViewById(R.id.tag_layout);
        tagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagVisible = !tagVisible;
                tagLayoutContainer.setVisibility(tagVisible ? View.VISIBLE : View.GONE);
            }
        });

        picBadge = (TextView) findViewById(R.id.iv_new_pic);
        tagBadge = (TextView) findViewById(R.id.iv_new_tag);
        voiceBadge = (TextView) findViewById(R.id.iv_new_voice);
        weatherBadge = (TextView) findViewById(R.id.iv_new_weather);

        locationText = (TextView) findViewById(R.id.location_tv);
        tagLayoutContainer = (LinearLayout) findViewById(R.id.tag_ll);
        tagEdit = (EditText) findViewById(R.id.tag_edit);
        contentEdit = (EditText) findViewById(R.id.content_edit);

        weatherImage = (ImageView) findViewById(R.id.weather_iv);
        weatherImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weatherVisible = !weatherVisible;
                viewpagerContainer.setVisibility(weatherVisible ? View.VISIBLE : View.GONE);
            }
        });

    }

    //语音上传回调
    public void onEventMainThread(EssaysVoiceSaveResponseBean bean) {
        // Reply to uploadVoices and the last step of a save with voices: success shows the
        // confirmation, opens the essay list and closes this screen. A non-zero status leaves the
        // screen open with no message.
        if (bean == null || bean.requestParams.posterClass != EssaysEditActivity.class) {
            return;
        }
        if (0 != bean.status) {
            return;
        }
        ToastUtils.showToast(getApplicationContext(), "保存成功");
        startActivity(new Intent(EssaysEditActivity.this, EssaysListActivity.class));
        finish();
    }

    //添加随笔回调
    public void onEventMainThread(EssaysSaveResponseBean bean) {
        // The essay must be saved before its voices because the voice upload needs the essaysid
        // returned here. With no voice items the save is complete now; otherwise closing waits for
        // the voice upload reply.
        if (bean == null || bean.requestParams.posterClass != EssaysEditActivity.class) {
            return;
        }
        if (0 != bean.status) {
            return;
        }
        if (bean.data == null) {
            return;
        }
        if (voiceList.isEmpty()) {
            ToastUtils.showToast(getApplicationContext(), "保存成功");
            startActivity(new Intent(EssaysEditActivity.this, EssaysListActivity.class));
            finish();
        } else {
            uploadVoices(bean.data.essaysid);
        }
    }

    //接收 图片回调
    public void onEventMainThread(ChangeFilePathsEvent event) {
        // The event's list replaces the current one rather than adding to it; the badge shows the
        // count, e.g. three photos show "3", and is hidden when the list is empty.
        filePaths.clear();
        filePaths.addAll(event.list);
        if (filePaths.isEmpty()) {
            picBadge.setVisibility(View.GONE);
        } else {
            picBadge.setVisibility(View.VISIBLE);
            picBadge.setText(filePaths.size() + "");
        }
    }

    //接收语音回调
    public void onEventMainThread(ChangeVoiceFilePathsEvent event) {
        // Same replacement as for photos; an empty list hides the voice badge.
        voiceList.clear();
        voiceList.addAll(event.list);
        if (voiceList.isEmpty()) {
            voiceBadge.setVisibility(View.GONE);
        } else {
            voiceBadge.setVisibility(View.VISIBLE);
            voiceBadge.setText(voiceList.size() + "");
        }
    }


    /*初始化天气分页布局*/
    private void populatePager(ViewPager viewPager) {
        // Eight icons per page, rounded up: 17 weather entries give ceil(2.125) = 3 pages holding
        // 8, 8 and 1. The callback returns before reaching here when the list is empty.
        pageCount = (int) Math.ceil(weatherList.size() / 8f);
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < pageCount; i++) {
            GridView gridView = (GridView) LayoutInflater.from(this).inflate(R.layout.gif_grid, null);
            // Each grid gets its page index and slices weatherList itself, so weatherList must be
            // filled before this loop runs.
            gridView.setAdapter(new WeatherGridAdapter(i));
            views.add(gridView);
        }
        viewPager.setAdapter(new ViewListPagerAdapter(views));
    }

    /**
     * Keeps the latest fix for submitEssay and shows its address; a later fix overwrites the
     * earlier one.
     */
    public void onEventMainThread(BDLocation location) {
        // 设置定位数据
        locationText.setText(location.getAddrStr());
        this.location = location;
    }


    //提交信息(上传图片)
    private void submitEssay() {
        //检验输入框中的内容
        if (contentEdit.getText().toString().trim().isEmpty()) {
            // Content is the only required field; text made only of whitespace counts as empty.
            ToastUtils.showToast(getApplicationContext(), "请填写内容");
            return;
        }
        //收集要上传的图片文件
        List<File> files = new ArrayList<>();
        if (!filePaths.isEmpty()) {

            for (String path : filePaths) {
                // Each selected photo path becomes one File in the upload, in the same order as
                // filePaths.
                files.add(new File(path));
            }
        }
        EssaysSubmitBean bean = new EssaysSubmitBean();
        // Location and weather fall back independently: with no fix, city gets the unknown-city
        // text and the four place fields get the unknown-place text.
        bean.currentcity = location == null ? "未知城市" : location.getCity();
        bean.detail = contentEdit.getText().toString().trim();
        bean.iurealpath = selectedWeather == null ? "" : selectedWeather.iurealpath;
        bean.wkey = selectedWeather == null ? "" : selectedWeather.wkey;
        bean.wname = selectedWeather == null ? "" : selectedWeather.wname;
        bean.lname = location == null ? "未知地点" : location.getAddrStr();
        bean.sublocality = location == null ? "未知地点" : location.getDistrict();
        bean.subthor = location == null ? "未知地点" : location.getStreet();
        bean.thor = location == null ? "未知地点" : location.getStreet();
        bean.tag = tagEdit.getText().toString().trim();
        // The form is serialized to JSON and then Base64-encoded into the essays parameter;
        // Base64.DEFAULT breaks long output into lines.
        String content = new Gson().toJson(bean);
        EssaysSubmitRequestBean requestBean = new EssaysSubmitRequestBean();

        requestBean.essays = Base64.encodeToString(content.getBytes(), Base64.DEFAULT);
        //执行提交
        mHttpExecutor.executeUploadRequest(ApiUrls.ESSAYS_SAVE_URL, requestBean, files, EssaysSaveResponseBean.class, this, null);


    }


    /**
     * 上传录音
     */
    private boolean uploadVoices(int essaysid) {
        // Returns true only when an upload request was actually sent.
        if (voiceList == null || voiceList.isEmpty()) {
            return false;
        }
        Gson serializer = new Gson();
        List<String> vrealpaths = new ArrayList<>();
        List<Integer> vlengths = new ArrayList<>();
        List<File> voices = new ArrayList<>();
        // Only clips recorded locally and not yet on the server are sent, meaning an empty
        // vrealpath and a non-empty localpath. The name, length and file lists are filled
        // together, so index i in each refers to the same clip.
        for (SsVoiceListInternalResponseBean bean : voiceList) {
            if (TextUtils.isEmpty(bean.vrealpath) && !TextUtils.isEmpty(bean.localpath)) {
                File file = new File(bean.localpath);
                vrealpaths.add(file.getName());
                vlengths.add(bean.vlength);
                voices.add(file);
            }
        }
        if (!voices.isEmpty()) {
            // Names and lengths travel as Base64-encoded JSON in vdetails while the files form the
            // upload body; esid ties them to the essay saved just before.
            VoiceDataUploadBean voiceBean = new VoiceDataUploadBean();
            voiceBean.vlengths = vlengths;
            voiceBean.vrealpaths = vrealpaths;
            String json = serializer.toJson(voiceBean);
            EssaysVoiceUploadRequestBean requestBean = new EssaysVoiceUploadRequestBean();
            requestBean.filetype = 1;
            requestBean.esid = essaysid;
            requestBean.vdetails = Base64.encodeToString(json.getBytes(), Base64.DEFAULT);
            mHttpExecutor.executeUploadRequest(ApiUrls.ESSAYS_VOICE_SAVE_URL, requestBean, voices, EssaysVoiceSaveResponseBean.class, this, null);
            return true;
        }
        return false;
    }


    /**
     * 天气分页适配器
     */
    private static class ViewListPagerAdapter extends PagerAdapter {

        /**
         * Pages are built in advance by populatePager; the adapter only attaches and detaches
         * them.
         */
        private List<View> pages;

        public ViewListPagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view itself is returned as the page key, which is why isViewFromObject compares
            // by identity.
            container.addView(pages.get(position), 0);
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Non-static so it can read weatherList and set weatherImage and selectedWeather of the
     * enclosing activity.
     */
    private class WeatherGridAdapter extends BaseAdapter {

        private ArrayList<WeatherListResponseBean.WeatherListInternalResponseBean> items = new ArrayList<>();

        /**
         * Copies one page of weatherList: with 17 entries, page 1 takes indices 8 to 15; page 2
         * gives to = 24, past the end, so it takes subList(16, 17), a single entry.
         */
        public WeatherGridAdapter(int page) {
            int from = page * 8;
            final int to = from + 8;
            if (to > weatherList.size()) {
                from = 8 * page;
                List<WeatherListResponseBean.WeatherListInternalResponseBean> temp = weatherList.subList(from, weatherList.size());
                items.addAll(temp);
            } else {
                items.addAll(weatherList.subList(from, to));
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            GridItemHolder holder;
            // Recycled cells keep their holder in the view tag, so inflation and view lookups
            // happen once per cell view.
            if (convertView == null) {
                convertView = LayoutInflater.from(EssaysEditActivity.this).inflate(R.layout.weather_item, null);
                holder = new GridItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }
            StringBuilder sb = new StringBuilder();
            sb.append(ApiUrls.IMAGE_URL);
            // The icon is fetched from the image endpoint by its iurealpath id; the same URL is
            // reused for the large weather image when the icon is tapped.
            sb.append("?id=" + items.get(position).iurealpath);
            final String url = sb.toString();
            bitmap.display(holder.icon, url, new BitmapDisplayConfig());
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bitmap.display(weatherImage, url, new BitmapDisplayConfig());
                    // This is the only place a weather is chosen; submitEssay reads
                    // selectedWeather for the weather fields.
                    selectedWeather = items.get(position);
                }
            });
            holder.desc.setText(items.get(position).wname);
            return convertView;
        }
    }

    /**
     * Caches the icon and caption views of one grid cell.
     */
    static class GridItemHolder {
        public GridItemHolder(View view) {
            if (icon == null)
                icon = (ImageView) view.findViewById(R.id.gif_icon);
            if (desc == null)
                desc = (TextView) view.findViewById(R.id.gif_desc);
        }

        public ImageView icon;
        public TextView desc;
    }

}
