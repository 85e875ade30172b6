/*
 * Lists cached BodanCache rows of one type as play bars, each driven by its own VoicePlayer.
 * onCreate loads the rows, sorts them newest first, and builds one bar and player per row. It
 * starts playing at once the row whose uuid matches the host activity's. players, caches and the
 * children of listContainer are parallel lists sharing one index. removePlayer keeps them aligned,
 * and playNext uses each player's stored index to choose what plays next.
 */
package com.lannevo.zyzk.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.iflytek.VoicePlayer;
import com.lannevo.zyzk.model.BodanCache;
import com.lannevo.zyzk.ui.BodanMainActivity;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.fragments.BaseFragment;
import com.rennevan.visit.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressLint("CutPasteId")
public class BodanFragment extends BaseFragment {
	LinearLayout listContainer;
	/**
	 * The index of each player matches its position here, in caches and in listContainer.
	 */
	public List<VoicePlayer> players = new ArrayList<VoicePlayer>();
	public List<BodanCache> caches = new ArrayList<BodanCache>();
	private Handler handler = new Handler();
	private ImageView playModeButton;
	/**
	 * True advances to the next bar and wraps to the first; false repeats the current bar.
	 */
	private boolean loopPlay = true;
	private int type;

	/**
	 * Selects the rows whose "type" column equals this value.
	 */
	public BodanFragment(int type) {
		this.type = type;
	}

	public void removePlayer(int index) {
		VoicePlayer player = players.get(index);
		// state 1 means the player is currently playing
		if (player.getState() == 1) {
			player.stop();
		}
		player.setContent(player.getContent());
		players.remove(player);
		// Once the player is removed by reference, the cache row and the view are removed by the
		// same position, which keeps the three lists aligned.
		BodanCache bean = caches.get(index);
		DataCacheManager.getInstance(getActivity()).delete(
				BodanCache.class, bean);
		caches.remove(index);
		listContainer.removeViewAt(index);
		// Players after the removed one shift down by one. Removing index 1 of four renumbers the
		// old 2 and 3 as 1 and 2.
		for (int i = index; i < players.size(); i++) {
			players.get(i).setIndex(i);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.layout_bodan_container);
		playModeButton = (ImageView) findViewInContent(R.id.iv_btn);
		// The mode button stays hidden unless at least one cached row exists.
		playModeButton.setVisibility(View.GONE);
		listContainer = (LinearLayout) findViewInContent(R.id.layout_container);
		List<BodanCache> result = DataCacheManager.getInstance(
				getActivity()).selectAllForEq(BodanCache.class, "type",
				type);
		if (result != null && !result.isEmpty()) {
			playModeButton.setVisibility(View.VISIBLE);
			playModeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					loopPlay = !loopPlay;
					playModeButton
							.setImageResource(loopPlay ? R.drawable.icon_play_loop
									: R.drawable.icon_play_one);
					// The toast reads "sequential play" in loop mode and "single-track loop"
					// otherwise.
					ToastUtils.showToast(getActivity(), loopPlay ? "顺序播放"
							: "单首循环");
				}
			});
			
			Collections.sort(result,
					new Comparator<BodanCache>() {
						public int compare(BodanCache arg0,
								BodanCache arg1) {
							// Sorts by descending time, so a row with time 200 comes before one
							// with 100. Comparing rather than subtracting keeps large time values
							// from overflowing the int result.
							return arg0.time > arg1.time ? -1 : (arg0.time < arg1.time ? 1 : 0);
						}
					});
			
			caches.clear();
			caches.addAll(result);
			int index = 0;
			for (BodanCache bean : result) {
				View playbar = LayoutInflater.from(getActivity()).inflate(
						R.layout.include_play_bar, null);
				playbar.setVisibility(View.VISIBLE);
				// The player's index is its position in the sorted list and in players.
				final VoicePlayer player = new VoicePlayer(getActivity(), index);
				player.bind(playbar, bean.name, bean.uuid);
				// The cast requires the host to be BodanMainActivity. A row matching its uuid
				// starts playing at once, while the others only load their content.
				if (bean.uuid.equals(((BodanMainActivity) getActivity()).uuid)) {
					player.play(bean.content);
				} else {
					player.setContent(bean.content);
				}
				listContainer.addView(playbar);
				players.add(player);
				index++;
			}
		}
	}

	@Override
	public void onDestroy() {
		try {
			for (VoicePlayer player : players) {
				player.release();
			}
			players.clear();
			super.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void playNext(final VoicePlayer player) {
		// The next track starts after one second.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// In loop mode with three players, index 2 wraps to 0 and index 0 moves to 1. With
				// loop off, the same index plays again.
				int id = loopPlay ? (player.getIndex() < players.size() - 1 ? player
						.getIndex() + 1 : 0)
						: player.getIndex();
				// The index is computed first but is only used after this check, so an empty list
				// stops here before get is reached.
				if (players == null || players.isEmpty())
					return;

				VoicePlayer nextPlayer = players.get(id);

				nextPlayer.play(nextPlayer.getContent());
			}
		}, 1000);
	}
}
