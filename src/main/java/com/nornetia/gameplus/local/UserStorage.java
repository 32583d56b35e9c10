package com.nornetia.gameplus.local;

import android.os.Environment;

import com.nornetia.gameplus.log.LogDebugger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * 登录用户的本地存储: 用户ID, sid 与 WOA 登录名
 */
public class UserStorage {

	private static final File FILE = new File(Environment.getExternalStorageDirectory(), "gameplus/user");

	private static final Properties user = new Properties();

	public static synchronized void save(String userId, String sid, String woaLoginName) {
		user.clear();
		put("userid", userId);
		put("sid", sid);
		put("woaname", woaLoginName);
		try {
			FILE.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(FILE);
			try {
				user.store(out, null);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			LogDebugger.exception("save user", e);
		}
	}

	private static void put(String key, String value) {
		if (value != null) {
			user.setProperty(key, value);
		}
	}

	public static synchronized void load() {
		user.clear();
		if (FILE.isFile()) {
			try {
				FileInputStream in = new FileInputStream(FILE);
				try {
					user.load(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				LogDebugger.exception("load user", e);
			}
		}
	}

	public static synchronized String get(String key) {
		return user.getProperty(key);
	}

	public static synchronized void delete() {
		user.clear();
		FILE.delete();
	}
}
