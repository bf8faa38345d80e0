package com.facebook.share.model;

import java.util.List;

/**
 * Stand-in for the Facebook SDK's GameRequestContent (not the real SDK). No request is ever sent,
 * so the builder keeps none of what it is given.
 */
public final class GameRequestContent {

    private GameRequestContent() {
    }

    public static class Builder {

        public Builder setMessage(String message) {
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent();
        }
    }
}
