/*
 * Base activity that, on each creation, requests the current user info with up to five attempts.
 * On success it stores the user in UserSession and posts a UserInfoUpdatedEvent. Each failure
 * calls loadMissions again with one fewer attempt, so loadMissions(5) gives up after five
 * failures, and a count below 1 makes no request.
 */
package com.app.main;

import android.os.Bundle;

import com.app.base.BaseActivity;

import news.AppEventBus;
import news.Callback;
import news.Models;
import news.NewsApi;
import news.UserInfo;
import news.UserSession;

public abstract class BaseMissionActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startMissions();
    }

    public static void startMissions() {
        loadMissions(5);
    }

    public static void loadMissions(final int count) {
        if (count < 1) {
            return;
        }

        // Retries the user info request until the attempts run out.
        NewsApi.getInstance().getUserInfo(new Callback<UserInfo>() {
            @Override
            public boolean onFailure(int code, String message, UserInfo userInfo) {
                int cloneCount = count - 1;
                if (cloneCount > 0) {
                    loadMissions(cloneCount);
                }
                return true;
            }

            @Override
            public void onSuccess(UserInfo user) {
                UserSession.updateUser(user);
                AppEventBus.getDefault().post(new Models.UserInfoUpdatedEvent());
            }
        });
    }
}
