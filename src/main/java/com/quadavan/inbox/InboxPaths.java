package com.quadavan.inbox;

import android.content.Context;

import java.io.File;

/**
 * Where the SDK keeps the files (images) delivered with an activity: one folder per activity under
 * the app's private "inbox" directory.
 */
public class InboxPaths {

	private static final String INBOX_DIRECTORY = "inbox";

	/**
	 * Folder name of an activity: its id with every character other than letters, digits, dot,
	 * dash and underscore replaced by '_', so an id never leaves the inbox directory.
	 */
	public static String getFolderName(String activityId) {
		return "activity_" + activityId.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	/**
	 * Absolute path of the inbox folder of that name, for example
	 * /data/data/app/files/inbox/activity_42. The folder is not created here.
	 */
	public static String getDirectoryPath(Context context, String folderName) {
		File inbox = new File(context.getFilesDir(), INBOX_DIRECTORY);
		return new File(inbox, folderName).getAbsolutePath();
	}
}
