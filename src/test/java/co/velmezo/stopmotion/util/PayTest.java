/*
 * Checks the unlock-all purchase end to end against the local BackendServer. An order string is
 * fetched from the server and handed to PayUtils.AliPay with a PayHandler whose success callback
 * sets the unlock preference. The outcome is then read from the latest toast and from that
 * preference. Whether a payment counts as paid is set on the PayTask class before the call, and
 * reset() puts it back.
 */
package co.velmezo.stopmotion.util;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import co.velmezo.stopmotion.network.RestClient;
import co.velmezo.stopmotion.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static co.velmezo.stopmotion.testing.Commands.waitFor;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * PayTask's paid answer is static and outlives a test, so it goes back to unpaid after each
     * one; a test that wants paid sets it itself.
     */
    @After
    public void reset() {
        PayTask.answerPaid(false);
    }

    /** Orders "unlock all" (102) from the backend and pays as CameraActivity does; returns the toast. */
    private String buyUnlockAll(final Activity activity) throws Exception {
        BackendServer server = BackendServer.start(0);
        String order;
        // The server stops and URL_PROPERTY is cleared in finally, so a failing order call leaves
        // neither running nor set for later tests.
        try {
            order = (String) RestClient.api().askOrder("u1", "102").blockingFirst().data;
        } finally {
            server.stop();
            System.clearProperty(RestClient.URL_PROPERTY);
        }
        assertTrue(order.contains("alipay"));
        new PayUtils(activity).AliPay(order, new PayHandler(activity, () ->
                SpUtil.put(activity, SpUtil.unlock_all_functions, true)));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void cancelledPaymentLeavesTheLockOn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs with the unpaid answer that reset() restores, so only the failure toast appears and
        // the flag stays at its false default.
        assertEquals("支付失败", buyUnlockAll(activity));
        assertFalse((boolean) SpUtil.get(activity, SpUtil.unlock_all_functions, false));
    }

    @Test
    public void paidAnswerUnlocks() throws Exception {
        PayTask.answerPaid(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("支付成功", buyUnlockAll(activity));
        assertTrue((boolean) SpUtil.get(activity, SpUtil.unlock_all_functions, false));
    }
}
