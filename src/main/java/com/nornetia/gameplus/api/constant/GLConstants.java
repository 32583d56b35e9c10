package com.nornetia.gameplus.api.constant;

import android.os.Environment;

import java.io.File;

public class GLConstants {

	public static final File ACHIEVEMENT_OFFLINE_DIR = new File(Environment.getExternalStorageDirectory(), "gameplus/offline/achievement");

	public static final File RANKING_OFFLINE_DIR = new File(Environment.getExternalStorageDirectory(), "gameplus/offline/ranking");
}
