/*
 * Keeps a game's achievements on disk as strings in ACHIEVEMENT_OFFLINE_DIR/<game id>/ach.list,
 * using Java object streams. save() writes the entry count followed by each object's toString().
 * load() reads that count and then that many strings, so the two must keep this order. Both
 * swallow every exception: load() returns null and save() returns false.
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

public class AchievementOfflineSupport extends OfflineSupport {

	private File file = null;

	public AchievementOfflineSupport() {
		// The game id is read once at construction, so the instance keeps pointing at the
		// directory of the game that was current then.
		File dir = new File(GLConstants.ACHIEVEMENT_OFFLINE_DIR,
				GamePlus.getGameId());
		file = new File(dir, "ach.list");
	}

	@Override
	public List<Object> load() {
		List<Object> achs = new ArrayList<Object>();
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(getFilePath()));
			int size = in.readInt();
			for (int i = 0; i < size; i++) {
				// Entries always come back as Strings, whatever type was saved.
				achs.add(in.readObject().toString());
			}
			return achs;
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
		// The write is attempted only when the inherited createParentDir() reports success;
		// otherwise the file is left untouched.
		boolean createFlag = createParentDir();
		boolean writeFlag = false;
		if (createFlag) {
			ObjectOutputStream out = null;

			try {
				out = new ObjectOutputStream(new FileOutputStream(getFilePath()));
				out.writeInt(objects.size());
				for (int i = 0; i < objects.size(); i++) {
					out.writeObject(objects.get(i).toString());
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
