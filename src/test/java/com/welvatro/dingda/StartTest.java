/*
 * Checks where StartActivity leads: to Login with nothing saved, or to Home with a logged-in user
 * in that user's community.
 */
package com.welvatro.dingda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import android.app.Activity;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvatro.dingda.activity.Login;
import com.welvatro.dingda.activity.StartActivity;

/** The app's start: StartActivity opens Login, or logs the saved user in and opens Home. */
@RunWith(ServerTestRunner.class)
public class StartTest {

	@Test
	public void withNothingSavedTheStartOpensLogin() {
		// With no saved user, the activity that StartActivity starts is Login.
		Activity next = AppDriver.next(AppDriver.start(StartActivity.class));
		assertTrue(next instanceof Login);
	}

	@Test
	public void withASavedUserTheStartOpensHomeInTheUsersCommunity() {
		Activity next = AppDriver.home("13800000001", "123456");
		// Home opens on its home tab.
		assertEquals(R.id.index_tab_home, ((RadioGroup) next.findViewById(R.id.index_tabs)).getCheckedRadioButtonId());
		assertEquals("阳光花园", DemoApplication.getInstance().getCurrentCommunity().getCurrent_community_name());
		// The community from DemoApplication is also the title.
		assertEquals("阳光花园", ((TextView) next.findViewById(R.id.text_title)).getText().toString());
	}
}
