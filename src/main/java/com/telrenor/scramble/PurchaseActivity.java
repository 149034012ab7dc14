/*
 * Runs the coin store screen. onCreate starts billing setup, and its callback queries details for
 * the three coin products. The query listener fills storeItems by grid position and installs the
 * grid adapter. Tapping a cell launches a purchase for that position's product. The result comes
 * back through onActivityResult to the helper, then to the purchase listener, which consumes the
 * purchase. The consume listener adds the coins to the stored balance and shows the new total.
 * Every dialog shown by alert or complain closes the screen when dismissed. onDestroy nulls
 * mHelper, and each listener checks for that before doing anything.
 */
package com.telrenor.scramble;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenor.scramble.util.IabHelper;
import com.telrenor.scramble.util.IabResult;
import com.telrenor.scramble.util.Inventory;
import com.telrenor.scramble.util.Purchase;
import com.telrenor.scramble.util.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseActivity extends Activity{

    /**
     * Static, so it is built once per process by the first onCreate. The values are display
     * strings shown in the grid cells.
     */
    private static Map<String, String> COIN_QUANTITY_MAP;

    private GridView container ;
    private ProgressBar spinner;
    private IabHelper mHelper;
    /**
     * Passed to launchPurchaseFlow and returned in onActivityResult along with the purchase
     * result.
     */
    static final int RC_REQUEST = 10001; // arbitrary number used in billing

    //Place Your In-app Billing Public Key Here.
    private String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY" ; 

    /**
     * Logs from these listeners are tagged with LevelListActivity's class name; lines using
     * getClass().getName() inside anonymous listeners carry the listener's own class name instead.
     */
    private static String TAG = LevelListActivity.class.getName();

    // SKUs for our products: 
    private static final String SKU_KEY_TWENTY_COINS = "com.telrenor.scramble.twentycoins";
    private static final String SKU_KEY_FIFTY_COINS = "com.telrenor.scramble.fiftycoins";
    private static final String SKU_KEY_HUNDRED_COINS = "com.telrenor.scramble.hundredcoins";
    private static final String SKU_KEY_ANDROID_TEST_PURCHASED = "android.test.purchased";

    // Store items shown in the grid, keyed by position
    private SparseArray<SkuDetails> storeItems = new SparseArray<SkuDetails>();

    private void buildCoinQuantityMap(){
        COIN_QUANTITY_MAP = new HashMap<String, String>();
        COIN_QUANTITY_MAP.put(SKU_KEY_TWENTY_COINS, "20");
        COIN_QUANTITY_MAP.put(SKU_KEY_FIFTY_COINS, "50");
        COIN_QUANTITY_MAP.put(SKU_KEY_HUNDRED_COINS, "100");
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(COIN_QUANTITY_MAP == null){
            buildCoinQuantityMap();
        }

        setContentView(R.layout.purchase_screen);
        container = (GridView) findViewById(R.id.purchaseGrid);
        spinner = (ProgressBar)findViewById(R.id.storeProgressBar);

        // Stays visible until the query listener or complain hides it.
        spinner.setVisibility(View.VISIBLE);

        // Create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(this, base64EncodedPublicKey);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.d(getClass().getName(), "Problem setting up In-app Billing: " + result);
                    complain("Problem connecting to billing store. Please check your network settngs. ");
                }

                // Query the details of the coin products on sale.
                final List<String> additionalSkuList = new ArrayList<String>();
                //hookup the product IDs here
                additionalSkuList.add(SKU_KEY_TWENTY_COINS);
                additionalSkuList.add(SKU_KEY_FIFTY_COINS);
                additionalSkuList.add(SKU_KEY_HUNDRED_COINS);
                // The listener reads getSkuDetails for exactly these three products.
                mHelper.queryInventoryAsync(true, additionalSkuList, mQueryFinishedListener);
            }
        });

        container.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                    long id) {
                // The grid position maps directly to a storeItems key, because the adapter draws
                // cell i from storeItems.get(i).
                final SkuDetails item = storeItems.get(position);
                String productId = item.getSku();
                // An empty payload is sent; verifyDeveloperPayload accepts every purchase
                // regardless.
                String payload = "";
                mHelper.launchPurchaseFlow(PurchaseActivity.this, productId, RC_REQUEST,
                        mPurchaseFinishedListener, payload);
            }
        });
    }

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(getClass().getName(), "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.i(getClass().getName(), "onActivityResult handled by IABUtil.");
        }
    }

    /** Verifies the developer payload of a purchase. */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        // The payload is not checked; every purchase is accepted.
        return true;
    }

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                return;
            }
            /* Verify Developer Payload or Receipt sent from Google Play Store */
            boolean verified = verifyDeveloperPayload(purchase) ;
            if ( !verified ) 
            {
                complain("Error purchasing. Authenticity verification failed.");
                return;
            }

            Log.d(TAG, "Purchase successful.");

            // coins are consumables, so consume them immediately
            Log.d(TAG, "Consuming coins. Updating the balance in application." );
            // No coins are credited here; the balance changes only in mConsumeFinishedListener
            // when consumption succeeds.
            mHelper.consumeAsync(purchase, mConsumeFinishedListener);

        }
    };

    private class PurchaseListAdapter  extends BaseAdapter{

        private Activity mContext;
        /**
         * Only the first colour is ever applied by getView.
         */
        private String [] backgroundColors = new String[]{
                "#899dbe","#899dbe","#899dbe","#899dbe","#899dbe","#0e77be","#3e5171"
        };

        public PurchaseListAdapter(Activity c){
            mContext = c;
        }

        @Override
        public int getCount() {
            return storeItems.size();
        }

        @Override
        public Object getItem(int i) {
            // The click handler reads storeItems directly by position, so the adapter's item and
            // id accessors are not needed.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            RelativeLayout layout;
            // Content is bound only when a cell is inflated; a view passed back in is returned as
            // it was first bound.
            if(view == null) {
                layout = (RelativeLayout) mContext.getLayoutInflater().inflate(R.layout.purchase_item, null);
                GradientDrawable background = (GradientDrawable) layout.getBackground();
                // mutate gives this cell its own drawable state, so changing the colour does not
                // affect other views using the same background resource.
                background.mutate();
                background.setColor(Color.parseColor(backgroundColors[0]));
                final SkuDetails skuDetails = storeItems.get(i);
                
                final String itemKey = skuDetails.getSku();
                TextView coinsCountText = (TextView) layout.findViewById(R.id.coinsCountText);
                // Looks up the display count by product id, e.g. the twenty-coin product shows
                // "20".
                coinsCountText.setText(COIN_QUANTITY_MAP.get(itemKey));

                final String price =  skuDetails.getPrice();
                TextView coinsValueText = (TextView) layout.findViewById(R.id.coinsValueText);
                coinsValueText.setText(price);
            } else {
                layout = (RelativeLayout)view;
            }
            return layout;
        }
    }

    /** Called when consumption is complete */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isSuccess()) {
                // successfully consumed, so add the bought coins to the player's balance
                Log.d(TAG, "Consumption successful. Provisioning.");
                final SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(PurchaseActivity.this);
                // Credits 20, 50 or 100 coins by product, and 10 for any other product id.
                // updateCoins commits before getCoins is read, so a balance of 15 plus the
                // fifty-coin pack shows 65.
                if(purchase.getSku().equals(SKU_KEY_TWENTY_COINS)) {
                    prefs.updateCoins(10 * 2);
                    alert("You bought " + 10 * 2 + " coins. Total coins you have now are " + prefs.getCoins());
                }else if(purchase.getSku().equals(SKU_KEY_FIFTY_COINS)) {
                    prefs.updateCoins(10 * 5);
                    alert("You bought " + 10 * 5+ " coins. Total coins you have now are " + prefs.getCoins());
                }else if(purchase.getSku().equals(SKU_KEY_HUNDRED_COINS)) {
                    prefs.updateCoins(10 * 10);
                    alert("You bought " + 10 * 10 + " coins. Total coins you have now are " + prefs.getCoins());
                }else {
                    prefs.updateCoins(10 * 1);
                    alert("You bought " + 10 * 1 + " coins. Total coins you have now are " + prefs.getCoins());
                }


            }
            else {
                complain("Error while consuming: " + result);
            }
            Log.d(TAG, "End consumption flow.");
        }
    };

    // Listener that's called when we finish querying the items on sale
    IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Hidden first so both the failure and success paths clear it.
            spinner.setVisibility(View.GONE);

            // Is it a failure?
            if (result.isFailure()) {
                // On failure no adapter is set, so the grid stays empty.
                return;
            }else Log.d(TAG, "Query inventory was successful.");

            //add inventory
            int index = 0;
            // Products are placed in a fixed order of 20, 50, 100. A missing one is skipped and
            // later ones move up: if only fifty is missing, 0 is twenty and 1 is hundred.
            if(inventory.getSkuDetails(SKU_KEY_TWENTY_COINS)!=null) {
                storeItems.put(index, inventory.getSkuDetails(SKU_KEY_TWENTY_COINS));
                index++;
            }
            if(inventory.getSkuDetails(SKU_KEY_FIFTY_COINS)!=null) {
                storeItems.put(index, inventory.getSkuDetails(SKU_KEY_FIFTY_COINS));
                index++;
            }
            if(inventory.getSkuDetails(SKU_KEY_HUNDRED_COINS)!=null) {
                storeItems.put(index, inventory.getSkuDetails(SKU_KEY_HUNDRED_COINS));
                index++;
            }


            // index 0 means none of the three products came back; the dialog closes the screen
            // once dismissed.
            if(inventory == null || index == 0){
                Log.d(getClass().getName(), "No products available for buying. " + result);
                complain("No products available for buying at the moment. Sorry for incovenience!");
            }

            container.setAdapter(new PurchaseListAdapter(PurchaseActivity.this));
        }
    };

    /**
     * Hides the spinner so it does not stay visible behind the error dialog.
     */
    void complain(String message) {
    	spinner.setVisibility(View.GONE);
        Log.e(TAG, "**** Scramble Error: " + message);
        alert("Error: " + message);
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	// OK closes the store, so every message, success included, ends the screen.
            	finish();
            }
        });
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //In-app billing
        if (mHelper != null) mHelper.dispose();
        // Nulling it is what the listeners check to detect that the screen is gone.
        mHelper = null;
    }
}
