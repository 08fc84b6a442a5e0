package com.quadavan.activity.trivia.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quadavan.activity.trivia.pojos.LeaderboardEntry;
import com.quadavan.activity.trivia.pojos.TriviaRound;

import java.util.List;

/**
 * Adapter of the leaderboard grid: one BKLeaderboardOptionsRow per entry of the round. Rows handed
 * back by the grid are rebound, bindEntry resets their highlight.
 */
public class LeaderboardAdapter extends BaseAdapter {

	private final TriviaRound round;

	public LeaderboardAdapter(TriviaRound round) {
		this.round = round;
	}

	/**
	 * A round without leaderboard entries gives an empty grid.
	 */
	@Override
	public int getCount() {
		List<LeaderboardEntry> entries = round.getLeaderboard();
		return entries == null ? 0 : entries.size();
	}

	@Override
	public LeaderboardEntry getItem(int position) {
		return round.getLeaderboard().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LeaderboardEntry entry = getItem(position);
		BKLeaderboardOptionsRow row;
		if (convertView instanceof BKLeaderboardOptionsRow) {
			row = (BKLeaderboardOptionsRow) convertView;
		} else {
			row = new BKLeaderboardOptionsRow(parent.getContext(), round, entry);
		}
		row.bindEntry(entry);
		row.setIndex(position);
		return row;
	}
}
