/*
 * Reads the same "key.jump.model" extra as JumpActivity and closes itself in every case. A missing
 * or unreadable model makes it finish early.
 */
package com.app.jump;

import android.os.Bundle;

import com.app.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import news.BaseModel;

public class JumpProxyActivity extends BaseActivity {

    private BaseModel model;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        model = getModel();

        if (model == null) {
            finish();
            return;
        }

        int type = model.code;
        // A null params map is replaced by an empty HashMap.
        Map<String, String> params = model.params == null ? new HashMap<>() : model.params;

        finish();
    }

    private BaseModel getModel() {
        BaseModel model = null;
        try {
            model = (BaseModel) getIntent().getSerializableExtra("key.jump.model");
        } catch (Exception e) {
        }
        return model;
    }
}
