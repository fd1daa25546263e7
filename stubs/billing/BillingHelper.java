package billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the in-app billing helper: no store is reached and it answers on the main looper.
 * Nothing is paid: the inventory is empty and purchases are refused. Only a test may add SKUs to
 * paid; then the inventory lists them and their purchase succeeds.
 */
public class BillingHelper {
	public static final Set<String> paid = new HashSet<>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private int purchaseRequestCode = -1;
	public boolean disposed;

	public BillingHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(SetupFinishedListener listener) {
		handler.post(() -> listener.onSetupFinished(new IabResult(0, "Setup successful")));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		Inventory inventory = new Inventory(paid);
		handler.post(() -> listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh done"), inventory));
	}

	public void consumeAsync(Purchase purchase, ConsumeFinishedListener listener) {
		paid.remove(purchase.getSku());
		handler.post(() -> listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume")));
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseFinishedListener listener) {
		purchaseRequestCode = requestCode;
		IabResult result = paid.contains(sku) ? new IabResult(0, "Success") : new IabResult(1, "User canceled");
		handler.post(() -> listener.onIabPurchaseFinished(result, result.isSuccess() ? new Purchase(sku) : null));
	}

	/** Results for the request code of its purchase flow are its own. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return requestCode == purchaseRequestCode;
	}

	public void dispose() {
		disposed = true;
	}

	public interface SetupFinishedListener {
		void onSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface ConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface PurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}
}
