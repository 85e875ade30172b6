/*
 * Renders a user's registration records as rows showing hospital and department, address, a time
 * range and a status word. getView derives the status from finishflag, cancleflag, successflag,
 * breakflag and auditflag, then colours it according to its wording. getCount and getItem read the
 * list directly, so the list must be non-null.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.http.responseBean.RegistrationRecordResponseBean;
import com.rennevan.visit.util.DateUtils;

import java.util.List;

public class RegistrationRecordAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater inflater;
	private List<RegistrationRecordResponseBean.RegistrationRecordInternResponseBean> records;

	public RegistrationRecordAdapter(Context context, List<RegistrationRecordResponseBean.RegistrationRecordInternResponseBean> records) {
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.records = records;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(records == null)return null;
		RegistrationRecordResponseBean.RegistrationRecordInternResponseBean record = records.get(position);
		final ViewHolder holder;
		if(convertView == null){
			// Inflating with the parent and false applies the parent's layout params without
			// attaching the row to it.
			convertView = inflater.inflate(R.layout.layout_item_my_registration, parent, false);
			holder = new ViewHolder();
			holder.hosNameView = (TextView) convertView.findViewById(R.id.tv_hosname);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
			holder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if(record != null){
			holder.hosNameView.setText(record.hosname + "-" + record.depname);
			holder.addressView.setText(record.hoslocation);
			// The time line is the start's date with weekday, then start and end times, e.g. "date
			// shour-ehour". The end contributes only its time.
			long stime = record.docdisstime;
			String date = DateUtils.formatDateWeek(stime);
			String shour = DateUtils.formatTime(stime);
			long etime = record.docdisetime;
			String ehour = DateUtils.formatTime(etime);
			String time = date + " " + shour + "-" + ehour;
			holder.timeView.setText(time);
			
			// Cancellation wins over everything and gives 挂号取消. On success, breakflag chooses 已爽约;
			// otherwise the status is 就诊完毕 if finished or 预约成功 if not. Without success, a finished
			// record shows 审核拒绝 only for auditflag "unaudit" and 预约失败 otherwise. An unfinished one
			// shows 审核通过 for "audited", 审核拒绝 for "unaudit" and 正在审核 for any other value. auditflag
			// must be non-null on these paths.
			String status = "";
			if(record.finishflag == 1){//已经挂号就诊结束
				if(record.cancleflag == 1){//已取消
					status = "挂号取消";
				}else{
					if(record.successflag == 1){//就诊成功
						if(record.breakflag == 1){//已爽约
							status = "已爽约";
						}else{
							status = "就诊完毕";
						}
					}else{
						if(!record.auditflag.equals("unaudit")){
							status = "预约失败";
						}else{
							status = "审核拒绝";
						}
					}
				}
			}else{//预约还未结束
				if(record.cancleflag == 1){//预约已取消
					status = "挂号取消";
				}else{//预约未取消
					if(record.successflag == 1){//已预约成功
						if(record.breakflag == 1){//已爽约
							status = "已爽约";
						}else{
							status = "预约成功";
						}
					}else{//尚未预约成功
						if(record.auditflag.equals("audited")){//审核通过
							status = "审核通过";
						}else if(record.auditflag.equals("unaudit")){
							status = "审核拒绝";
						}else{//正在审核
							status = "正在审核";
						}
					}
				}
			}
			holder.statusView.setText(status);
			// Of the statuses produced above, 预约成功 and 审核通过 turn blue. 正在审核 gets 0xffffa500, and
			// every other status gets 0xffd7d7d7.
			if(status.endsWith("成功") || status.endsWith("完成") || status.endsWith("通过")){
				holder.statusView.setTextColor(Color.BLUE);
			}else if(status.startsWith("正在")){
				holder.statusView.setTextColor(0xffffa500);
			}else{
				holder.statusView.setTextColor(0xffd7d7d7);
			}
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView hosNameView;
		TextView timeView;
		TextView addressView;
		TextView statusView;
	}

}
