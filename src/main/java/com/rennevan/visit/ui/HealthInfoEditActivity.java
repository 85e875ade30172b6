/*
 * Edits the user's health profile: habits chosen from a list, plus allergy and past-disease text.
 * Loading is chained. onCreate requests the habit catalogue, and its handler fills habitList
 * before requesting the user's info. That handler fills the text fields and ticks each catalogue
 * entry whose lhkey matches a saved habit. Item clicks toggle isChecked on catalogue entries and
 * keep selectedHabits in step. The title-bar save button posts the selection as Base64-encoded
 * JSON together with the trimmed text; on success it broadcasts UserinfoRefreshEvent and closes
 * the screen.
 */
package com.rennevan.visit.ui;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import app.adapter.HabitSelectAdapter;
import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.UserinfoRefreshEvent;
import com.rennevan.visit.http.requestBean.HabitEditSubmitBean;
import com.rennevan.visit.http.requestBean.HealthEditSaveRequestBean;
import com.rennevan.visit.http.requestBean.HealthEditSubmitBean;
import com.rennevan.visit.http.responseBean.LhabitListResponseBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.UserInfoResponseBean;
import com.rennevan.visit.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HealthInfoEditActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private ListView listView;
    private HabitSelectAdapter adapter;
    /**
     * Catalogue shown by the adapter; each entry's isChecked drives its tick in the list.
     */
    private List<UserInfoResponseBean.Lhabits> habitList = new ArrayList<UserInfoResponseBean.Lhabits>();
    /**
     * Habits currently chosen; entries may be the user's saved objects rather than catalogue
     * objects, so matching goes by lhkey.
     */
    private List<UserInfoResponseBean.Lhabits> selectedHabits = new ArrayList<UserInfoResponseBean.Lhabits>();
    private EditText allergyEdit,hisdisEdit;
    private UserInfoResponseBean.UserInfoInternBean userInfo;
    
    private void addListener() {
        // The adapter wraps habitList itself, so later appends followed by notifyDataSetChanged
        // update the view.
        adapter = new HabitSelectAdapter(mContext, habitList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_health_info_edit, "编辑资料");
        initViews();
        addListener();
        // User info is fetched only after this list arrives, so ticks are applied to a filled
        // catalogue.
        mHttpExecutor.executeGetRequest(ApiUrls.LHABIT_LIST_URL, LhabitListResponseBean.class, HealthInfoEditActivity.this, null);
    }

    public void onEventMainThread(LhabitListResponseBean bean) {
        if (bean == null || bean.requestParams.posterClass != HealthInfoEditActivity.class) {
            return;
        }
        if (bean.status != 0) {
            return;
        }
        List<UserInfoResponseBean.Lhabits> list = bean.data;
        // A null list stops the chain: user info is never requested and the text fields stay
        // empty.
        if (list != null) {
            habitList.addAll(list);
            adapter.notifyDataSetChanged();
            loadUserInfo();
        }
    }
    
    public void onEventMainThread(UserInfoResponseBean bean) {
        if (bean == null || bean.requestParams.posterClass != HealthInfoEditActivity.class) {
            return;
        }
        if (bean.status != 0) {
            return;
        }
        UserInfoResponseBean.UserInfoInternBean data = bean.data;
        if (data != null) {
            userInfo = data;
            allergyEdit.setText(userInfo.allergy);
            hisdisEdit.setText(userInfo.hisdis);
            // Saved habits seed the selection. Each catalogue entry is ticked when any saved habit
            // has the same lhkey, a nested scan costing catalogue size times saved count. Example:
            // catalogue keys A, B, C with saved B ticks only B.
            selectedHabits.addAll(bean.data.lhabits);
            for (UserInfoResponseBean.Lhabits habit : habitList) {
                for (UserInfoResponseBean.Lhabits selected : selectedHabits) {
                    if (selected.lhkey.equals(habit.lhkey)) {
                        habit.isChecked = true;
                        break;
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(NewBaseResponseBean bean) {
        if (bean == null || bean.requestParams.posterClass != HealthInfoEditActivity.class) {
            return;
        }
        if (bean.status != 0) {
            return;
        }
        // Only success of the save request shows the toast and closes the screen; the refresh
        // event lets other screens reload profile data.
        if (ApiUrls.HEALTH_INFO_SAVE_URL.equals(bean.requestParams.url)) {
            ToastUtils.showToast(getApplicationContext(), "更新成功");
            EventBus.getDefault().post(new UserinfoRefreshEvent());
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
        case R.id.listview2:
            // Clicking a ticked entry unticks it and removes the first selected item with the same
            // lhkey. Clicking an unticked entry adds the catalogue object, so a click never adds a
            // key that is already ticked.
            UserInfoResponseBean.Lhabits habit = habitList.get(position);
            if (habit.isChecked) {
                habit.isChecked = false;
                for (UserInfoResponseBean.Lhabits selected : selectedHabits) {
                    if (selected.lhkey.equals(habit.lhkey)) {
                        // Removing during the for-each works only because the loop breaks at once;
                        // continuing to iterate would throw ConcurrentModificationException.
                        selectedHabits.remove(selected);
                        break;
                    }
                }
            } else {
                habit.isChecked = true;
                selectedHabits.add(habit);
            }
            adapter.notifyDataSetChanged();
            break;
        default:
            break;
        }
    }

    private void loadUserInfo() {
        // Uses the application's shared executor with this activity as poster, so the response
        // still passes the posterClass check in the handler.
        String uid = VisitApp.getInstance().getCurrentUser().getUid();
        VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.USER_INFO_URL + "?uid="
                + uid, UserInfoResponseBean.class, this, null);
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.listview2);
        allergyEdit = (EditText) findViewById(R.id.content_gms_et);
        hisdisEdit = (EditText) findViewById(R.id.content_jwbs_et);
        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setText("保存");
        title_right_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HealthEditSubmitBean bean = new HealthEditSubmitBean();
                // Only lhkey and lhname are sent for each habit, in selectedHabits order: saved
                // habits first, then newly ticked ones.
                List<HabitEditSubmitBean> list = new ArrayList<HabitEditSubmitBean>();
                for (UserInfoResponseBean.Lhabits selected : selectedHabits) {
                    HabitEditSubmitBean b = new HabitEditSubmitBean();
                    b.lhkey = selected.lhkey;
                    b.lhname = selected.lhname;
                    list.add(b);
                }
                bean.lhabits = list;
                String json = new Gson().toJson(bean);
                HealthEditSaveRequestBean b1 = new HealthEditSaveRequestBean();
                // Base64.DEFAULT wraps long output and ends it with a newline; getBytes uses the
                // platform's default charset.
                b1.lhabits = Base64.encodeToString(json.getBytes(), Base64.DEFAULT);
                // Both text fields are trimmed, so whitespace-only input is sent as an empty
                // string.
                b1.allergy = allergyEdit.getText().toString().trim();
                b1.hisdis = hisdisEdit.getText().toString().trim();
                mHttpExecutor.executePostRequest(ApiUrls.HEALTH_INFO_SAVE_URL , b1, NewBaseResponseBean.class, HealthInfoEditActivity.this, null);
            }
        });
    }
}
