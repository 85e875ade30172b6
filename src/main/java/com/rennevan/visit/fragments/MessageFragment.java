/*
 * Shows the current user's chat conversations, one row for each session id (sid), built from
 * messages cached by DataCacheManager. loadConversations groups the cached messages by sid, counts
 * each group's unread messages, fills the row from the newest one and sorts rows newest first.
 * Live MqttMessageRecModel events update or add rows in the same way. EventBus also delivers
 * clear-count events, patient selections that start a group-chat request, and that request's
 * response. A long press deletes a conversation's cached messages after confirmation and lowers
 * the main activity's badge by its unread count.
 */
package com.rennevan.visit.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.ConversationAdapter;
import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.bean.MqttUidsAddModel;
import com.rennevan.visit.bean.MqttUnamesAddModel;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.eventbus.ClearMqttMessageCountEvent;
import com.rennevan.visit.eventbus.PatientVisittSelectEvent;
import com.rennevan.visit.http.requestBean.MqttGroupChatLaunchRequestBean;
import com.rennevan.visit.http.responseBean.MqttGroupChatLaunchResponseBean;
import com.rennevan.visit.http.responseBean.PatientListInternalResponseBean;
import com.rennevan.visit.im.ConversationBean;
import com.rennevan.visit.im.MqttMessageRecModel;
import com.rennevan.visit.ui.PatientSelectActivity;
import com.rennevan.visit.ui.VisitMainActivity;
import com.rennevan.visit.util.JsonUtils;
import com.rennevan.visit.widget.ConfirmDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	private TextView titleView;
	private ImageView addButton;
	private ListView conversationListView;
	private ConversationAdapter conversationAdapter;
	/**
	 * Backs the adapter; a list position minus one indexes it, because the pull-to-refresh header
	 * takes position 0.
	 */
	public List<ConversationBean> conversations = new ArrayList<ConversationBean>();
	/**
	 * Rebuilt from the cache on each load; live messages update conversations but not this map.
	 */
	private Map<String, List<MqttMessageRecModel>> messagesBySid = new HashMap<String, List<MqttMessageRecModel>>();
	/**
	 * Filled with the uids and names of the latest patient selection, in matching order.
	 */
	private ArrayList<String> selectedUids = new ArrayList<String>();
	private ArrayList<String> selectedNames = new ArrayList<String>();

	private void bindListeners() {
		conversationListView.setOnItemClickListener(this);
		conversationListView.setOnItemLongClickListener(this);
	}

	/**
	 * PULL_FROM_START allows only pull-down. The cached conversations are loaded at the end, so
	 * the list is filled when the fragment is created.
	 */
	private void initViews() {
		titleView = (TextView) findViewInContent(R.id.title_name);
		titleView.setText("消息");
		listView = (PullToRefreshListView) this.findViewInContent(R.id.notifications_pull_listview);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		conversationListView = listView.getRefreshableView();
		listView.setOnRefreshListener(new ConversationRefreshListener());

		// context must already be set; onCreate assigns it before calling initViews.
		conversationAdapter = new ConversationAdapter(context, conversations);
		this.conversationListView.setAdapter(conversationAdapter);
		this.bindListeners();
		this.loadConversations();
	}

	private void loadConversations() {
		List<MqttMessageRecModel> messages = DataCacheManager.getInstance(getActivity()).selectAllForEq(MqttMessageRecModel.class, "currentUid",
				VisitApp.getCurrentUser().getUid());
		// With an empty cache the method returns before clearing, so the current rows stay as they
		// are.
		if (messages == null || messages.isEmpty()) {
			return;
		}
		this.conversations.clear();
		this.messagesBySid.clear();
		for (MqttMessageRecModel message : messages) {
			List<MqttMessageRecModel> messageRecModels = messagesBySid.get(message.sid);
			if (messageRecModels == null) {
				messageRecModels = new ArrayList<MqttMessageRecModel>();
				messageRecModels.add(message);
				this.messagesBySid.put(message.sid, messageRecModels);
			} else {
				messageRecModels.add(message);
			}
		}
		for (String sid : messagesBySid.keySet()) {
			ConversationBean conversationBean = new ConversationBean();
			List<MqttMessageRecModel> messageRecModels = messagesBySid.get(sid);
			// Starts from the first message and moves to any message with a later ts; for
			// timestamps 5, 9, 7 it picks 9. On a tie the earlier entry is kept.
			MqttMessageRecModel lastMessage = messageRecModels.get(0);
			for (MqttMessageRecModel message : messageRecModels) {
				// A message counts as unread when isRead is 0.
				if (message.isRead == 0) {
					conversationBean.count++;
				}
				if (lastMessage.ts < message.ts) {
					lastMessage = message;
				}
			}
			fillConversation(lastMessage, conversationBean);
			conversations.add(conversationBean);
		}
		Collections.sort(conversations, this.conversationOrder);
		conversationAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		this.inflateContentView(R.layout.layout_current_service1);
		addButton = (ImageView) findViewInContent(R.id.searchBt);
		// Only users of type "doc" get the add button. The "from" extra carries this class's name,
		// which the PatientVisittSelectEvent handler checks so it acts only on selections it
		// started.
		if ("doc".equals(VisitApp.getCurrentUser().getType())) {
			this.addButton.setVisibility(View.VISIBLE);
			addButton.setBackgroundResource(R.drawable.icon_add);
			this.addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), PatientSelectActivity.class);
					intent.putExtra("from", MessageFragment.this.getClass().getName());
					MessageFragment.this.startActivity(intent);
				}
			});
		}
		// Set before initViews, because the adapter and the delete dialog both use it.
		context = getActivity();
		initViews();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	/**
	 * Finds the first row with the event's sid, lowers the main activity's badge by that row's
	 * unread count (passed as a negative number), then sets the count to zero.
	 */
	public void onEventMainThread(ClearMqttMessageCountEvent disconnetBean) {
		for (ConversationBean conversation : this.conversations) {
			if (conversation.sid.equals(disconnetBean.sid)) {
				 ((VisitMainActivity) this.getActivity()).updateMessageBadge(-conversation.count);
				conversation.count = 0;
				this.conversationAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ConversationBean conversation = conversations.get(position - 1);
	}

	/**
	 * Subtracts 1 for the refresh header. Returning true consumes the long press.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		this.showDeleteConfirm(conversations.get(position - 1));
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Copies the newest message into the row. For "p-" sids the name comes from cname when the
	 * current user sent the message and from fn otherwise. "n-" and "t-" sids use cname, and other
	 * prefixes leave the name unchanged. uid and uuid name the other party, falling back to ""
	 * when cuid or touuid is null.
	 */
	private void fillConversation(MqttMessageRecModel message, ConversationBean conversation) {

		conversation.msgType = message.tp;

		if (message.sid.startsWith("p-")) {
			conversation.name = VisitApp.getCurrentUser().getUid().equals(message.fr) ? message.cname : message.fn;
		} else if (message.sid.startsWith("n-") || message.sid.startsWith("t-")) {
			conversation.name = message.cname;
		}
		conversation.uid = VisitApp.getCurrentUser().getUid().equals(message.fr) ? (message.cuid != null ? message.cuid : "") : message.fr;
		conversation.sid = message.sid;
		conversation.time = message.ts;
		conversation.uuid = VisitApp.getCurrentUser().getUid().equals(message.fr) ? (message.touuid != null ? message.touuid : "") : message.fruuid;
		StringBuilder summary = new StringBuilder();
		// The current user's own message with status 1 gets a failure prefix before the summary.
		if (VisitApp.getCurrentUser().getUid().equals(message.fr) && message.status == 1) {
			summary.append("[发送失败] ");
		}
		// Types 0 and -1 show the message text; types 1 to 5 show a fixed label. Any other type
		// leaves the summary empty, or holding only the prefix.
		switch (message.tp) {
		case 0:// text
			summary.append(message.m);
			break;
		case 1:// image
			summary.append("[图片]");
			break;
		case 2:// audio
			summary.append("[语音]");
			break;
		case 3:// video
			summary.append("[视频]");
			break;
		case -1:
			summary.append(message.m);
			break;
		case 4:
			summary.append("[问诊单]");
			break;
		case 5:
			summary.append("[就诊结果]");
			break;
		}
		conversation.summary = summary.toString();
	}

	/**
	 * Adds one to the existing count for an unread message and never resets it, so counts build up
	 * until a clear event or a reload from the cache.
	 */
	private void updateConversation(MqttMessageRecModel message, ConversationBean conversation) {
		if (conversation == null) {
			return;
		}
		if (message == null) {
			return;
		}
		if (message.isRead == 0) {
			conversation.count++;
		}
		fillConversation(message, conversation);
	}

	public void onEventMainThread(PatientVisittSelectEvent event) {
		// Acts only on selections started from this fragment's add button, matched by the class
		// name it sent.
		if (!MessageFragment.class.getName().equals(event.from)) {
			return;
		}
		List<PatientListInternalResponseBean> selectList = event.selectList;
		if (selectList == null || selectList.isEmpty()) {
			return;
		}
		List<String> uidList = new ArrayList<String>();
		List<String> nameList = new ArrayList<String>();
		for (PatientListInternalResponseBean bean : event.selectList) {
			uidList.add(bean.uid);
			nameList.add(bean.name);
		}
		this.selectedUids.clear();
		this.selectedUids.addAll(uidList);
		this.selectedNames.clear();
		this.selectedNames.addAll(nameList);
		MqttUidsAddModel uidListReq = new MqttUidsAddModel();
		uidListReq.uids = uidList;
		MqttUnamesAddModel unameListReq = new MqttUnamesAddModel();
		unameListReq.unames = nameList;
		MqttGroupChatLaunchRequestBean requestContent = new MqttGroupChatLaunchRequestBean();
		// The empty sid, together with the selected uids and names, asks the server to launch a
		// new group chat.
		requestContent.sid = "";
		requestContent.uids = JsonUtils.toEncodedJson(uidListReq);
		requestContent.unames = JsonUtils.toEncodedJson(unameListReq);
		VisitApp.getInstance().httpExecutor.executePostRequest(ApiUrls.GROUPCHAT_LAUNCH_URL, requestContent, MqttGroupChatLaunchResponseBean.class, this,
				null);
	}

	// doubles single quotes so a value cannot break out of its SQL string literal
	private static String escapeSqlValue(String value) {
		// For example, O'Neil becomes O''Neil; null stays null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * On OK it deletes the session's cached rows for the current user, lowers the badge by the
	 * row's unread count and removes the row. Any exception while building or showing the dialog
	 * is caught and printed.
	 */
	private void showDeleteConfirm(final ConversationBean conversation) {
		try {
			{
				final ConfirmDialog confirmDialog = new ConfirmDialog(context);
				confirmDialog.setMessage("删除此条会话？");
				confirmDialog.setCancelButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmDialog.dismiss();
					}
				});
				confirmDialog.setOkButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmDialog.dismiss();
						String sid = conversation.sid;
						String uid = VisitApp.getCurrentUser().getUid();
						// sid and uid are placed into the SQL string literals after
						// quote-doubling.
						DataCacheManager.getInstance(context.getApplicationContext()).executeRaw(
								MqttMessageRecModel.class,
								"delete from MqttMessageRecModel where sid='" + escapeSqlValue(sid) + "' and currentUid='"
										+ escapeSqlValue(uid) + "'");
						((VisitMainActivity) context).updateMessageBadge(-conversation.count);
						MessageFragment.this.conversations.remove(conversation);
						MessageFragment.this.conversationAdapter.notifyDataSetChanged();
					}
				});
				confirmDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onEventMainThread(MqttGroupChatLaunchResponseBean responseBean) {
		// The same poster-class and status filter as the other response handlers, so launches
		// requested elsewhere are ignored.
		if (responseBean == null || responseBean.requestParams.posterClass != MessageFragment.class) {
			return;
		}
		if (responseBean.status != 0) {
			return;
		}
		MqttGroupChatLaunchResponseBean.MqttGroupChatLaunchInternalResponseBean responseData = responseBean.data;
		if (responseData == null) {
			return;
		}
		String sid = responseData.sid;
		if (!TextUtils.isEmpty(sid)) {
		}
	}

	/**
	 * Updates every row whose sid matches. If none matches, a new row is made whose count starts
	 * from this message alone. The rows are then sorted again.
	 */
	public void onEventMainThread(MqttMessageRecModel recModel) {
		boolean updated = false;
		for (ConversationBean conversation : this.conversations) {
			if (conversation.sid.equals(recModel.sid)) {
				this.updateConversation(recModel, conversation);
				updated = true;
			}
		}
		if (!updated) {
			ConversationBean conversation = new ConversationBean();
			this.updateConversation(recModel, conversation);
			this.conversations.add(conversation);
		}
		Collections.sort(this.conversations, this.conversationOrder);
		this.conversationAdapter.notifyDataSetChanged();
	}

	private Comparator<ConversationBean> conversationOrder = new Comparator<ConversationBean>() {

		@Override
		public int compare(ConversationBean lhs, ConversationBean rhs) {
			// Orders by time, descending, so the newest conversation comes first.
			return rhs.time > lhs.time ? 1 : -1;
		}

	};

	class ConversationRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// Reloads from the local cache only; no network request is made.
			loadConversations();
			// onRefreshComplete is posted, so it runs after this refresh callback has returned.
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					if (listView != null) {
						listView.onRefreshComplete();
					}
				}
			});
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			
		}

	}
}
