/*
 * Starts a QHttpClientThread on its own thread at construction; setInterval writes that object's
 * mInterval directly.
 */
package com.wellavio.texaspoker.net;

import android.os.Handler;
import android.os.Message;

public class QHttpClient {
    private QHttpClientThread _httpClientThread=null;
    /**
     * The no-argument Handler binds to the constructing thread's Looper.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        };
    };

    public QHttpClient() {
        _httpClientThread=new QHttpClientThread(handler);
        Thread t = new Thread(_httpClientThread);
        t.start();
    }

    public void setInterval(long interval) {
        this._httpClientThread.mInterval=interval;
    }
}
