/*
 * Immutable GUID and key pair; toString gives only the GUID, so concatenating or logging one
 * leaves the key out.
 */
package com.quararex.woa;

/**
 * 服务器分配的 GUID 与其加密密钥
 */
public class GuidInfo {

	private final String guid;

	private final String key;

	public GuidInfo(String guid, String key) {
		this.guid = guid;
		this.key = key;
	}

	public String getGuid() {
		return guid;
	}

	public String getKey() {
		return key;
	}

	@Override
	public String toString() {
		return guid;
	}
}
