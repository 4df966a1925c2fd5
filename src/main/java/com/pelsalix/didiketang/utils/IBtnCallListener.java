/*
 * Declares a single no-argument callback, transfermsg, for implementers to handle.
 */
package com.pelsalix.didiketang.utils;

/**
 * 按钮触发事件的回调接口
 *
 */
public interface IBtnCallListener {
	void transfermsg();
}
