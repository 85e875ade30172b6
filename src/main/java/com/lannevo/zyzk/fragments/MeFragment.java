/*
 * Builds the "me" tab, showing either the signed-in user's name, signature, avatar, VIP expiry and
 * coupon count, or a guest placeholder. Fresh data comes from two GET requests (user info and
 * coupon count). Their responses return as EventBus events on the main thread, and a response is
 * handled only when its posterClass is MeFragment. The static VisitApp.currentUser decides each
 * branch: null means guest, so most rows open LoginActivity and no request is sent. Login, logout,
 * profile-edit, avatar and payment events trigger the matching redraw or reload, and the scanner
 * is opened only after the camera permission passes through EasyPermissions.
 */
package com.lannevo.zyzk.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.eventbus.ChangeBaseInfoEvent;
import com.lannevo.zyzk.eventbus.LogoutRefreshEvent;
import com.lannevo.zyzk.eventbus.PaySuccessEvent;
import com.lannevo.zyzk.ui.BillActivity;
import com.lannevo.zyzk.ui.CouponsListActivity;
import com.lannevo.zyzk.ui.LoginActivity;
import com.lannevo.zyzk.ui.MobileBdActivity;
import com.lannevo.zyzk.ui.PatInfoActivity;
import com.lannevo.zyzk.ui.QRCodeShowActivity;
import com.lannevo.zyzk.ui.VipCenterActivity;
import com.lannevo.zyzk.ui.WalletMainActivity;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.eventbus.ChangeAvatarEvent;
import com.rennevan.visit.eventbus.LoginSuccessEvent;
import com.rennevan.visit.fragments.BaseFragment;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.http.responseBean.CoupousCountResponseBean;
import com.rennevan.visit.http.responseBean.UserInfoResponseBean;
import com.rennevan.visit.model.UserInfo;
import com.rennevan.visit.ui.AboutUsActivity;
import com.rennevan.visit.ui.FeedbackActivity;
import com.rennevan.visit.ui.ImageViewGestureUI;
import com.rennevan.visit.ui.MipcaActivityCapture;
import com.rennevan.visit.ui.SetActivity;
import com.rennevan.visit.ui.WebViewActivity;
import com.rennevan.visit.util.DateUtils;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 我的fragment
 * 
 */
