/*
 * Abstract base fragment that gives each fragment a DemoNetWorker built on its host activity. When
 * automatic login fails with error code 102, it closes every activity and opens the Login screen.
 */
package com.welvatro.dingda;

import android.content.Intent;

import com.welvatro.dingda.activity.Login;
import com.welvatro.hm_FrameWork.HemaFragment;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.XtomActivityManager;

public abstract class DemoFragment extends HemaFragment {
	
	@Override
	protected HemaNetWorker initNetWorker() {
		// The host activity supplies the context, so the worker has to be created while the
		// fragment is attached.
		return new DemoNetWorker(getActivity());
	}
	@Override
	public DemoNetWorker getNetWorker() {
		return (DemoNetWorker) super.getNetWorker();
	}
	@Override
	public boolean onAutoLoginFailed(HemaNetWorker netWorker, HemaNetTask netTask,
			int failedType, HemaBaseResult baseResult) {
		switch (failedType) {
		case 0:
			int error_code = baseResult.getError_code();
			switch (error_code) {
			// The method returns true only here, which marks the failure as handled; other codes
			// fall through to default and return false.
			case 102:
				XtomActivityManager.finishAll();
				Intent it = new Intent(getActivity(), Login.class);
				startActivity(it);
				return true;
			}
		default:
			break;
		}
		return false;
	}

}
