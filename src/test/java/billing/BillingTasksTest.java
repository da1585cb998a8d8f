/*
 * Exercises the billing and asset-pack task classes directly on a BillingDataSource whose listener
 * records events in a list. The first test acknowledges a purchase and requests product details
 * against the BillingService state it sets up. The second runs the callback, dispatch, report and
 * timeout tasks. The third has PackTask clean out old pack directories and sync installed packs
 * with a subclassed service client. The instance initializer runs for each test method, so
 * BillingService state never carries over between tests.
 */
package billing;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Bundle;

import assetpacks.*;

import com.android.billingclient.api.*;
import com.android.billingclient.api.BillingClientImpl.BillingService;
import com.google.android.gms.internal.play_billing.zza;
import com.quavinix.proguitartuner.util.*;

import java.io.File;
import java.util.*;
import java.util.concurrent.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import purchases.AcknowledgeCallback;
import tasks.*;

@RunWith(RobolectricTestRunner.class)
public class BillingTasksTest {

    private final List<String> events = new ArrayList<>();
    private final BillingDataSource ds = new BillingDataSource(RuntimeEnvironment.getApplication(), new String[] {"premium"}, null, null,
            new BillingConstants.BillingListener() {
                public void onPurchasesChanged(boolean premium) { events.add("changed " + premium); }
                public void onConnected() { }
                public void onDisconnected() { events.add("disconnected"); }
            });
    private final BillingClientImpl client = (BillingClientImpl) ds.billingClient;
    private final PackStorage storage = new PackStorage(client.e);

    {
        // Runs once per test instance and clears the state BillingService keeps between tests.
        BillingService.clear();
    }

    /**
     * Builds an unacknowledged purchase of "premium" in the given purchase state.
     */
    private static Purchase purchase(int state) throws Exception {
        return new Purchase("{\"purchaseToken\":\"t\",\"productIds\":[\"premium\"],\"purchaseState\":" + state + ",\"acknowledged\":false}", "s");
    }

    @Test
    public void acknowledgeOnAnswerZeroAndSkuDetailsTasks() throws Exception {
        Purchase p = purchase(1);
        AcknowledgeCallback callback = new AcknowledgeCallback(ds, p);
        AcknowledgeRequest request = new AcknowledgeRequest();
        request.purchaseToken = "t";
        // Before the service holds the purchase, acknowledging and then running PackTask mode 0 on
        // the callback mark nothing purchased and fire no event.
        new AcknowledgePurchaseTask(client, request, callback).call();
        new PackTask(callback, 0).run();
        assertFalse(ds.isPurchased("premium") || events.size() > 0);
        // Once the service holds the purchase, acknowledging marks "premium" purchased.
        BillingService.addPurchase("inapp", p);
        new AcknowledgePurchaseTask(client, request, callback).call();
        assertTrue(ds.isPurchased("premium"));
        // A null request is logged as an acknowledge error, and the event list shows a single
        // purchases-changed notification.
        new AcknowledgePurchaseTask(client, null, callback).call();
        assertTrue(ShadowLog.getLogsForTag("BillingClient").toString().contains("Error acknowledge purchase"));
        assertEquals("[changed true]", events.toString());

        SkuDetails details = new SkuDetails("{\"productId\":\"gold\",\"type\":\"inapp\"}");
        String codes = "";
        for (String type : new String[] {"inapp", "inapp", "subs"}) {
            // Appends each request's response code. "gold" before it is added gives 4, the same
            // request after adding gives 0, and type "subs" for an in-app product gives 4 again,
            // so codes reads "404".
            codes += zza.zza((Bundle) new SkuDetailsTask(client, details, type).call(), "");
            BillingService.addProduct(details);
        }
        assertEquals("404", codes);
    }

