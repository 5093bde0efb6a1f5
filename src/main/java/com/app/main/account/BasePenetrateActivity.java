/*
 * Base screen that reserves request code 1 for one penetrating child launch: an ordinary
 * startActivityForResult with that code throws, and startPenetrateActivity uses it. It also sets a
 * transparent status bar that does not fit system windows.
 */
package com.app.main.account;

import android.content.Intent;
import android.os.Bundle;

import com.app.base.SavedInstanceStateActivity;
import com.danji.game.R;

import news.StatusBarBuilder;

public class BasePenetrateActivity extends SavedInstanceStateActivity {

    /**
     * 穿透过层的requestCode
     */
    private static int penetrateRequestCode = 1;

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (requestCode == penetrateRequestCode) {
            throw new RuntimeException("this request code cannot be used.");
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    public void startPenetrateActivity(Intent intent) {
        // Calling super skips this class's guard on the reserved code.
        super.startActivityForResult(intent, penetrateRequestCode);
    }

    /**
     * Hands a non-cancelled result of the penetrating request on to this activity's caller and closes it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == penetrateRequestCode && resultCode != RESULT_CANCELED) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void applyImmersion() {
        StatusBarBuilder.with(this)
                .color(R.color.transparent)
                .fitsSystemWindows(false)
                .init();
    }

    @Override
    public void onStateLoaded(Bundle savedInstanceState) {

    }
}
