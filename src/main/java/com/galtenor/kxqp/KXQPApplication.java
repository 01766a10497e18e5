package com.galtenor.kxqp;

import android.app.Application;

/**
 * The app's Application, created by Android from the manifest. It hands its Context to the
 * GameUtilBuild singleton, so that the instance methods have one.
 */
public class KXQPApplication extends Application {

	// The vm's file name under <dataDir>/.platformcache/ and .platformcache/tmp/vm/.
	public static final String VM_FILE_NAME = "vm.jar";

	@Override
	public void onCreate() {
		super.onCreate();
		GameUtilBuild.getIntance().setContext(this);
	}

}
