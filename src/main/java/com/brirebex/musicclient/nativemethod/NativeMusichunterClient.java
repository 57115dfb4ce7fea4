package com.brirebex.musicclient.nativemethod;

/**
 * Per the comments below, call init first, then start, recognize one or more times, stop or
 * cancel, and finally release.
 */
public class NativeMusichunterClient {

	static {
		System.loadLibrary("musichunter");
	}
	/*
	 * 调用的结果返回值，负值为错误码
	 */

	// 初始化方法，在使用client之前调用
	// server 服务器的地址， port 服务器的端口
	public native int init(String server, short port, byte flag,
			String fingerPrintID);

	

	// 开始一个单独的识别音频的过程
	public native int start();

	// 提交识别的音频数据，一个识别音频过程中，可以有多次提交
	public native int recognize(byte[] buf, int len);

	// 结束本次识别音频的过程
	public native int stop();

	// 取消本次识别请求
	public native int cancel();

	// 获取识别或请求的结果
	public native String getResult();

	// 释放client
	public native void release();
}
