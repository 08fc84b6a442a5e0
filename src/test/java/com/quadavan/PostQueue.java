package com.quadavan;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: the SDK posts on one background thread that outlives each test and reads the
 * server's address when it sends. A test that made the SDK post calls awaitPosted before it stops
 * its backend stand-in, so that no post of its own reaches the next test's stand-in.
 */
public final class PostQueue {
	private PostQueue() {
	}

	/** Waits until every post (and sign-in) queued before this call has been made. */
	public static void awaitPosted() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		BKManager.runInBackground(done::countDown);
		if (!done.await(60, TimeUnit.SECONDS)) {
			throw new AssertionError("the SDK's posts were still being sent after 60 s");
		}
	}
}
