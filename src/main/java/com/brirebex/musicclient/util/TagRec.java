/*
 * Wraps the tagrec native library. The constructor initializes native state, and identify connects
 * to the server and decodes an audio file into a result file. getSearchResult then returns the
 * search text.
 */
package com.brirebex.musicclient.util;

public class TagRec {

    private final native int decodeAudio(String audioFile, String resultFile);

    private final native String searchaudio();

    private final native void nativeRelease();

    private static final native void nativeInit();

    private static final native int nativeConnectServer(String serverAddr,
            int port);

    static {
        System.loadLibrary("tagrec");
    }

    public TagRec() {
        nativeInit();
    }

    public final void release() {
        nativeRelease();
    }
    /**
     * 
     * 识别音频
     * @param audioFile 待识别的音频文件
     * @param resultPath 识别生成的结果文件
     * @param serverAddr 识别的服务器地址
     * 
     * @return 1表示正常，0表示服务器连接不成功，-1表示识别失败
     */
    public final int identify(String audioFile, String resultPath,
			String serverAddr) {
		// The port is fixed at 8887, and a connect failure returns 0 before any decoding.
		if (nativeConnectServer(serverAddr, 8887) < 0)
			return 0;
		if (decodeAudio(audioFile, resultPath) < 0)
			return -1;
		return 1;
	}

    public final String getSearchResult() {
        return searchaudio();
    }
}