    @Test
    public void callbackDispatchReportAndTimeoutTasks() throws Exception {
        // A CallbackTask with response code 1 is expected to leave premium live data false.
        new CallbackTask(client, new BillingResponse(1, "")).run();
        assertEquals(false, ds.premiumLiveData.e);
        // Builds a response-0 bundle carrying a purchase in state 2, which the dispatch task turns
        // into the pending state for "premium".
        Bundle extras = zza.response(0, "");
        zza.putPurchases(extras, Arrays.asList(purchase(2)));
        new CancelOrDispatchTask(new PendingBroadcast(client.e, client.d.c), new Intent().putExtras(extras), 1).run();
        assertEquals(BillingDataSource.ProductState.SKU_STATE_PENDING, ds.skuStates.get("premium"));

        PendingTask task = new PendingTask();
        SuccessListenerEntry entry = new SuccessListenerEntry(Runnable::run, result -> events.add("got " + result));
        task.listeners.add(entry);
        task.setResult("packs");
        entry.listener = null;
        // Only one "got packs" is expected, even though a CallbackTask runs after setResult with
        // the entry's listener cleared.
        new CallbackTask(entry, task).run();
        // ReportTask reports response code −3 with an empty purchase list.
        new ReportTask((result, purchases) -> events.add(result.responseCode + " " + purchases)).run();
        assertEquals("[disconnected, disconnected, got packs, -3 []]", events.toString());

        // One-element array so the lambda can count fallback calls.
        int[] fallbacks = {0};
        Runnable fallback = () -> fallbacks[0]++;
        // Schedules a task that blocks for up to a minute and one that returns at once, both with
        // a 30,000 ms limit and the fallback; the second is awaited to show it completes normally.
        Future slow = client.i(() -> new CountDownLatch(1).await(1, TimeUnit.MINUTES), 30000L, fallback, client.f());
        client.i(() -> "done", 30000L, fallback, client.f()).get();
        // At 29,999 ms of looper time the slow task is still running; one more millisecond reaches
        // the limit.
        ShadowLooper.idleMainLooper(29999, TimeUnit.MILLISECONDS);
        assertFalse(slow.isDone());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        // CancelOrDispatchTask cancels the slow future, and the fallback is expected to have run
        // once in total.
        new CancelOrDispatchTask(slow, fallback, 0).run();
        assertTrue(slow.isCancelled());
        assertEquals(1, fallbacks[0]);
    }

    /**
     * Creates a directory under the pack base directory and fails the test if mkdirs reports
     * nothing created.
     */
    private File dir(String path) {
        File f = new File(storage.baseDir, path);
        assertTrue(f.mkdirs());
        return f;
    }

    @Test
    public void packTaskCleansMarksStaleAndSyncsInstalledPacks() {
        long v = storage.appVersion.getVersionCode();
        // Directories are laid out as pack/version/…: pack a has versions v+5 and v+6, the latter
        // with subfolders 1 and 2, and pack b has the current version v.
        dir("a/" + (v + 5));
        dir("a/" + (v + 6) + "/1");
        File a = dir("a/" + (v + 6) + "/2").getParentFile();
        File b = dir("b/" + v);
        new PackTask(storage, 1).run();
        // After cleanup a's v+6 keeps folder 2 plus a stale.tmp marker, and a has only that one
        // version left while b's version folder is empty, so the count is 1.
        assertEquals(Set.of("2", "stale.tmp"), Set.of(a.list()));
        assertEquals(1, a.getParentFile().list().length + b.list().length);

        // Pack c has an assets folder under version 7; pack d's version 3 has none.
        dir("c/7/assets");
        dir("d/3");
        Map synced = new HashMap();
        // The subclass records the version map sent to syncPacks, then delegates to the base
        // method.
        PackServiceClient service = new PackServiceClient() {
            public PendingTask syncPacks(Map versions) { synced.putAll(versions); return super.syncPacks(versions); }
        };
        InstalledPackSync sync = new InstalledPackSync(() -> service, () -> Runnable::run, storage);
        new PackTask(sync, 2).run();
        // Only c is sent, since d lacks an assets folder, and the log notes the missing assets
        // directory and then a failed sync.
        assertEquals("{c=7}", synced.toString());
        assertTrue(ShadowLog.getLogsForTag("AssetPackStorage").toString().matches("(?s).*assets directory.*Could not sync.*"));
        // Once the service reports c as installed, the next sync leaves only c in the base
        // directory; a, b and d are all removed.
        service.reportedPacks = Set.of("c");
        new PackTask(sync, 2).run();
        assertEquals("[c]", Arrays.toString(storage.baseDir.list()));
    }
}
