package com.facebook.share;

/**
 * Stand-in for the Facebook SDK's Sharer (not the real SDK). No share succeeds, so no Result is
 * ever made.
 */
public interface Sharer {

    final class Result {

        private final String mPostId;

        private Result(String postId) {
            mPostId = postId;
        }

        public String getPostId() {
            return mPostId;
        }
    }
}
