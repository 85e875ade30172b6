/*
 * Application subclass that sets up process-wide state at startup and reacts to login and server
 * responses. onCreate fills the static screen, version and device fields, loads the cached user,
 * and creates the HTTP executor and the image libraries. It also registers itself on the default
 * EventBus, so the two onEventMainThread methods receive posted LoginSuccessEvent and
 * NewBaseResponseBean objects. A successful login response stores the token as the client id. A
 * status of 1002 runs logout, which clears the token, client id, push service and cached user
 * tables, and then the login screen is opened.
 */
package com.rennevan.visit.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import app.prefs.ClientIdStore;
import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.eventbus.LogoutRefreshEvent;
import com.lannevo.zyzk.eventbus.Node;
import com.lannevo.zyzk.model.BodanCache;
import com.lannevo.zyzk.model.BrowseCache;
import com.lannevo.zyzk.ui.LoginActivity;
import com.iflytek.cloud.SpeechUtility;
import com.igexin.sdk.PushManager;
import com.leon.channel.helper.ChannelReaderUtil;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.eventbus.LoginSuccessEvent;
import com.rennevan.visit.http.HttpExecutor;
import com.rennevan.visit.http.requestBean.YfSubmitInternalBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.PlanResponseBean;
import com.rennevan.visit.model.UserInfo;
import com.rennevan.visit.util.AppConfigUtil;
import com.rennevan.visit.util.ImageLoadUtils;
import com.rennevan.visit.util.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * filename:VisitApp
 */
public class VisitApp extends Application {

    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static VisitApp instance;

    /**
     * 当前的随访计划信息
     */
    public PlanResponseBean.PlanInternalResponseBean currentPlan;

    public static VisitApp getInstance() {
        return instance;
    }

    public HttpExecutor httpExecutor;

    public static int screenWidth;

    public static int screenHeight;

    public static float screenDensity;

    public static String ccbVersion;

    public static String deviceToken;

    /**
     * Session token, reset to empty by logout and saved as the client id after a successful login
     * response.
     */
    public static String token = "";

    /**
     * 取当前登录用户信息
     *
     * @return
     */
    public static UserInfo getCurrentUser() {
        // Loads the user with id 0 from the data cache whenever no user is held, for example after
        // logout has set the field to null.
        if (currentUser == null) {
            currentUser = DataCacheManager.getInstance(getInstance()).selectByID(UserInfo.class, 0);

        }
        return currentUser;
    }

    public static UserInfo currentUser;


    private FinalBitmap bitmapUtils;

    /**
     * 初始化屏幕尺寸信息
     */
    private void initScreenMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        screenDensity = dm.density;
        String sizeInfo = screenWidth+""+ screenHeight;
    }

    /**
     * 取图片加载库对象
     *
     * @return
     */
    public FinalBitmap getBitmapUtils() {
        // Creates the library on first use, so callers get an instance even before onCreate has
        // called initBitmapUtils.
        initBitmapUtils();
        return bitmapUtils;
    }

    public List<Node> eventNodes;

    public List<YfSubmitInternalBean> pendingSubmits = new ArrayList<YfSubmitInternalBean>();


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so that classes in secondary dex files can
        // be loaded during the rest of startup.
        MultiDex.install(this);
    }

    /**
     * 初始化图片加载库
     */
    public void initBitmapUtils() {
        // The guard keeps a single FinalBitmap instance across the repeated calls from onCreate
        // and getBitmapUtils.
        if (bitmapUtils == null) {
            bitmapUtils = FinalBitmap.create(this);
            bitmapUtils.configBitmapLoadThreadSize(5);// 最大同时线程下载数量
            bitmapUtils.configMemoryCachePercent(0.6f);// 缓存区占内存大小
        }
    }

    /**
     * 退出登录
     */
    public void logout() {
        //清理全局变量中的token
        token = "";
        ClientIdStore.getInstance(getApplicationContext()).saveClientId("");
        // 停止push
        PushManager.getInstance().stopService(getApplicationContext());

        //清理数据
        DataCacheManager.getInstance(this).clearTableDataCache(UserInfo.class);
        DataCacheManager.getInstance(this).clearTableDataCache(BrowseCache.class);
        DataCacheManager.getInstance(this).clearTableDataCache(BodanCache.class);
        // Setting the field to null makes the next getCurrentUser call read the cache again, and
        // its UserInfo table has just been cleared.
        currentUser = null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //获取渠道号
        String channel = ChannelReaderUtil.getChannel(getApplicationContext());
        Log.d("channel", "channel = "+(TextUtils.isEmpty(channel) ? "unknown" : channel));

        //bugly 崩溃信息统计
        CrashReport.initCrashReport(getApplicationContext(), "", false);
        //init data
        instance = (VisitApp) getApplicationContext();

        // Registration lets the onEventMainThread methods below receive events on the main thread
        // until onTerminate unregisters them.
        EventBus.getDefault().register(this);
        //init config
        AppConfigUtil.init(this);


        //获取ccb版本号
        ccbVersion = AppConfigUtil.getVersionName(this);
        Log.d("", "ccbversion = "+ccbVersion);

        AppConfigUtil.refresh(this);

        initScreenMetrics();
        initBitmapUtils();

        deviceToken = ImageLoadUtils.getDeviceId(this);

        //初始化用户信息相关
        currentUser = DataCacheManager.getInstance(this).selectByID(UserInfo.class, 0);
        httpExecutor = new HttpExecutor(getApplicationContext());

        initSdkConfig(getApplicationContext());
        // 科大讯飞语音初始化
        SpeechUtility.createUtility(VisitApp.this, "appid=your_app_id");

    }
    /**
     * Push registration happens only after a login success event, and logout stops the push
     * service again.
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        //登陆成功后注册个推sdk
        // 注册 SDK 服务（个推）
        PushManager.getInstance().initialize(this.getApplicationContext());

    }

    @Override
    public void onTerminate() {
        //注销EventBus
        EventBus.getDefault().unregister(this);
        super.onTerminate();
    }

    public void onEventMainThread(NewBaseResponseBean result) {
        if(result == null) {
            return;
        }
        // Login responses are handled first. A failed login (non-zero status) returns here, so it
        // neither triggers the 1002 logout nor shows a toast. A successful login stores the
        // current token as the client id and then returns at the status check below.
        if(result.requestParams.url.equals(ApiUrls.LOGIN_URL)) {
            if(result.status != 0) {
                return;
            }
            ClientIdStore.getInstance(getApplicationContext()).saveClientId(token);
        }
        int code = result.status;// 获取异常码
        // Status 0 means the request succeeded, so nothing more is done.
        if(code == 0) {// 返回码是0返回真实数据
            return;
        }
        // 重新登录
        if(1002 == code ) {
            //注销当前登录状态
            logout();
            // Status 1002 forces a new login: local session data is cleared, listeners are told
            // through LogoutRefreshEvent, and LoginActivity is started.
            EventBus.getDefault().post(new LogoutRefreshEvent());
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context rather than from an activity.
            startActivity(new Intent(getApplicationContext(), LoginActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        // 显示提示信息
        if(!TextUtils.isEmpty(result.statusText)) {
            // Any non-zero status that carries a status text shows that text as a toast, including
            // 1002 after the login screen is opened.
            ToastUtils.showToast(this, result.statusText);
        }
    }

    private void initSdkConfig(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Skips setup when the ImageLoader singleton is already configured, so a second call does
        // not initialise it again.
        if(!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        }
    }
}
