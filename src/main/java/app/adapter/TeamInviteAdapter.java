/*
 * Lists requests to join a team and lets the user agree to or reject each one. Rows are recycled
 * through a view holder, and every bind loads the avatar through a FinalBitmap loader created once
 * per adapter and sets fresh click handlers. Both buttons build the same audit payload, serialize
 * it to JSON, Base64-encode it and post it to either the agree or the reject URL through the app's
 * shared HTTP executor.
 */
package app.adapter;

import android.content.Context;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.bean.TeamInviteAuditModel;
import com.rennevan.visit.http.requestBean.TeamInviteAuditSubmitRequestBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.TeamInviteListResponseBean.TeamInviteListInternalResponseBean;
import com.rennevan.visit.widget.CircleImageView;
import common.http.api.config.ApiUrls;
import app.json.core.JsonSerializer;

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

/**
 * 团队邀请列表Adapter
 */
public class TeamInviteAdapter extends BaseAdapter {

	private List<TeamInviteListInternalResponseBean> items;
	private Context context;
	private FinalBitmap imageLoader;

	public TeamInviteAdapter(Context context, List<TeamInviteListInternalResponseBean> items) {
		this.items = items;
		this.context = context;
		// One loader per adapter, shared by all rows.
		this.imageLoader = FinalBitmap.create(this.context);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TeamInviteViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_team_invite_item, null);
			viewHolder = new TeamInviteViewHolder();
			viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.iv_headview);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.positionView = (TextView) convertView.findViewById(R.id.tv_position);
			viewHolder.jobView = (TextView) convertView.findViewById(R.id.tv_job);
			viewHolder.agreeButton = (Button) convertView.findViewById(R.id.agree_bt);
			viewHolder.rejectButton = (Button) convertView.findViewById(R.id.reject_bt);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (TeamInviteViewHolder) convertView.getTag();
		}
		final TeamInviteListInternalResponseBean invite = items.get(position);
		// The avatar URL takes arealpath as the id; with arealpath abc the request is
		// IMAGE_URL?id=abc&s=0&w=200&h=200.
		imageLoader.display(viewHolder.avatar, ApiUrls.IMAGE_URL + "?id=" + invite.arealpath + "&s=0&w=200&h=200", new BitmapDisplayConfig());
		// The name view is given adocuid, while adocname goes to the position view.
		viewHolder.nameView.setText(invite.adocuid);
		viewHolder.positionView.setText(invite.adocname);
		viewHolder.jobView.setText("申请加入" + invite.tname);
		// Handlers are replaced on every bind, so a recycled row's buttons act on the invite now
		// at this position, captured as the final invite.
		viewHolder.agreeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TeamInviteAuditModel model = new TeamInviteAuditModel();
				model.adocuid = invite.adocuid;
				model.tkey = invite.tkey;
				// The model pairs adocuid and tkey from the invite with the invite's id as aid.
				model.aid = invite.id;
				String auditBean = new JsonSerializer().toJson(model);
				// getBytes uses the platform default charset, and Base64.DEFAULT wraps long output
				// with line breaks and ends it with a newline; this string is what the audits
				// field carries.
				auditBean = Base64.encodeToString(auditBean.getBytes(), Base64.DEFAULT);
				TeamInviteAuditSubmitRequestBean requestBean = new TeamInviteAuditSubmitRequestBean();
				requestBean.audits = auditBean;
				VisitApp.getInstance().httpExecutor.executePostRequest(ApiUrls.TEAM_INVITE_AGREE_URL, requestBean, NewBaseResponseBean.class, context, null);
			}
		});
		viewHolder.rejectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TeamInviteAuditModel model = new TeamInviteAuditModel();
				model.adocuid = invite.adocuid;
				model.tkey = invite.tkey;
				model.aid = invite.id;
				String auditBean = new JsonSerializer().toJson(model);
				// Same payload as the agree path; only the target URL differs.
				auditBean = Base64.encodeToString(auditBean.getBytes(), Base64.DEFAULT);
				TeamInviteAuditSubmitRequestBean requestBean = new TeamInviteAuditSubmitRequestBean();
				requestBean.audits = auditBean;
				VisitApp.getInstance().httpExecutor.executePostRequest(ApiUrls.TEAM_INVITE_REJECT_URL, requestBean, NewBaseResponseBean.class, context, null);
			}
		});
		return convertView;
	}

	class TeamInviteViewHolder {
		CircleImageView avatar;
		TextView nameView;
		TextView positionView;
		TextView jobView;
		Button agreeButton;
		Button rejectButton;
	}

}
