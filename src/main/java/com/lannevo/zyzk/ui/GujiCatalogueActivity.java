/*
 * Shows a book's table of contents as a flat list and picks its data source by whether buuid is
 * empty. With no buuid it copies nodes already held in VisitApp.eventNodes, and a tap posts the
 * chosen Node on the EventBus. Otherwise it fetches the tree and flattens it with levels, and a
 * tap opens GujiReaderActivity at the chosen code. The nodes list is shared with the adapter, so
 * it is changed in place and followed by notifyDataSetChanged.
 */
package com.lannevo.zyzk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.GujiCatalogueAdapter;
import com.lannevo.zyzk.eventbus.Node;
import com.lannevo.zyzk.http.responsebean.GujiMuluResponseBean;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.ui.BaseActivity;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 古籍目录。
 * 从阅读页打开时：目录取自 VisitApp.eventNodes（阅读页已展开），extra "code" 是正在读的一节；
 * 选中一节后经EventBus把该Node发回阅读页并关闭。
 * 从古籍详情打开时：extra "buuid"、"bname"，自己请求目录；选中后打开阅读页，extra "code" 是选中的一节。
 */
public class GujiCatalogueActivity extends BaseActivity {
	private String bUuid;
	private String bookName;
	private List<Node> nodes = new ArrayList<Node>();
	private GujiCatalogueAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_guji_catalogue, getString(R.string.l2d_mulu));
		bUuid = getIntent().getStringExtra("buuid");
		bookName = getIntent().getStringExtra("bname");
		ListView listView = (ListView) findViewById(R.id.lv_content);
		adapter = new GujiCatalogueAdapter(this, nodes, getIntent().getStringExtra("code"));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Node node = nodes.get(position);
				if (TextUtils.isEmpty(bUuid)) {
					EventBus.getDefault().post(node);
				} else {
					Intent intent = new Intent(GujiCatalogueActivity.this, GujiReaderActivity.class);
					intent.putExtra("buuid", bUuid);
					intent.putExtra("bname", bookName);
					intent.putExtra("code", node.code);
					startActivity(intent);
				}
				// finish runs in both branches, so the catalogue does not stay on the back stack
				// after a choice.
				finish();
			}
		});
		if (TextUtils.isEmpty(bUuid)) {
			if (VisitApp.getInstance().eventNodes != null) {
				// This path skips addNodes, so the nodes show whatever level and hasChild values
				// they already carry.
				nodes.addAll(VisitApp.getInstance().eventNodes);
			}
			adapter.notifyDataSetChanged();
		} else {
			mHttpExecutor.executeGetRequest(ApiUrls.GUJI_MULU + "?buuid=" + bUuid, GujiMuluResponseBean.class, this, null);
		}
	}

	public void onEventMainThread(GujiMuluResponseBean bean) {
		if (bean == null || bean.requestParams.posterClass != GujiCatalogueActivity.class) {
			return;
		}
		if (bean.status != 0 || bean.data == null) {
			return;
		}
		// Cleared before flattening so a repeated response does not duplicate rows.
		nodes.clear();
		addNodes(bean.data, 0);
		adapter.notifyDataSetChanged();
	}

	// 把目录树展开为带层级的平铺列表
	private void addNodes(List<Node> children, int level) {
		// Depth-first, parent before children, so list order follows the tree. Example: root A
		// with children B and C gives A at level 0, then B and C at level 1. A null or empty child
		// list makes the node a leaf.
		for (Node node : children) {
			node.level = level;
			nodes.add(node);
			node.hasChild = node.nodes != null && !node.nodes.isEmpty();
			if (node.hasChild) {
				addNodes(node.nodes, level + 1);
			}
		}
	}
}
