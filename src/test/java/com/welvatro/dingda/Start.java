package com.welvatro.dingda;

import org.junit.Test;
import org.junit.runner.RunWith;

import android.app.Activity;

import com.welvatro.dingda.activity.StartActivity;

/**
 * The start command (README): launches StartActivity as Android would, with the stand-in server on
 * loopback, and prints each screen it reaches with the texts it shows.
 */
@RunWith(ServerTestRunner.class)
public class Start {

	@Test
	public void start() {
		Activity activity = AppDriver.start(StartActivity.class);
		// Stops at the first null from next.
		while (activity != null) {
			System.out.println(AppDriver.screen(activity));
			activity = AppDriver.next(activity);
		}
	}
}
