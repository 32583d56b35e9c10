/*
 * Keeps leaderboard scores on disk as serialized pairs in RANKING_OFFLINE_DIR/<game
 * id>/score.list. save() writes the list size, then for each ScoreRecord its leaderboardId and its
 * score as two separate objects. load() reads the size and rebuilds one ScoreRecord per pair.
 * Failures are swallowed, so load() yields null and save() yields false.
 */
package com.nornetia.gameplus.api.impl.offline;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.api.constant.GLConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class RankingScoreOfflineSupport extends OfflineSupport {

	/**
	 * Both fields are plain strings, so each record is stored as two String objects and the score
	 * stays text.
	 */
	public static class ScoreRecord {

		public String leaderboardId;

		public String score;

	}

	private File file = null;

	public RankingScoreOfflineSupport() {
		// The game id is read once here, so each instance is bound to the game that was current at
		// construction.
		File dir = new File(GLConstants.RANKING_OFFLINE_DIR, GamePlus.getGameId());
		file = new File(dir, "score.list");
	}

	@Override
	public List<Object> load() {
		List<Object> scores = new ArrayList<Object>();
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(getFilePath()));
			int size = in.readInt();
			// Each loop step reads two objects in the order save() wrote them; with a size of 2 it
			// reads id, score, id, score.
			for (int i = 0; i < size; i++) {
				ScoreRecord score = new ScoreRecord();
				score.leaderboardId = in.readObject().toString();
				score.score = in.readObject().toString();
				scores.add(score);
			}
			return scores;
		} catch (FileNotFoundException e) {

		} catch (IOException e) {

		} catch (ClassNotFoundException e) {

		} catch (Exception e) {

		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {

				}
			}
		}
		return null;
	}

	/**
	 * 依次写到file中
	 */
	@Override
	public boolean save(List<Object> objects) {
		// The write is attempted only when createParentDir() succeeds; otherwise false is returned
		// without touching the file.
		boolean createFlag = createParentDir();
		boolean writeFlag = false;
		if (createFlag) {
			ObjectOutputStream out = null;

			try {
				out = new ObjectOutputStream(new FileOutputStream(getFilePath()));
				out.writeInt(objects.size());
				for (int i = 0; i < objects.size(); i++) {
					// Entries that are not ScoreRecord contribute nothing to the stream.
					if (objects.get(i) instanceof ScoreRecord) {
						ScoreRecord score = (ScoreRecord) objects.get(i);
						out.writeObject(score.leaderboardId);
						out.writeObject(score.score);
					}
				}
				writeFlag = true;
			} catch (FileNotFoundException e) {

			} catch (IOException e) {

			} catch (Exception e) {

			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {

					}
				}
			}
		}
		return writeFlag;
	}

	@Override
	public File getFilePath() {
		return file;
	}

}
