package com.nornetia.gameplus.config;

import android.content.Context;
import android.os.Environment;

import com.quararex.woa.ServerConfig;

import java.io.File;

/**
 * GamePlus 的地址与本地目录. 首页地址来自应用的设置 (gameplus.home).
 */
public class Config {

	private static final File ROOT = new File(Environment.getExternalStorageDirectory(), "gameplus");

	public static final File FILE_PORTRAITS = new File(ROOT, "portraits");

	public static final File FILE_ICONS_GAMES = new File(ROOT, "icons");

	public static final File FILE_PIC_SCREENSHOT = new File(ROOT, "pics");

	private static String homeUri;

	public static void load(Context context) {
		homeUri = ServerConfig.get(context, "gameplus.home");
	}

	public static String getHomeUri() {
		return homeUri;
	}
}
