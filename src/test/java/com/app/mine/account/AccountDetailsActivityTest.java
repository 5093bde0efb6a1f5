package com.app.mine.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.StandIn;
import com.danji.game.R;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import news.UserInfo;
import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AccountDetailsActivityTest {

    private ApiServer server;
    private UserInfo user;

    @Before
    public void logIn() throws Exception {
        server = StandIn.start();
        user = StandIn.logIn(server, "13900000002", "secret2");
    }

    @After
    public void stop() {
        StandIn.stop(server);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheRecordsAndLoadsMore() {
        for (int i = 1; i <= 12; i++) {
            server.accounts.addRecord(user.userId, i % 2, 10 * i, "记录" + i);
        }
        AccountDetailsActivity activity = Robolectric.buildActivity(AccountDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountDetailsActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        StandIn.waitUntil("the first page", () -> list.getAdapter().getItemCount() >= 10);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        View newest = list.getChildAt(0);
        assertEquals("记录12", text(newest, R.id.tv_expenses_details));
        assertEquals("-120 钻石", text(newest, R.id.tv_money));
        assertTrue(newest.findViewById(R.id.tv_money).isEnabled());
        View gain = list.getChildAt(1);
        assertEquals("+110 钻石", text(gain, R.id.tv_money));
        assertFalse(gain.findViewById(R.id.tv_money).isEnabled());

        list.scrollBy(0, 10000);
        StandIn.waitUntil("the second page", () -> list.getAdapter().getItemCount() >= 13);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        list.scrollBy(0, 10000);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View oldest = list.getLayoutManager().findViewByPosition(11);
        assertEquals("记录1", text(oldest, R.id.tv_expenses_details));
        assertEquals(2, server.requests().stream().filter(r -> r.contains("getAccountLog")).count());
    }
}
