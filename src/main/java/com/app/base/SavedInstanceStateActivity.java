/*
 * Routes state into one hook after BaseActivity.onCreate: onStateLoaded gets the saved Bundle when
 * the activity is re-created, and otherwise the extras of the launch Intent.
 */
package com.app.base;

import android.content.Intent;
import android.os.Bundle;

public abstract class SavedInstanceStateActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadState(savedInstanceState);
    }

    private void loadState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            onStateLoaded(savedInstanceState);
        } else {
            loadFromIntent();
        }
    }

    protected void loadFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // getExtras is null when the intent carries no extras, so implementations must accept
            // null.
            onStateLoaded(intent.getExtras());
        }
    }

    public abstract void onStateLoaded(Bundle bundle);
}
