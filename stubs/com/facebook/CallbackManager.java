package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK's CallbackManager (not the real SDK). No Facebook activity is
 * ever started, so no activity result belongs to it; the dialogs and the login manager answer
 * their callbacks themselves.
 */
public interface CallbackManager {

    /**
     * Returns whether the result was a Facebook one; here never.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
