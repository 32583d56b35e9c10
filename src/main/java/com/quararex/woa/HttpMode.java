/*
 * Mode passed to HttpHelper.post; DEFAULT is its only constant.
 */
package com.quararex.woa;

public enum HttpMode {
	DEFAULT
}