@SuppressLint("CutPasteId") 
public class MeFragment extends BaseFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

	/**
	 * Registration with EventBus comes before the two requests, so their response events,
	 * delivered to the onEventMainThread handlers, have a subscriber when they arrive.
	 */
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.fragment_me_tt);
		// 注册eventbus
		EventBus.getDefault().register(this);
		// initViews must run before bindClickListeners, because that method dereferences the
		// fields it assigns and would throw NullPointerException on unset views.
		initViews();
		bindClickListeners();
		
		//加载用户详细信息
		loadUserInfo();
		//获取优惠券信息
		loadCoupons();
	}

	/**
	 * Unregistering pairs with the register call in onCreate; without it the bus would keep a
	 * reference to this fragment and keep invoking its handlers after it is destroyed.
	 */
	@Override public void onDestroy() {
		// 反注册eventbus
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	/**
	 * 处理登入成功消息
	 * @param event
	 */
	public void onEventMainThread(LoginSuccessEvent event) {
		// After login, the cached currentUser is drawn first; the two requests then fetch fresh
		// details, which redraw the view again when their responses arrive.
		refreshUserInfoView();
		
		loadUserInfo();
		//获取优惠券信息
		loadCoupons();
	}


	/**加载用户详细信息**/
	private void loadUserInfo() {
        // Guests send nothing, so the view keeps the guest state that refreshUserInfoView set.
        if(VisitApp.currentUser != null) {
    		//发送请求
    		ConfigOption configOption = new ConfigOption();
    		// No error tip is shown for this background load; a response with a non-zero status is
    		// ignored by onEventMainThread(UserInfoResponseBean).
    		configOption.showErrorTip = false;
    		// The response comes back through onEventMainThread(UserInfoResponseBean), which
    		// accepts only beans whose requestParams.posterClass is MeFragment.
    		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.USER_INFO_URL, UserInfoResponseBean.class, this, configOption);
        }
	}

	/**
	 * Each of these views shares this fragment as its listener, and onClick dispatches on the view
	 * id; the close button, the title's right button and the avatar get their own anonymous
	 * listeners instead.
	 */
	private void bindClickListeners() {
		profileLayout.setOnClickListener(this);
		vipLayout.setOnClickListener(this);
		billLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		scanLayout.setOnClickListener(this);
		qrcodeLayout.setOnClickListener(this);
		couponsLayout.setOnClickListener(this);
		inviteLayout.setOnClickListener(this);
		walletLayout.setOnClickListener(this);
		fanxianLayout.setOnClickListener(this);
		bdTextView.setOnClickListener(this);
	}

	private TextView titleView;

	private TextView rightTextView;
	
	/** 个人信息布局*/
	View profileLayout;
	
	/** vip布局**/
	private View vipLayout;
	
	/**我的钱包布局**/
	private View walletLayout;
	
	/** 我的账单布局**/
	private View billLayout;
	
	/** 我的返现布局**/
	private View fanxianLayout;
	
	/** 意见反馈**/
	private View feedbackLayout;
	
	/**关于我们布局**/
	private View aboutLayout;
	
	/**扫一扫布局**/
	private View scanLayout;
	
	/**我的二维码布局**/
	private View qrcodeLayout;
	
	/**邀请好友布局**/
	private View inviteLayout;
	
	/** 昵称**/
	private TextView nameView;
	
	/**签名，未登录时为登录提示**/
	private TextView departmentView;

	/**头像**/
	ImageView avatarView;
	
	//vip权限描述
	private TextView vipTipView;
	
	/**优惠券布局**/
	private View couponsLayout;
	
	/**
	 * Shows the coupon count in orange when coupons exist, and otherwise, or for guests,
	 * no_coupons_tip in the normal text colour.
	 */
	private TextView couponsTipView;
	
	/**绑定手机布局**/
	private View bdLayout;
	
	/**关闭按钮**/
	private ImageView closeButton;
	
	/**绑定手机按钮**/
	private TextView bdTextView;

	/**
	 * refreshUserInfoView is called partway through, so every view it touches (bdLayout, avatar,
	 * name, department, VIP tip and coupon tip) must already be found before that call.
	 */
	private void initViews() {
		
		vipTipView = findViewInContent(R.id.tv_vip_tip);
		couponsTipView = findViewInContent(R.id.tv_coupons_tip);
		
		titleView = findViewInContent(R.id.title_name);
		titleView.setText(getString(R.string.tab_me));
		
		profileLayout = findViewInContent(R.id.layout_me_profile);
		billLayout = findViewInContent(R.id.layout_my_item_wdzd);
		vipLayout = findViewInContent(R.id.layout_my_item_vip);
		feedbackLayout = findViewInContent(R.id.layout_my_item_yjfk);
		aboutLayout = findViewInContent(R.id.layout_my_item_gywm);
		scanLayout = findViewInContent(R.id.layout_my_item_sys);
		qrcodeLayout = findViewInContent(R.id.layout_my_item_wdewm);
		couponsLayout = findViewInContent(R.id.layout_my_item_coupous);
		inviteLayout = findViewInContent(R.id.layout_my_item_invite);
		bdLayout = findViewInContent(R.id.layout_bd);
		fanxianLayout = findViewInContent(R.id.layout_my_item_fanxian);
		walletLayout = findViewInContent(R.id.layout_my_item_wallet);
		bdTextView = findViewInContent(R.id.tv_bd);
		
		closeButton = findViewInContent(R.id.iv_close);
		// Closing only hides the bind-phone banner for now; the next refreshUserInfoView shows it
		// again while the user still has no bound mobile.
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				bdLayout.setVisibility(View.GONE);
			} 
		});
		
		avatarView = findViewInContent(R.id.me_iv_myhead);
		nameView = findViewInContent(R.id.tv_username);
		departmentView = findViewInContent(R.id.tv_department);
		
		refreshUserInfoView();
		

		rightTextView = findViewInContent(R.id.right_tv);

		rightTextView.setVisibility(View.VISIBLE);
		rightTextView.setText("设置");
		// currentUser is read when the button is clicked, not at setup, so the same button opens
		// settings after a login without being rebound.
		rightTextView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Intent intent = new Intent();
				if (VisitApp.currentUser == null) {
					intent.setClass(getActivity(), LoginActivity.class);
				} else {
					intent.setClass(getActivity(), SetActivity.class);
				}
				startActivity(intent);
			}
		});
		
	}
	
	private static final String[] cameraPermissions = {
	    android.Manifest.permission.CAMERA
	};
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 16061 is handled here: the camera permission is checked again, and the
        // scanner opens only if it is now held; other codes just reach the superclass.
        if(requestCode == 16061) {
        	//一方面可以检查是否获取到了权限，另一方面可以去回话多次获取权限的回调
        	if(hasCameraPermission()) {
        		openScanner();
        	}
        }
    }
	
	/**
	 * Rows that need an account read currentUser at click time and start LoginActivity for guests
	 * instead of their target; VIP center and About open for anyone, and scan goes through the
	 * permission flow.
	 */
	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_me_profile:
			Intent intent = new Intent();
			if (VisitApp.currentUser == null) {
				intent.setClass(getActivity(), LoginActivity.class);
			} else {
				intent.setClass(getActivity(), PatInfoActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.layout_my_item_wdzd://我的账单
			Intent intent2 = new Intent();
			if (VisitApp.currentUser == null) {
				intent2.setClass(getActivity(), LoginActivity.class);
			} else {
				intent2.setClass(getActivity(), BillActivity.class);
			}
			startActivity(intent2);
			break;
		case R.id.layout_my_item_vip:
			Intent tmpIntent = new Intent();
			tmpIntent.setClass(getActivity(), VipCenterActivity.class);
			startActivity(tmpIntent);
			break;
		case R.id.layout_my_item_yjfk://意见反馈
			Intent intent5 = new Intent();
			if (VisitApp.currentUser == null) {
				intent5.setClass(getActivity(), LoginActivity.class);
			} else {
				intent5.setClass(getActivity(), FeedbackActivity.class);
			}
			startActivity(intent5);
			break;
		case R.id.layout_my_item_gywm://关于我们
			Intent intent6 = new Intent();
			intent6.setClass(getActivity(), AboutUsActivity.class);
			getActivity().startActivity(intent6);
			break;
		case R.id.layout_my_item_sys://扫一扫，扫描二维码
			requestCameraPerm();
			break;
		case R.id.layout_my_item_wdewm://我的二维码
			Intent qrcodeIntent = new Intent();
			if (VisitApp.currentUser == null) {
				qrcodeIntent.setClass(getActivity(), LoginActivity.class);
			} else {
				qrcodeIntent.setClass(getActivity(), QRCodeShowActivity.class);
			}
			startActivity(qrcodeIntent);
			break;
		case R.id.layout_my_item_coupous://优惠券链接
			Intent couponsIntent = new Intent();
			if (VisitApp.currentUser == null) {
				couponsIntent.setClass(getActivity(), LoginActivity.class);
			} else {
				couponsIntent.setClass(getActivity(), CouponsListActivity.class);
			}
			startActivity(couponsIntent);
			break;
		case R.id.layout_my_item_invite://邀请好友
			Intent iInviteIntent = new Intent();
			if (VisitApp.currentUser == null) {
				iInviteIntent.setClass(getActivity(), LoginActivity.class);
			} else {
				iInviteIntent.setClass(getActivity(), WebViewActivity.class);
				// Guests never reach this branch, so getUuid is never called on a null user; the
				// page URL becomes INVITE_URL + "?uuid=" + the user's uuid.
				iInviteIntent.putExtra("url", ApiUrls.INVITE_URL + "?uuid=" + VisitApp.currentUser.getUuid());
			}
			startActivity(iInviteIntent);
			break;
		case R.id.tv_bd://绑定手机
			Intent bdIntent = new Intent();
			if(VisitApp.currentUser == null) {
				bdIntent.setClass(getActivity(), LoginActivity.class);
			}else {
				bdIntent.setClass(getActivity(), MobileBdActivity.class);
			}
			startActivity(bdIntent);
			break;
		case R.id.layout_my_item_wallet://我的钱包
			Intent walletIntent = new Intent();
			if(VisitApp.currentUser == null) {
				walletIntent.setClass(getActivity(), LoginActivity.class);
			}else {
				walletIntent.setClass(getActivity(), WalletMainActivity.class);
			}
			startActivity(walletIntent);
			break;
		case R.id.layout_my_item_fanxian://我的返现
			Intent fanxianIntent = new Intent();
			if (VisitApp.currentUser == null) {
				fanxianIntent.setClass(getActivity(), LoginActivity.class);
			} else {
				fanxianIntent.setClass(getActivity(), WebViewActivity.class);
				// Built the same way as the invite link, but from CASHBACK_URL: CASHBACK_URL +
				// "?uuid=" + the user's uuid.
				fanxianIntent.putExtra("url", ApiUrls.CASHBACK_URL + "?uuid=" + VisitApp.currentUser.getUuid());
			}
			startActivity(fanxianIntent);
			break;
		default:
			break;
		}
	}
	
	//打开扫描界面
	private void openScanner() {
		Intent intent = new Intent();  
        intent.setClass(getActivity(), MipcaActivityCapture.class);  
        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing scanner instance in the
        // task instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
        // Because the host activity starts the scanner with request code 1, its result goes to the
        // activity's onActivityResult, not to this fragment's.
        getActivity().startActivityForResult(intent, 1);
	}
	
	/**
	 * Checks if we have permission to use the camera.
	 *
	 * @return true if we have camera permission
	 */
	private boolean hasCameraPermission() {
	    return EasyPermissions.hasPermissions(getActivity(), cameraPermissions);
	}
	
    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions leads to onPermissionsGranted or onPermissionsDenied, and
        // after a grant of request 124 it calls the method annotated @AfterPermissionGranted(124)
        // again.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    
	/**
	 * Code 124 ties the request to this annotation, so after the user grants the camera permission
	 * this method runs again and takes the first branch; the string is the rationale shown to the
	 * user.
	 */
	@AfterPermissionGranted(124)
	public void requestCameraPerm() {
	    if (hasCameraPermission()) {
	        openScanner();
	    } else {
	        EasyPermissions.requestPermissions(this, "识别二维码需要开启相机权限",
	                124, cameraPermissions);
	    }
	}
	
	/**
	 * Left empty because a grant is already handled by re-invoking requestCameraPerm through the
	 * annotation.
	 */
	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
	}
	
	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
	    // (Optional) Check whether the user denied permissions and checked NEVER ASK AGAIN.
	    // This will display a dialog directing them to enable the permission in app settings.
	    if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
	    	AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
	        builder.setTitle(R.string.rationale_title);
	        builder.setRationale(R.string.rationale_permission_ask_again);
	        builder.build().show();;
	    }else {
	    	openScanner();
	    }
	}
	
	/**刷新用户登录信息**/
	private void refreshUserInfoView() {
		// The captured ui is used by the avatar click listener, so that listener opens the picture
		// path as it was at this refresh.
		final UserInfo ui = VisitApp.currentUser;
		VisitApp.getInstance().getBitmapUtils();
		// For a signed-in user the bind banner shows only when no mobile is bound, and an empty
		// signature falls back to "暂无签名".
		if (ui != null) {
			if(!VisitApp.currentUser.isIsbdmobile()) {
				bdLayout.setVisibility(View.VISIBLE);
			}else {
				bdLayout.setVisibility(View.GONE);
			}
			loadAvatar(ui.getRealpath());
			nameView.setText(ui.getName());
			departmentView.setText(TextUtils.isEmpty(ui.getSign()) ? "暂无签名": ui.getSign());
			avatarView.setClickable(true);
			avatarView.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ImageViewGestureUI.class);
					intent.putExtra("picUrl", ui.getRealpath());
					getActivity().startActivity(intent);
				} 
			});
		}else {
			// The VIP and coupon tips are reset too; otherwise values drawn from the last
			// responses would stay visible after logout.
			bdLayout.setVisibility(View.GONE);
		
			nameView.setText("游客");
			departmentView.setText("登录/注册");
			avatarView.setClickable(false);
			avatarView.setImageBitmap(null);
			vipTipView.setText(getString(R.string.vip_tip));
			couponsTipView.setTextColor(getActivity().getResources().getColor(R.color.set_text_color));
			couponsTipView.setText(getString(R.string.no_coupons_tip));
		}
	}
	
	/**加载头像**/
	private void loadAvatar(String url) {
		// Full http or https URLs are used unchanged. Any other value, including an empty one, is
		// treated as an image id: "abc" becomes IMAGE_URL + "?id=abc&s=0&w=200&h=200".
		if(!TextUtils.isEmpty(url)&&url.startsWith("http")) {
			VisitApp.getInstance().getBitmapUtils().display(avatarView, url, new BitmapDisplayConfig());
		}else {
			// 非完整地址时按图片id拼接下载地址
			String baseUrl = ApiUrls.IMAGE_URL;
			url = baseUrl + "?id=" + url +"&s=0&w=200&h=200";
			VisitApp.getInstance().getBitmapUtils().display(avatarView, url, new BitmapDisplayConfig());
		}
	}
	
	/**
	 * 处理基本信息修改
	 * @param event
	 */
	public void onEventMainThread(ChangeBaseInfoEvent event) {
		//刷新用户信息
		refreshUserInfoView();
	}
	
	/**
	 * 处理登出消息
	 * @param event
	 */
	public void onEventMainThread(LogoutRefreshEvent event) {
		//刷新用户信息
		refreshUserInfoView();
	}
	
	/**
	 * 支付成功后，重新加载用户信息
	 * @param event
	 */
	public void onEventMainThread(PaySuccessEvent event) {
		// A payment can change VIP status and coupons, so both requests are sent again; the view
		// is redrawn in their response handlers.
		loadUserInfo();
		//获取优惠券信息
		loadCoupons();
	}
	
	//获取优惠券
	private void loadCoupons() {
        // Guests get the no-coupons tip at once, without a request.
        if(VisitApp.currentUser != null) {
    		//发送请求
    		ConfigOption configOption = new ConfigOption();
    		configOption.showErrorTip = false;
    		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.COUPONS_COUNT_URL, CoupousCountResponseBean.class, this, configOption);
        }else {
			couponsTipView.setTextColor(getActivity().getResources().getColor(R.color.set_text_color));
			couponsTipView.setText(getString(R.string.no_coupons_tip));
        }
	}
	
	/**
	 * 处理修改头像
	 * @param avatarEvent
	 */
	public void onEventMainThread(ChangeAvatarEvent avatarEvent) {
		// The avatar is reloaded only when a path exists; no other field is touched.
		UserInfo ui = VisitApp.currentUser;
		if(ui != null && ui.getRealpath() != null) {
			loadAvatar(VisitApp.currentUser.getRealpath());
		}
	}
	
	/**
	 * 接收用户详细信息
	 * @param responseBean
	 */
	public void onEventMainThread(UserInfoResponseBean responseBean) {
		// Any null bean, bean from another poster, non-zero status or missing data returns early
		// without changing the view or the stored user.
		if(responseBean == null) {
			return ;
		}
		//判断是否是该页面的请求
		if(!(responseBean.requestParams.posterClass == MeFragment.class)) {
			return ; 
		}
		
		if(responseBean.status != 0) {
			return ;
		}
		
		UserInfoResponseBean.UserInfoInternBean info = responseBean.data;
		if(info == null) {
			return ;
		}
		
		
		//更新到vip描述
		if(info.isvip && info.vetime > 0) {
			vipTipView.setText(DateUtils.formatDate(info.vetime) + "到期");
		}else {
			vipTipView.setText(getString(R.string.vip_tip));
		}
		
		
		
		//清除缓存
		DataCacheManager.getInstance(getActivity()).clearTableDataCache(UserInfo.class);
		
		// Only mobile, VIP flag, avatar path, name and signature are copied into the shared
		// currentUser; all other fields, such as the bound-mobile flag, keep their values.
		VisitApp.currentUser.setMobile(info.mobile);
		VisitApp.currentUser.setIsvip(info.isvip);
		VisitApp.currentUser.setRealpath(info.realpath);
		
		VisitApp.currentUser.setName(info.name);
		VisitApp.currentUser.setSign(info.sign);
				
		//保存当前用户信息
		DataCacheManager.getInstance(getActivity()).saveUserInfo(VisitApp.currentUser);
		
		refreshUserInfoView();
	}
	
	/**
	 * Uses the same null, posterClass and status checks as the user-info handler.
	 */
	public void onEventMainThread(CoupousCountResponseBean responseBean) {
		if(responseBean == null) {
			return ;
		}
		//判断是否是该页面的请求
		if(!(responseBean.requestParams.posterClass == MeFragment.class)) {
			return ; 
		}
		
		if(responseBean.status != 0) {
			return ;
		}
		
		CoupousCountResponseBean.CoupousCountInternalResponseBean info = responseBean.data;
		
		//更新到优惠券描述
		if(info != null && info.coupouscount > 0) {
			couponsTipView.setTextColor(getActivity().getResources().getColor(R.color.orange));
			couponsTipView.setText("有" + info.coupouscount + "张优惠券可用");
		}else{
			couponsTipView.setTextColor(getActivity().getResources().getColor(R.color.set_text_color));
			couponsTipView.setText(getString(R.string.no_coupons_tip));
		}
	}
	
	
}
