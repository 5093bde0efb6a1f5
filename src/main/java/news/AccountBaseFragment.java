/*
 * Base for fragments that show the signed-in account. When the page becomes visible or resumes, it
 * requests user info from NewsApi, stores the result in UserSession and posts an AccountEvent.
 * That event comes back through the event bus to onRefreshAccountEvent, which calls the subclass's
 * refreshView. The bus subscription is registered when the view is created and on every resume,
 * and unregistered on every pause.
 */
package news;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AccountBaseFragment extends BaseFragment {

	@Override protected void onVisibilityChanged(boolean menuVisible) {
		refreshView();
		if(isPageVisible()) {
			loadAccount();
		}
	}

	@Override public void onResumeRefresh() {
		super.onResumeRefresh();
		// Registered again on every resume: onPauseCleanup unregisters on every pause.
		registerEventBus();
		if(isPageActive()) {
			loadAccount();
		}
	}

	protected void loadAccount() {
		fetchAccount(1);
	}

	/**
	 * retry is the number of attempts left, and values below 1 do nothing. With fetchAccount(1), a
	 * failure gives rt = 0 and stops, so loadAccount makes a single attempt.
	 */
	protected void fetchAccount(final int retry) {
		if(retry<1)
			return;
        NewsApi.getInstance().getUserInfo(new Callback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
				UserSession.updateUser(userInfo);
                AppEventBus.getInstance().post(new Models.AccountEvent());
            }

            @Override
            public boolean onError(int errorCode, String message, UserInfo response) {
				int rt = retry - 1;
				if(rt>0) {
					Activity a = getHostActivity();
					// A retry is issued only while the host activity exists and is not finishing.
					if (a != null && !a.isFinishing()) {
						fetchAccount(rt);
					}
				}
				return true;
            }
        });
	}

	@Override public void onViewCreated(View content, Bundle savedInstanceState) {
		super.onViewCreated(content, savedInstanceState);
		registerEventBus();
	}

	@Override public void onPauseCleanup() {
		super.onPauseCleanup();
		unregisterEventBus();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRefreshAccountEvent(Models.AccountEvent event) {
		refreshView();
	}

	protected abstract void refreshView();
}
