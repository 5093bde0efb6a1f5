/*
 * Carries a jump request, made of a type code and string params, to Navigator.jumpByAction(),
 * asking for login first when that code needs it. The launch helpers pack a BaseModel into the
 * intent as a serializable extra. onCreate() reads the model back and either jumps and finishes at
 * once, or opens login with request code 360 and waits. onActivityResult() then jumps only if the
 * user is now logged in. Every path ends in finish().
 */
package com.app.jump;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.base.BaseActivity;

import java.util.Map;

import news.AccessChecker;
import news.BaseModel;
import news.JsonUtils;
import news.LoginRouter;
import news.Navigator;
import news.UserSession;

public class JumpActivity extends BaseActivity {

    /**
     * The model is kept in a field because onActivityResult needs it again after the login round
     * trip.
     */
    private BaseModel model;

    public static void launch(Context context, int type, Map<String, String> params) {
        BaseModel model = new BaseModel();
        model.code = type;
        model.params = params;
        launchWithModel(context, model);
    }

    public static void launchWithModel(Context context, BaseModel model) {
        Intent intent = createIntent(context, model);
        context.startActivity(intent);
    }

    public static Intent createIntentFromJson(Context context, String json) {
        // If the JSON fails to parse, model stays null and an intent is still returned. onCreate
        // then finishes at once.
        BaseModel model = null;
        try {
            model = JsonUtils.fromJson(json, BaseModel.class);
        } catch (Exception e) {
        }
        return createIntent(context, model);
    }

    public static Intent createIntent(Context context, BaseModel model) {
        Intent intent = new Intent(context, JumpActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-Activity Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The key must match the one read in getModel().
        intent.putExtra("key.jump.model", model);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = getModel();
        if (model == null) {
            finish();
            return;
        }
        if (!AccessChecker.requiresLogin(model.code)) {
            Navigator.jumpByAction(this, model);
            finish();
        } else {
            if (UserSession.isLoggedIn()) {
                Navigator.jumpByAction(this, model);
                finish();
            } else {
                // The activity stays open until the login result comes back under the same request
                // code, 360.
                LoginRouter.openLoginForResult(this, 360);
            }
        }
    }

    private BaseModel getModel() {
        BaseModel model = null;
        try {
            // A missing extra or a failed cast yields null, which makes onCreate finish.
            model = (BaseModel) getIntent().getSerializableExtra("key.jump.model");
        } catch (Exception e) {
        }
        return model;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is ignored here; only the login state decides whether to jump.
        if (requestCode == 360) {
            if (UserSession.isLoggedIn()) {
                Navigator.jumpByAction(this, model);
                finish();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }
}
