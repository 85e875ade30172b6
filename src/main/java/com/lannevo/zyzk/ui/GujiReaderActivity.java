/*
 * Reads a book one section at a time. Start-up loads the catalogue, flattens it into nodes, picks
 * the current section code and posts an encrypted content request. A readable reply shows the text
 * and feeds the voice player. Any other reply requests the book detail, which sends the user to
 * login, to GujiPayActivity, or nowhere. Previous and next buttons ask the server for the
 * neighbouring code and load it. Node events and search result events also load a section. A voice
 * play event stores the current section's text in the cache.
 */
package com.lannevo.zyzk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.eventbus.Node;
import com.lannevo.zyzk.eventbus.VoicePlayEvent;
import com.lannevo.zyzk.http.requestbean.GujiContentRequestBean;
import com.lannevo.zyzk.http.responsebean.GujiCodeDetailResponseBean;
import com.lannevo.zyzk.http.responsebean.GujiDetailResponseBean;
import com.lannevo.zyzk.http.responsebean.GujiMuluResponseBean;
import com.lannevo.zyzk.http.responsebean.GujiReaderSearchListResponseBean;
import com.lannevo.zyzk.iflytek.VoicePlayer;
import com.lannevo.zyzk.model.BodanCache;
import com.lannevo.zyzk.model.GujiDetailModel;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.util.ToastUtils;

import common.http.api.config.ApiUrls;

import java.util.ArrayList;
import java.util.List;

public class GujiReaderActivity extends BaseEncryptActivity<GujiDetailModel> {
    private String bUuid;
    private TextView readerText;
    /**
     * Depth-first flattened catalogue. It is empty until the catalogue reply arrives, and the
     * previous, next and catalogue buttons ignore clicks while it is empty.
     */
    private List<Node> nodes = new ArrayList<>();
    /**
     * Code of the current section. It is set by the extra "code" (a section picked in the book's
     * catalogue), by prev/next replies, by the catalogue's first node, and by each readable section.
     */
    private String catUuid;

    private TextView previousButton;
    private TextView nextButton;
    private TextView muluButton;
    private String bookName;

    /**
     * Text of the last readable section shown. The voice play handler saves it.
     */
    private String content;

