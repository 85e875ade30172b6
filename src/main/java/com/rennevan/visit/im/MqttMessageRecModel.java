/*
 * Holds one chat message both as an ORMLite row in table MqttMessageRecModel and as a Gson-mapped
 * object, with the tp codes listed as constants.
 */
package com.rennevan.visit.im;

import com.google.gson.JsonObject;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "MqttMessageRecModel")
public class MqttMessageRecModel implements Serializable {

	private static final long serialVersionUID = -2313082138361547850L;

	@DatabaseField
	public String currentUid;

	/**
	 * msgid is the primary key, so records with the same msgid share one row.
	 */
	@DatabaseField(id = true)
	@Expose
	public String msgid;
	@DatabaseField
	public String id;
	@Expose
	@DatabaseField
	public String fruuid;
	@Expose
	@DatabaseField
	public String touuid;
	@Expose
	@DatabaseField
	public String cuid;
	@Expose
	@DatabaseField
	public int tp; // 消息分类，文本/语音/etc
	@Expose
	@DatabaseField
	public String m;
	@Expose
	@DatabaseField
	public String fr;
	/**
	 * Has neither annotation, so it is not stored, and expose-only Gson skips it.
	 */
	public List<String> to;
	@Expose
	@DatabaseField
	public String fn;
	@Expose
	@DatabaseField
	public String cname;

	/**
	 * Exposed to Gson but has no column; only the string ozJson is persisted.
	 */
	@Expose
	public JsonObject oz;

	@Expose
	@DatabaseField
	public String sid;

	@DatabaseField
	public long ts;

	@DatabaseField
	public int status = 0;

	@DatabaseField
	public int isRead;

	@DatabaseField
	public String ozJson;

	public static final int XMT_CHAT_TXT                        = 0;//文本消息
	public static final int XMT_CHAT_IMG                        = 1;//图片消息
	public static final int XMT_CHAT_VOICE                      = 2;//声音消息
	public static final int XMT_CHAT_VIDEO                      = 3;//视频消息
	public static final int XMT_CHAT_MCASE                      = 4;//病历图文消息推送
	public static final int XMT_CHAT_MCASERESULT                = 5;//病历图文下结论消息推送
	
	public static final int XMT_CHAT_SYS                        = -1;//系统消息
	public static final int XMT_SYS_GROUP_SUBTOPIC              = 801;//订阅病历组成功通知
	public static final int XMT_SYS_GROUP_UNSUBTOPIC            = 802;//取消订阅病例组成功通知
	public static final int XMT_SYS_UNREAD_UPDATE               = 999;//消息未读数更新
}
