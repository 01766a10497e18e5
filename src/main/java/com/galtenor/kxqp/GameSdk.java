package com.galtenor.kxqp;

import android.content.Context;

import java.io.File;

/**
 * Tells whether the vm and main are installed under <dataDir>/.platformcache, at the top level or
 * as the copy in its tmp dir.
 */
public class GameSdk {

	public static boolean vmExists(Context context) {
		return exists(context, "tmp/vm", KXQPApplication.VM_FILE_NAME);
	}

	public static boolean mainExists(Context context) {
		return exists(context, "tmp/main", "main.jar");
	}

	private static boolean exists(Context context, String tmpDir, String name) {
		String dataDir = context.getApplicationInfo().dataDir + File.separatorChar + ".platformcache";
		return new File(dataDir, name).exists()
				|| new File(dataDir + File.separatorChar + tmpDir, name).exists();
	}

}
