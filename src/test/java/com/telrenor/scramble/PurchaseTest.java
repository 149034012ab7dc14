/*
 * Opens the store from the action bar's coin icon, on the level list and on the word screen. It
 * buys packs through IabHelper, answering unpaid unless the test marks the purchase as paid, and
 * checks the messages and coin totals.
 */
package com.telrenor.scramble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.telrenor.scramble.util.IabHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The store, opened from the action bar's coin icon. */
public class PurchaseTest extends ScrambleTestCase {

    private static PurchaseActivity openStore(Activity from) {
        // The coin icon sits in the action view of the first options menu item.
        shadowOf(from).getOptionsMenu().getItem(0).getActionView().findViewById(R.id.coinsIcon).performClick();
        return next(from, PurchaseActivity.class);
    }

    private static String buyPack(PurchaseActivity store, int position) {
        GridView grid = (GridView) store.findViewById(R.id.purchaseGrid);
        // Clicks a freshly made view for the position, as a tap on the grid would.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
        // The purchase outcome is shown as an alert whose positive button closes the store once
        // posted work runs.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(alert).getMessage().toString();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(store.isFinishing());
        return message;
    }

    @Test
    public void coinIconOpensStoreListingThePacks() throws Exception {
        LevelListActivity list = launch();
        PurchaseActivity store = openStore(list);
        GridView grid = (GridView) store.findViewById(R.id.purchaseGrid);
        // Pack sizes in grid order; each pack shows the price IabHelper reports.
        String[] coins = {"20", "50", "100"};
        assertEquals(coins.length, grid.getAdapter().getCount());
        for (int i = 0; i < coins.length; i++) {
            View pack = grid.getAdapter().getView(i, null, grid);
            assertEquals(coins[i], ((TextView) pack.findViewById(R.id.coinsCountText)).getText().toString());
            assertEquals(IabHelper.STAND_IN_PRICE, ((TextView) pack.findViewById(R.id.coinsValueText)).getText().toString());
        }
        // IabHelper answers its inventory query at once, so the progress bar is already gone.
        assertEquals(View.GONE, store.findViewById(R.id.storeProgressBar).getVisibility());

        MainActivity main = openLevel(list, 1);
        // Drains the guidance intent first, so openStore's next() finds the store.
        shadowOf(main).getNextStartedActivity();
        openStore(main);
    }

    @Test
    public void unpaidPackShowsErrorAndAddsNoCoins() throws Exception {
        PurchaseActivity store = openStore(launch());
        // An unpaid purchase reports an error and adds nothing to the 0 coins.
        assertTrue(buyPack(store, 1).startsWith("Error: Error purchasing: "));
        assertEquals(0, prefs().getCoins());
    }

    @Test
    public void paidPackIsConsumedAndAddsItsCoins() throws Exception {
        IabHelper.setPaidForTesting(true);
        prefs().updateCoins(3);
        PurchaseActivity store = openStore(launch());
        // 3 coins plus the 50-coin pack at position 1 make 53.
        assertEquals("You bought 50 coins. Total coins you have now are 53", buyPack(store, 1));
        assertEquals(53, prefs().getCoins());
    }
}
