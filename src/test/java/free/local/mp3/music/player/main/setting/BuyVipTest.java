/*
 * Tests BuyVipActivity against BillingClient.TestStore, which holds no purchase unless a test adds
 * one. The MMKV flags "buy_forever" and "buy_month" follow what the store holds when the screen
 * loads, and the buttons, check mark and title follow the flags. tearDown resets the store so a
 * purchase added in one test does not reach the next. Each test idles the main looper after setup
 * so the store's answers are applied before anything is checked.
 */
package free.local.mp3.music.player.main.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import free.local.mp3.music.player.R;
import unnamed.InfoPopup;

/** BuyVipActivity and PayHelper on the billing stand-in, a store where nothing was bought. */
@RunWith(RobolectricTestRunner.class)
public class BuyVipTest {

    @After
    public void tearDown() {
        BillingClient.TestStore.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void vipIsOffAndAPurchaseFails() {
        MMKV mmkv = MMKV.defaultMMKV();
        // flags left from an earlier run: only a purchase the store knows may keep them
        mmkv.encode("buy_forever", true);
        mmkv.encode("buy_month", true);
        BuyVipActivity activity = Robolectric.buildActivity(BuyVipActivity.class).setup().get();
        idle();

        // Both flags were true before the screen opened; with nothing in the store both are
        // cleared, so a stale flag alone never keeps VIP.
        assertFalse(mmkv.decodeBool("buy_forever"));
        assertFalse(mmkv.decodeBool("buy_month"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buy_month).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buy_forever).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.vip_check1).getVisibility());
        assertEquals(activity.getString(R.string.buy_vip_no_vip),
                ((TextView) activity.findViewById(R.id.vip_title1)).getText().toString());

        // the store sells nothing: the month button reports that the purchase cannot be made
        activity.findViewById(R.id.buy_month).performClick();
        idle();
        // The failure is reported through the activity's InfoPopup, whose message text is compared
        // with dia_content_purchase.
        InfoPopup popup = activity.getPurchaseDialog();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        assertEquals(activity.getString(R.string.dia_content_purchase),
                ((TextView) popup.getContentView().findViewById(R.id.tv_msg)).getText().toString());
        // A failed purchase must leave the month flag off.
        assertFalse(mmkv.decodeBool("buy_month"));
    }

    @Test
    public void aPurchaseTheStoreHoldsTurnsVipOn() throws Exception {
        // The product id is the buy_vip_forever string, so the held purchase matches the forever
        // product.
        String sku = org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.buy_vip_forever);
        // Added under "subs", the subscription type, before the activity is built, so the query at
        // start finds it.
        BillingClient.TestStore.addPurchase("subs", new Purchase(
                "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"t1\",\"purchaseState\":0,\"purchaseTime\":1}", ""));
        BuyVipActivity activity = Robolectric.buildActivity(BuyVipActivity.class).setup().get();
        idle();

        // The held purchase sets the flag, which hides the forever button and shows the check
        // mark.
        assertTrue(MMKV.defaultMMKV().decodeBool("buy_forever"));
        assertEquals(View.GONE, activity.findViewById(R.id.buy_forever).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vip_check1).getVisibility());
        assertEquals(activity.getString(R.string.buy_vip_vip),
                ((TextView) activity.findViewById(R.id.vip_title1)).getText().toString());
    }
}
