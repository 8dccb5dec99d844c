package com.unionpay;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the UnionPay plugin's UPPayAssistEx: opens the pay activity the app gives for the
 * trade number (tn); its answer comes back to the caller's onActivityResult.
 */
public class UPPayAssistEx {

	public static int startPayByJAR(Activity activity, Class<?> payActivity,
			String spId, String sysProvider, String orderInfo, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", orderInfo);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, 10);
		return 0;
	}
}
