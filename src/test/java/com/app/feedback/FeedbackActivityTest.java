package com.app.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.app.StandIn;
import com.app.WithStandIn;
import com.danji.game.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.Accounts;

/** The feedback screen, opened as the account tab's feedback row opens it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest extends WithStandIn {

    private static FeedbackActivity openFeedback() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FeedbackActivity.startFeedback(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
    }

    private static void submit(FeedbackActivity activity, String text, String contact) {
        ((EditText) activity.findViewById(R.id.feedback_content_edit)).setText(text);
        ((EditText) activity.findViewById(R.id.feedback_contact_edit)).setText(contact);
        activity.findViewById(R.id.btn_submit).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void feedbackWithTextAndContactReachesTheStandIn() throws Exception {
        FeedbackActivity activity = openFeedback();
        int before = server.accounts.feedback().size();
        submit(activity, "  签到奖励没到账  ", "13500000001");
        StandIn.waitUntil("the feedback sent", activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        List<Accounts.Feedback> kept = server.accounts.feedback();
        assertEquals(before + 1, kept.size());
        Accounts.Feedback last = kept.get(kept.size() - 1);
        assertEquals("签到奖励没到账", last.msg);
        assertEquals("13500000001", last.contact);
    }

    @Test
    public void incompleteFeedbackIsRefusedOnTheScreen() throws Exception {
        FeedbackActivity activity = openFeedback();
        int kept = server.accounts.feedback().size();

        submit(activity, "   ", "13500000002");
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        submit(activity, "闪退", "");
        assertEquals("请填写手机号，方便我们联系您", ShadowToast.getTextOfLatestToast());
        submit(activity, "闪退", "23500000002");
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());

        assertFalse(activity.isFinishing());
        Thread.sleep(300); // a request, had one been sent
        assertEquals(kept, server.accounts.feedback().size());
    }
}
