/*
 * Shows a doctor's profile and starts the actions offered from it. onCreate reads the doctor's uid
 * and name from the intent, builds the views, and requests the doctor's info. The
 * NewDocInfoResponseBean handler then fills the views and attaches click actions for consultation,
 * announcements, disease labels and patient sharing. The other handlers react to the share or
 * unshare result, the registration check and the free consultation request. Every handler acts
 * only when the response's posterClass is this activity and its status is 0.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.requestBean.PatientShareRequestBean;
import com.rennevan.visit.http.responseBean.DoctorPayResponseBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.NewDocInfoResponseBean;
import com.rennevan.visit.http.responseBean.RegistrationCheckResponseBean;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.LabelsView;
import common.http.api.config.ApiUrls;

public class NewDocInfoActivity extends BaseActivity {
	/**
	 * Taken from the "uid" extra; used in the info request, as the seller in the free consultation
	 * request, and as the uid passed to the registration time screen.
	 */
	String doctorUid;
	/**
	 * Taken from the "docname" extra; it fills the name text instead of info.docname.
	 */
	String docName;
	private TextView docNameTv;
	private TextView docTitleTv;
	private TextView docSummaryTv;
	private ImageView headIv;
	private TextView serviceSummaryTv;
	private TextView serviceSummary1Tv;
	private TextView twzxTv;
	private TextView dhgtTv;
	private LabelsView sclyLabels;
	private TextView introduceTv;
	private RelativeLayout ysggLayout;
	private LinearLayout btnLayout;
	private LinearLayout lcLayout;
	private TextView btnSummaryTv;
	private RelativeLayout brgxLayout;
	private RelativeLayout xxmzLayout;
	private View linn1Layout;
	private TextView grgxTv;
	private CheckBox grgxCheckBox;
	/**
	 * Has to run after setContentView, because every lookup searches the content view that call
	 * sets.
	 */
	private void initViews() {
		docNameTv = (TextView) findViewById(R.id.doc_name_tv);
		docTitleTv = (TextView) findViewById(R.id.doc_title_tv);
		docSummaryTv = (TextView) findViewById(R.id.doc_summary_tv);
		docNameTv = (TextView) findViewById(R.id.doc_name_tv);
        headIv = (ImageView) findViewById(R.id.head_iv);
        serviceSummaryTv = (TextView) findViewById(R.id.service_summary_tv);
        serviceSummary1Tv = (TextView) findViewById(R.id.service_summary1_tv);
        twzxTv = (TextView) findViewById(R.id.tv_twzx);
        dhgtTv = (TextView) findViewById(R.id.tv_dhgt);
        ysggLayout = (RelativeLayout) findViewById(R.id.layout_ysgg);
        brgxLayout = (RelativeLayout) findViewById(R.id.layout_brgx);
        xxmzLayout = (RelativeLayout) findViewById(R.id.layout_xxmz);
        linn1Layout = (View) findViewById(R.id.layout_linn1);
        grgxTv = (TextView) findViewById(R.id.tv_grgx);
        grgxCheckBox = (CheckBox) findViewById(R.id.cb_grgx);
        
        // Both share controls start hidden; the info handler shows exactly one of them: the
        // checkbox on the doctor's own profile, the read-only text otherwise.
        grgxCheckBox.setVisibility(View.GONE);
        grgxTv.setVisibility(View.GONE);
        
        introduceTv = (TextView) findViewById(R.id.introduce_tv);
        sclyLabels = (LabelsView) findViewById(R.id.scly_tv);
        
        // The title button is hidden here; its click sends a registration check for the current
        // user, whose result goes to the RegistrationCheckResponseBean handler.
        title_right_tv.setVisibility(View.GONE);
        title_right_tv.setText("调方");
        title_right_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mHttpExecutor.executeGetRequest(ApiUrls.REGISTRATION_CHECK_URL + "?uid=" + VisitApp.getCurrentUser().getUid(), RegistrationCheckResponseBean.class, NewDocInfoActivity.this, null);
			}
		});
        
        TextView btnTitle = (TextView) findViewById(R.id.btn_title);
        btnSummaryTv = (TextView) findViewById(R.id.btn_summary);
        btnLayout = (LinearLayout) findViewById(R.id.btn_layout);
        
        lcLayout = (LinearLayout) findViewById(R.id.lc_layout);
        lcLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, ProcessActivity.class));
			}
		});
        
        View bottomLayout = findViewById(R.id.bottom_layout);
        
        // Users of type "pat" get the announcement and consultation rows and no share row; any
        // other type, including a null type, gets the share row and loses the bottom bar as well.
        if("pat".equals(VisitApp.getCurrentUser().getType()))
        {
        	brgxLayout.setVisibility(View.GONE);
        	ysggLayout.setVisibility(View.VISIBLE);
        	xxmzLayout.setVisibility(View.VISIBLE);
        	linn1Layout.setVisibility(View.VISIBLE);
        }
        else
        {
        	brgxLayout.setVisibility(View.VISIBLE);
        	ysggLayout.setVisibility(View.GONE);
        	xxmzLayout.setVisibility(View.GONE);
        	linn1Layout.setVisibility(View.GONE);
        	bottomLayout.setVisibility(View.GONE);
        }
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both extras are preconditions: the caller has to supply them, since they go into the
		// request URL and the title.
		doctorUid = this.getIntent().getStringExtra("uid");
		docName = this.getIntent().getStringExtra("docname");
		setContentView(R.layout.layout_new_doctor_info, docName);
		initViews();
		// The result arrives in onEventMainThread(NewDocInfoResponseBean).
		mHttpExecutor.executeGetRequest(ApiUrls.URL_DOC_INFO+"?docuid="+doctorUid+"&uid="+VisitApp.getCurrentUser().getUid(), NewDocInfoResponseBean.class, this, null);
	}

    public void onEventMainThread(final NewDocInfoResponseBean docInfo) {

        // Responses posted for other screens are ignored; a nonzero status or null data leaves the
        // views as initViews set them.
        if (docInfo != null && docInfo.requestParams.posterClass == NewDocInfoActivity.class) {
            if (docInfo.status == 0) {
                final NewDocInfoResponseBean.NewDocInfoInternalResponseBean info = docInfo.data;
                if (info != null) {
                	// The avatar URL is built from the image id in realpath.
                	String headUrl = ApiUrls.IMAGE_URL + "?id=" + info.realpath;
                    VisitApp.getInstance().getBitmapUtils().display(headIv, headUrl);
                    docNameTv.setText(docName);
                    docTitleTv.setText(info.docposition);
                    // For example, hosname "City Hospital" and hoslevel "3A" give "City
                    // Hospital(3A)".
                    docSummaryTv.setText(info.hosname + "(" + info.hoslevel + ")");
                    serviceSummaryTv.setText(info.zxdetail);
                    // For example, ghscount 12 and ghtcount 30 give "12成功  30预约".
                    serviceSummary1Tv.setText(info.ghscount + "成功  " + info.ghtcount + "预约");
                    // Only when consultation is enabled does the row get a listener, which opens
                    // the payment screen with the service sid and docuid; otherwise the row does
                    // nothing when tapped.
                    if(info.zxflag)
                    {
                    	twzxTv.setText("已开通");
                    	twzxTv.setTextColor(Color.RED);
                    	findViewById(R.id.layout_twzx).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(NewDocInfoActivity.this,PayTestActivity1.class);
								intent.putExtra("sid", info.zxsid);
								intent.putExtra("docuid", info.docuid);
								startActivity(intent);
							}
						});
                    }
                    else
                    {
                    	twzxTv.setText("尚未开通");
                    }
                    if(info.dhflag)
                    {
                    	dhgtTv.setText("已开通");
                    	dhgtTv.setTextColor(Color.RED);
                    }
                    else
                    {
                    	dhgtTv.setText("尚未开通");
                    }
                    // Labels are added only for a non-empty list; each label view carries its
                    // adapt item as its tag, which the click listener reads back.
                    if(info.adapts != null && !info.adapts.isEmpty())
                    {
                    	sclyLabels.addDocInfoLabels(info.adapts, new View.OnClickListener() {
    						
    						@Override
    						public void onClick(View v) {
    							
    							NewDocInfoResponseBean.NewDocInfoInternalResponseBean1 adapt = (NewDocInfoResponseBean.NewDocInfoInternalResponseBean1)v.getTag();
    							// Only a label whose uid matches the current user opens the QR
    							// screen with the disease and doctor details; taps on other labels
    							// do nothing.
    							if(adapt.uid.equals(VisitApp.getCurrentUser().getUid()))
    							{
    	    						Intent intent = new Intent(NewDocInfoActivity.this,QRCodeShowActivity1.class);
    	    						intent.putExtra("diskey", adapt.diskey);
    	    						intent.putExtra("disname", adapt.disname);
    	    						intent.putExtra("realpath", info.realpath);

    	    						intent.putExtra("hosname", info.hosname);
    	    						intent.putExtra("docname", info.docname);
    	    						intent.putExtra("docuid", info.docuid);
    	    						intent.putExtra("depname", info.depname);
    	    						startActivity(intent);
    							}
    						}
    					},true);
                    }
                    // A null or empty announcement shows a toast instead of opening the detail
                    // screen.
                    ysggLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(TextUtils.isEmpty(info.annoucement))
							{
								ToastUtils.showToast(getApplicationContext(), "暂无公告");
							}
							else
							{
								Intent intent = new Intent(NewDocInfoActivity.this,AnnouncementDetailActivity.class);
								intent.putExtra("annoucement", info.annoucement);
								startActivity(intent);
							}
						}
					});
                    introduceTv.setText(info.introduce);
                    // The bottom button follows the same zxflag. A free service sends a pay
                    // request with the doctor as seller and the current user as buyer, and its
                    // result goes to the DoctorPayResponseBean handler. A paid service opens the
                    // same payment screen as the consultation row.
                    if(info.zxflag)
                    {
                    	btnSummaryTv.setText("图文咨询服务已开");
                    	btnLayout.setBackgroundResource(R.drawable.topbar_bg);
                    	btnLayout.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								if(info.zxfreeflag)
								{
									mHttpExecutor.executeGetRequest(ApiUrls.DOCTOR_PAY_URL+"?seller="+
											doctorUid+"&buyer="+VisitApp.getCurrentUser().getUid(), DoctorPayResponseBean.class, NewDocInfoActivity.this, null);
								}
								else
								{
									Intent intent = new Intent(NewDocInfoActivity.this,PayTestActivity1.class);
			    					intent.putExtra("sid", info.zxsid);
			    					intent.putExtra("docuid", info.docuid);
		    						startActivity(intent);
								}
							}
						});
                    }
                    else
                    {
                    	btnSummaryTv.setText("图文咨询服务暂时未开");
                    	btnLayout.setBackgroundResource(R.color.set_text_color);
                    }
                    // On the doctor's own profile the checkbox is initialised before its listener
                    // is attached, so setting the initial state sends no request.
                    if(info.docuid.equals(VisitApp.getCurrentUser().getUid()))
                    {
                    	grgxCheckBox.setVisibility(View.VISIBLE);
                    	grgxCheckBox.setChecked(info.shareflag);
                    	grgxCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							
							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								PatientShareRequestBean bean = new PatientShareRequestBean();
								bean.tkey = info.tkey;
								String url;
								// The state after the toggle picks share or unshare; the request
								// body carries only tkey.
								if(grgxCheckBox.isChecked())
								{
									url = ApiUrls.URL_PATIENT_SHARE;
								}
								else
								{
									url = ApiUrls.URL_PATIENT_UNSHARE;
								}
								// The result goes to the NewBaseResponseBean handler, which tells
								// share from unshare by the request URL.
								mHttpExecutor.executePostRequest(url, bean, NewBaseResponseBean.class, NewDocInfoActivity.this, null);
							}
						});
                    }
                    else
                    {
                    	grgxTv.setVisibility(View.VISIBLE);
                    	grgxTv.setText(info.shareflag ? "已开启" : "未开启");
                    }
                    
                }
            }
        }
    }
    
    /**
     * Sets the checkbox to the state the server confirmed and shows a toast. Because setChecked
     * notifies only on a real change, setting the state the user just picked sends no second
     * request.
     */
    public void onEventMainThread(NewBaseResponseBean docInfo) {

        if (docInfo != null && docInfo.requestParams.posterClass == NewDocInfoActivity.class) {
            if (docInfo.status == 0) {
            	if (ApiUrls.URL_PATIENT_UNSHARE.equals(docInfo.requestParams.url)) {
            		grgxCheckBox.setChecked(false);
            		ToastUtils.showToast(getApplicationContext(), "已取消病人共享");
					
            	}
            	if (ApiUrls.URL_PATIENT_SHARE.equals(docInfo.requestParams.url)) {
            		grgxCheckBox.setChecked(true);
            		ToastUtils.showToast(getApplicationContext(), "共享病人成功");
            	}
            	
            }
        }
    }
    
    /**
     * A ghflag of 1 opens time selection for this doctor. Otherwise the type chooses the outcome:
     * "nosginfo" opens personal info editing, while "sginfoauditing" and "ghing" show descs when
     * it is non-empty. Any other type does nothing.
     */
    public void onEventMainThread(RegistrationCheckResponseBean bean) {
    	if (bean != null && bean.requestParams.posterClass == NewDocInfoActivity.class) {
    		if (bean.status == 0) {
    			if(bean.data.ghflag == 1)
    			{
					Intent intent = new Intent(NewDocInfoActivity.this,RegistrationTimeSelectListActivity.class);
				    intent.putExtra("uid", doctorUid);
				    startActivity(intent);
    			}
    			else
    			{
    				if("nosginfo".equals(bean.data.type))
    				{
    					startActivity(new Intent(NewDocInfoActivity.this,RegistrationPersonInfoEditAcitivity.class));
    				}
    				if("sginfoauditing".equals(bean.data.type))
    				{
    					
    					if(!TextUtils.isEmpty(bean.data.descs))
    					{
    						ToastUtils.showToast(getApplicationContext(), bean.data.descs);
    					}
    				}
    				if("ghing".equals(bean.data.type))
    				{
    					
    					if(!TextUtils.isEmpty(bean.data.descs))
    					{
    						ToastUtils.showToast(getApplicationContext(), bean.data.descs);
    					}
    				}
    			}
    		}
    	}
    }
    
    /**
     * A successful free consultation request opens the current service list.
     */
    public void onEventMainThread(DoctorPayResponseBean docInfo) {

        if (docInfo != null && docInfo.requestParams.posterClass == NewDocInfoActivity.class) {
            if (docInfo.status == 0) {
            	startActivity(new Intent(NewDocInfoActivity.this,CurrentServiceListActivity.class));
            }
        }
    }
}