    /**
     * Created on the first readable section and bound with that section's code. Later sections
     * only call setContent. Released in onDestroy.
     */
    private VoicePlayer voicePlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bUuid = getIntent().getStringExtra("buuid");
        bookName = getIntent().getStringExtra("bname");
        catUuid = getIntent().getStringExtra("code");
        setContentView(R.layout.layout_guji_reader, bookName);
        readerText = (TextView) findViewById(R.id.tv_reader);
        previousButton = (TextView) findViewById(R.id.btn_previous);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (nodes.isEmpty()) {
                    return;
                }
                loadPrevious();
            }
        });
        nextButton = (TextView) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (nodes.isEmpty()) {
                    return;
                }
                fetchAesKey();
            }
        });
        muluButton = (TextView) findViewById(R.id.btn_mulu);
        muluButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (nodes.isEmpty()) {
                    return;
                }
                // The node list reaches the catalogue screen through an app-wide field rather than
                // the intent; only the current code goes as an extra.
                VisitApp.getInstance().eventNodes = nodes;
                Intent intent = new Intent(GujiReaderActivity.this, GujiCatalogueActivity.class);
                intent.putExtra("code", catUuid);
                startActivity(intent);
            }
        });
        mRefreshLayout = (RefreshLayout) findViewById(R.id.rfl);
        MaterialHeader header = new MaterialHeader(VisitApp.getInstance());
        header.setColorSchemeResources(R.color.orange);
        mRefreshLayout.setRefreshHeader(header);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull to refresh retries the catalogue (without error tips) if it never loaded,
                // otherwise it reloads the current section.
                if (GujiReaderActivity.this.nodes.isEmpty()) {
                    loadCatalogue(false);
                } else {
                    loadContent(catUuid);
                }
            }
        });
        // The first catalogue load shows error tips; later retries from refresh do not.
        loadCatalogue(true);
        searchBt.setVisibility(View.VISIBLE);
        searchBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(GujiReaderActivity.this, GujiReaderSearchActivity.class);
                intent.putExtra("buuid", bUuid);
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onDestroy() {
        if (null != voicePlayer) {
            voicePlayer.release();
        }
        super.onDestroy();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(GujiCodeDetailResponseBean bean) {
        if (bean == null || (bean.requestParams.posterClass != GujiReaderActivity.class)) {
            return;
        }
        if (bean.status != 0) {
            return;
        }
        if (null == bean.data) {
            return;
        }
        // startsWith is used because the request URL carries a query string. An empty code means
        // there is no neighbour, so only a toast is shown. Otherwise catUuid is assigned before
        // the content loads.
        if (bean.requestParams.url.startsWith(ApiUrls.GUJI_PREVIOUS_CODE)) {
            if (TextUtils.isEmpty(bean.data.code)) {
                ToastUtils.showToast(getApplicationContext(), "已经是第一节");
            } else {
                loadContent(catUuid = bean.data.code);
            }
        }
        if (bean.requestParams.url.startsWith(ApiUrls.GUJI_NEXT_CODE)) {
            if (TextUtils.isEmpty(bean.data.code)) {
                ToastUtils.showToast(getApplicationContext(), "已经是最后一节");
            } else {
                loadContent(catUuid = bean.data.code);
            }
        }
    }

    private void fetchPrivateKey() {
        // The reply goes to onEventMainThread(GujiDetailResponseBean), which decides between
        // login, the pay screen, or nothing.
        mHttpExecutor.executeGetRequest(ApiUrls.GUJI_DETAIL + "?buuid=" + bUuid, GujiDetailResponseBean.class, GujiReaderActivity.this, null);
    }

    private void loadPrevious() {
        ConfigOption options = new ConfigOption();
        options.showErrorTip = false;
        VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.GUJI_PREVIOUS_CODE + "?buuid=" + bUuid + "&catuuid=" + catUuid, GujiCodeDetailResponseBean.class, this, options);
    }

    private void loadContent(String catuuid) {
        GujiContentRequestBean requestBean = new GujiContentRequestBean();
        requestBean.buuid = bUuid;
        requestBean.catuuid = catuuid;
        postEncrypted(ApiUrls.GUJI_CONTENT, requestBean, new ResultCallback<GujiDetailModel>() {
            @Override
            public void onResult(GujiDetailModel decrypted) {
                super.onResult(decrypted);
                // Only a cread of 1 shows the section. Any other value fetches the book detail,
                // which may open the pay screen.
                if (decrypted.cread == 1) {
                    // catUuid follows the section actually returned, so previous, next and the
                    // catalogue button start from what is on screen.
                    catUuid = decrypted.catuuid;
                    readerText.setText(decrypted.content);
                    if (null == voicePlayer) {
                        voicePlayer = new VoicePlayer(GujiReaderActivity.this);
                        voicePlayer.bind(findViewById(R.id.layout_voice), "收听《" + bookName + "》", catUuid);
                    }
                    voicePlayer.setContent(decrypted.content);
                    content = decrypted.content;
                } else {
                    fetchPrivateKey();
                }
            }
        }, GujiDetailModel.class, false);
    }

    private void loadCatalogue(boolean showErrorTip) {
        ConfigOption options = new ConfigOption();
        options.showErrorTip = showErrorTip;
        VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.GUJI_MULU + "?buuid=" + bUuid, GujiMuluResponseBean.class, this, options);
    }

    private void fetchAesKey() {
        ConfigOption options = new ConfigOption();
        options.showErrorTip = false;
        // Requests the code after catUuid. The reply is handled by the same
        // GujiCodeDetailResponseBean handler as previous.
        VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.GUJI_NEXT_CODE + "?buuid=" + bUuid + "&catuuid=" + catUuid, GujiCodeDetailResponseBean.class, this, options);
    }

    public void onEventMainThread(GujiMuluResponseBean bean) {
        if (bean == null || (bean.requestParams.posterClass != GujiReaderActivity.class)) {
            return;
        }
        if (bean.status != 0) {
            return;
        }
        if (bean.data == null || bean.data.isEmpty()) {
            return;
        }
        // Clearing first keeps a repeated catalogue reply, such as one from refresh, from
        // duplicating nodes.
        nodes.clear();
        flattenNodes(bean.data, 0);
        // The book opens at the section picked in the catalogue, else at its first top-level entry.
        if (TextUtils.isEmpty(catUuid)) {
            catUuid=nodes.get(0).code;
        }
        // nodes is non-empty here because data is non-empty and flattenNodes adds every node it
        // visits.
        loadContent(catUuid);
    }

    // 将目录树展开为带层级的平铺列表
    private void flattenNodes(List<Node> nodes, int level1) {
        for (Node node : nodes) {
            node.level = level1;
            this.nodes.add(node);
            if (null != node.nodes && !node.nodes.isEmpty()) {
                node.hasChild = true;
                flattenNodes(node.nodes, level1 + 1);
            } else {
                node.hasChild = false;
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(Node node) {
        // Not filtered by poster, so any Node posted on the bus loads its section. catUuid changes
        // only if the reply is readable.
        loadContent(node.code);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(GujiReaderSearchListResponseBean.GujiReaderSearchListInternalResponseBean gujiReaderSearchListInternalResponseBean){
        // Search results with an empty code are ignored.
        if (TextUtils.isEmpty(gujiReaderSearchListInternalResponseBean.code)){
            return;
        }
        loadContent(gujiReaderSearchListInternalResponseBean.code);
    }

    public void onEventMainThread(GujiDetailResponseBean bean) {
        if (bean == null || (bean.requestParams.posterClass != GujiReaderActivity.class)) {
            return;
        }
        if (bean.status != 0) {
            return;
        }
        if (bean.data == null) {
            return;
        }
        // A logged-out user is sent to login and this screen closes. A VIP user gets no pay
        // screen.
        if (VisitApp.currentUser == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        } else if (VisitApp.currentUser.isIsvip()) {
            return;
        }
        // Free or bought books need no pay screen, and nothing else happens.
        if (bean.data.free || bean.data.buy) {
            return;
        }
        if (null == bean.data.paytip || TextUtils.isEmpty(bean.data.paytip.puuid)) {
            return;
        }
        Intent intent = new Intent(this, GujiPayActivity.class);
        intent.putExtra("paytip", bean.data.paytip);
        intent.putExtra("name", bean.data.name);
        intent.putExtra("buuid", bUuid);
        // A usable share tip wins. The buy tip is attached only when there is no share tip, so the
        // pay screen shows at most two sections.
        if (null != bean.data.sharetip && !TextUtils.isEmpty(bean.data.sharetip.puuid)) {
            intent.putExtra("sharetip", bean.data.sharetip);
        } else if (null != bean.data.buytip && !TextUtils.isEmpty(bean.data.buytip.puuid)) {
            intent.putExtra("buytip", bean.data.buytip);
        }
        startActivity(intent);
        finish();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(VoicePlayEvent event) {
        // Only events owned by this activity count. The loop keeps the last node whose code
        // matches catUuid; if none matches, nothing is saved.
        if (this.equals(event.owner)) {
            Node node = null;
            for (Node node1 : nodes) {
                if (node1.code.equals(catUuid)) {
                    node = node1;
                }
            }
            if (null == node) {
                return;
            }
            BodanCache model = new BodanCache();
            model.name = "《" + bookName + "》-" + node.text;
            model.time = System.currentTimeMillis();
            model.uuid = node.code;
            model.type = 1;
            model.content = content;
            DataCacheManager.getInstance(getApplicationContext()).insert(model, BodanCache.class, false);
        }
    }
}
