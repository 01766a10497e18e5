package com.galtenor.kxqp;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The example: Robolectric creates KXQPApplication from the manifest, and this prints what
 * GameUtilBuild reports for it. It shows; it does not test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void printInfos() {
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("getAllInfos: " + GameUtilBuild.getAllInfos(app));
		System.out.println("getAppRootDir: " + GameUtilBuild.getAppRootDir(app));
		System.out.println("getSDKDataParam: " + GameUtilBuild.getIntance().getSDKDataParam());
	}

}
