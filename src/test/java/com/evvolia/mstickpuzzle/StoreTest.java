/*
 * Checks gold purchases in MStickPuzzleActivity against PlayStore, whose player cancels unless a
 * test calls setPaying. BillingClient answers through posts to the main looper, so tests call
 * Game.idle before checking setCharge.
 */
package com.evvolia.mstickpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.PlayStore;
import com.evvolia.payment.PaymentManager;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    @Test
    public void pricesReachTheGameInItemOrder() {
        Game.start();
        assertEquals(Collections.singletonList("setChargePrices[$0.99|$1.49|$2.99|$8.99|$14.99|$29.99]"),
                Game.received("setChargePrices"));
    }

    @Test
    public void noPricesWhenAProductIsMissingFromTheStore() {
        // CATALOGUE is static, so the product is put back in finally; while it is missing, the
        // details query leaves it out.
        Object price = PlayStore.CATALOGUE.remove("mp_gold_50000");
        try {
            Game.start();
            assertTrue(Game.received("setChargePrices").isEmpty());
        } finally {
            PlayStore.CATALOGUE.put("mp_gold_50000", price);
        }
    }

    @Test
    public void goldIsChargedOnlyWhenPaidAndOnce() {
        Game.start();
        MStickPuzzleActivity.doCharge(2);
        Game.idle();
        assertTrue(Game.received("setCharge").isEmpty());

        PlayStore.setPaying(RuntimeEnvironment.getApplication(), true);
        MStickPuzzleActivity.doCharge(2);
        Game.idle();
        assertEquals(Collections.singletonList("setCharge[1100]"), Game.received("setCharge"));

        // A second start finds nothing to charge, which shows the paid purchase was consumed
        // rather than left owned.
        Game.start();
        assertTrue(Game.received("setCharge").isEmpty());
    }

    @Test
    public void goldPaidJustBeforeExitIsChargedAtTheNextStart() {
        PlayStore.setPaying(RuntimeEnvironment.getApplication(), true);
        Game.start();
        MStickPuzzleActivity.doCharge(0);
        // The purchase is paid and owned in PlayStore, but doExit runs before its posted answer,
        // so nothing is charged yet.
        MStickPuzzleActivity.doExit();
        Game.idle();
        assertTrue(Game.received("setCharge").isEmpty());
        assertFalse(PaymentManager.bInitialized);

        Game.start();
        assertTrue(PaymentManager.bInitialized);
        // The next start finds the owned, unconsumed purchase and charges it without a new
        // doCharge.
        assertEquals(Collections.singletonList("setCharge[300]"), Game.received("setCharge"));
    }

    @Test
    public void noChargeAfterTheBillingServiceDisconnects() {
        PlayStore.setPaying(RuntimeEnvironment.getApplication(), true);
        MStickPuzzleActivity activity = Game.start();
        // Disconnects the billing client that connected last; its launchBillingFlow then returns
        // SERVICE_DISCONNECTED, and its posted answers are dropped.
        PlayStore.disconnect();
        MStickPuzzleActivity.doCharge(2);
        Game.idle();
        assertFalse(activity.mbChargeOk);
        assertTrue(Game.received("setCharge").isEmpty());
    }
}
