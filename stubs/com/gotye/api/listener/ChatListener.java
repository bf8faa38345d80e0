/*
 * Declares callbacks for message traffic and for talk start and stop.
 */
package com.gotye.api.listener;

import com.gotye.api.GotyeChatTarget;
import com.gotye.api.GotyeMessage;

import java.util.List;

/**
 * Stand-in for the voice-chat SDK's ChatListener (not the real SDK). Nothing calls it.
 */
public interface ChatListener {

    void onSendMessage(int code, GotyeMessage message);

    void onReceiveMessage(GotyeMessage message);

    void onDownloadMediaInMessage(int code, GotyeMessage message);

    void onDecodeMessage(int code, GotyeMessage message);

    void onReport(int code, GotyeMessage message);

    void onGetMessageList(int code, List<GotyeMessage> list);

    void onStartTalk(int code, boolean isRealTime, int targetType, GotyeChatTarget target);

    void onStopTalk(int code, GotyeMessage message, boolean isVoiceReal);

    void onOutputAudioData(byte[] audioData);
}
