package com.gotye.api.listener;

import com.gotye.api.GotyeUser;

/**
 * Stand-in for the voice-chat SDK's LoginListener (not the real SDK). Nothing calls it.
 */
public interface LoginListener {

    void onLogin(int code, GotyeUser user);

    void onLogout(int code);

    void onReconnecting(int code, GotyeUser user);
}
