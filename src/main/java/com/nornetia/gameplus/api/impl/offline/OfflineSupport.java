package com.nornetia.gameplus.api.impl.offline;

import java.io.File;
import java.util.List;

/**
 * 离线数据: 保存到文件, 联网后再提交
 */
public abstract class OfflineSupport {

	public abstract File getFilePath();

	public abstract List<Object> load();

	public abstract boolean save(List<Object> objects);

	protected boolean createParentDir() {
		File dir = getFilePath().getParentFile();
		return dir.isDirectory() || dir.mkdirs();
	}
}
