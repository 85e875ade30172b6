/*
 * Collects a 1–5 star score and a comment for the ChatRatingSubmitModel passed in the "rating"
 * extra, then submits it. The five star images act as a manual rating control: each tap sets score
 * and redraws every star, so stars up to the tapped one are selected. Publishing writes score and
 * the trimmed comment into the model, serializes it to JSON with Gson, Base64-encodes the result
 * and posts it as the request's comment field. A successful response for CHAT_RATING_URL shows a
 * toast, posts FinishEvent and closes the screen.
 */
package com.rennevan.visit.ui;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.google.gson.Gson;
import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.rennevan.visit.eventbus.FinishEvent;
import com.rennevan.visit.http.requestBean.ChatRatingRequestBean;
import com.rennevan.visit.http.requestBean.ChatRatingSubmitModel;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.util.ToastUtils;

import de.greenrobot.event.EventBus;

public class ChatRatingActivity extends BaseActivity {

	ChatRatingSubmitModel ratingModel;
	EditText commentEt;
	
	
	
	ImageView star1 ;
	ImageView star2 ;
	ImageView star3 ;
	ImageView star4 ;
	ImageView star5 ;
	
	/**
	 * Set only by the star taps. If no star is tapped, it keeps Java's default of 0 and that value
	 * is submitted.
	 */
	private int score;//1-5分
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_chat_rating,"评价");
		
		ratingModel = (ChatRatingSubmitModel) getIntent().getSerializableExtra("rating");
	
		commentEt = (EditText) findViewById(R.id.comment_et);
		RatingBar bar = (RatingBar) findViewById(R.id.ratingbar);
		
		title_right_tv.setVisibility(View.VISIBLE);
		title_right_tv.setText("发表");
		title_right_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The model from the intent is updated in place, so the score and comment
				// overwrite any values it arrived with.
				ratingModel.score = score;
				ratingModel.comment = commentEt.getText().toString().trim();
				
				Gson jserilize = new Gson();
				String encodeStr = jserilize.toJson(ratingModel);
				// The whole model travels as one encoded string in the comment field.
				// Base64.DEFAULT output includes line breaks. getBytes() uses the platform's
				// default charset.
				encodeStr = Base64.encodeToString(encodeStr.getBytes(), Base64.DEFAULT);
				
				ChatRatingRequestBean bean = new ChatRatingRequestBean();
				bean.comment = encodeStr;
				mHttpExecutor.executePostRequest(ApiUrls.CHAT_RATING_URL, bean, NewBaseResponseBean.class, ChatRatingActivity.this, null);
			}
		});
		
		
		star1 = (ImageView) findViewById(R.id.star_1);
		star2 = (ImageView) findViewById(R.id.star_2);
		star3 = (ImageView) findViewById(R.id.star_3);
		star4 = (ImageView) findViewById(R.id.star_4);
		star5 = (ImageView) findViewById(R.id.star_5);
		// Each star handler sets all five images, not just its own, so lowering the rating, for
		// example from 4 to 2, clears stars 3 and 4.
		star1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				score = 1;
				star1.setImageResource(R.drawable.star_selected);
				star2.setImageResource(R.drawable.star_normal);
				star3.setImageResource(R.drawable.star_normal);
				star4.setImageResource(R.drawable.star_normal);
				star5.setImageResource(R.drawable.star_normal);
			}
		});
		
		star2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				score = 2;
				star1.setImageResource(R.drawable.star_selected);
				star2.setImageResource(R.drawable.star_selected);
				star3.setImageResource(R.drawable.star_normal);
				star4.setImageResource(R.drawable.star_normal);
				star5.setImageResource(R.drawable.star_normal);
			}
		});
		
		star3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				score = 3;
				star1.setImageResource(R.drawable.star_selected);
				star2.setImageResource(R.drawable.star_selected);
				star3.setImageResource(R.drawable.star_selected);
				star4.setImageResource(R.drawable.star_normal);
				star5.setImageResource(R.drawable.star_normal);
			}
		});
		
		star4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				score = 4;
				star1.setImageResource(R.drawable.star_selected);
				star2.setImageResource(R.drawable.star_selected);
				star3.setImageResource(R.drawable.star_selected);
				star4.setImageResource(R.drawable.star_selected);
				star5.setImageResource(R.drawable.star_normal);
			}
		});
		
		star5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				score = 5;
				star1.setImageResource(R.drawable.star_selected);
				star2.setImageResource(R.drawable.star_selected);
				star3.setImageResource(R.drawable.star_selected);
				star4.setImageResource(R.drawable.star_selected);
				star5.setImageResource(R.drawable.star_selected);
			}
		});
	
	}
	
	/**
	 * Receives every NewBaseResponseBean posted to this subscriber. The next two checks narrow it
	 * to this screen's rating request.
	 */
	public void onEventMainThread(NewBaseResponseBean bean){
		if(bean == null){
			return;
		}
		
		if(bean.requestParams.posterClass != ChatRatingActivity.class){
			return;
		}
		
		if(bean.status == 0){
			// Responses to other URLs posted for this class are ignored, so only the rating
			// submission can close the screen.
			if(!ApiUrls.CHAT_RATING_URL.equals(bean.requestParams.url)){
				return;
			}
			
			
			ToastUtils.showToast(getApplicationContext(), "评价成功");
			// FinishEvent is posted before finish so that subscribers can close along with this
			// screen once the rating is accepted.
			EventBus.getDefault().post(new FinishEvent());
			finish();
		}
	}
}
