/*
 * Robolectric tests that drive the engine-facing AssetPackManagerBridge while setting pack states
 * directly on the AssetPackManager from the factory, then check what reaches the callbacks. Both
 * callbacks flatten each report into a string in got, so every test compares one ordered list. The
 * main looper is idled before any assertion on callback output, since those results arrive through
 * it.
 */
package com.unity3d.player;

import static com.google.android.play.core.assetpacks.model.AssetPackStatus.CANCELED;
import static com.google.android.play.core.assetpacks.model.AssetPackStatus.COMPLETED;
import static com.google.android.play.core.assetpacks.model.AssetPackStatus.DOWNLOADING;
import static com.google.android.play.core.assetpacks.model.AssetPackStatus.NOT_INSTALLED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the engine's part with the asset pack wrapper; the test plays the store through the
 * stand-in's setPackState.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetPackManagerWrapperTest {

    /**
     * The wrapper's singleton for the application, used only through the bridge interface.
     */
    private final AssetPackManagerBridge bridge = AssetPackManagerWrapper.getInstance(RuntimeEnvironment.getApplication());
    private final AssetPackManager store = AssetPackManagerFactory.getInstance(RuntimeEnvironment.getApplication());
    private final List<String> got = new ArrayList<>();
    /**
     * Formats a download update as name, status, downloaded/total, progress% and error code; for
     * example, d2 at 40 of 100 bytes with DOWNLOADING gives "d2 2 40/100 40% 0".
     */
    private final IAssetPackManagerDownloadStatusCallback updates = (name, status, totalBytes, bytesDownloaded, progress, errorCode) ->
            got.add(name + " " + status + " " + bytesDownloaded + "/" + totalBytes + " " + progress + "% " + errorCode);
    /**
     * Formats a query result as the total bytes, then the names, statuses and error codes as
     * arrays.
     */
    private final IAssetPackManagerStatusQueryCallback results = (totalBytes, names, statuses, errorCodes) ->
            got.add(totalBytes + " " + Arrays.toString(names) + " " + Arrays.toString(statuses) + " " + Arrays.toString(errorCodes));

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void queryStatusReportsHeldPacksOrTheErrorOfOneNotHeld() {
        store.setPackState("q1", COMPLETED, 10, 10, 0);
        store.setPackState("q2", NOT_INSTALLED, 0, 20, 0);
        bridge.queryStatus(new String[]{"q1", "q2"}, results);
        // Two held packs give one result that sums their totals, 10 + 20 = 30, with statuses 4 for
        // COMPLETED and 8 for NOT_INSTALLED. A batch naming the unheld q3 reports 0 bytes and only
        // q3, with PACK_NOT_HELD as its error. Both queries are answered in order after the single
        // idle.
        bridge.queryStatus(new String[]{"q1", "q3"}, results);
        idle();
        assertEquals(List.of("30 [q1, q2] [4, 8] [0, 0]", "0 [q3] [0] [" + AssetPackManager.PACK_NOT_HELD + "]"), got);
    }

    @Test
    public void requestDownloadStatusReportsACompletedPackAndFetchesAPendingOne() {
        store.setPackState("d1", COMPLETED, 30, 30, 0);
        store.setPackState("d2", NOT_INSTALLED, 0, 100, 0);
        // d1 is already complete and is reported once with 30/30. d2 is not installed, so the
        // request reports it with status 1 at 0/100 and then follows it.
        bridge.requestDownloadStatus(new String[]{"d1", "d2"}, updates);
        idle();
        store.setPackState("d2", DOWNLOADING, 40, 100, 0);
        store.setPackState("d2", COMPLETED, 100, 100, 0);
        // Once d2 has completed at 100/100 and 100%, this later NOT_INSTALLED state produces no
        // further report.
        store.setPackState("d2", NOT_INSTALLED, 0, 100, 0);
        idle();
        assertEquals(List.of("d1 4 30/30 0% 0", "d2 1 0/100 0% 0", "d2 2 40/100 40% 0", "d2 4 100/100 100% 0"), got);
    }

    @Test
    public void registeredListenerHearsUpdatesUntilUnregistered() {
        // The returned object is the handle that unregisterListener takes back. 5 of 10 bytes is
        // reported as 50%, and the update after unregistering never arrives.
        Object listener = bridge.registerListener(updates);
        store.setPackState("r1", DOWNLOADING, 5, 10, 0);
        idle();
        bridge.unregisterListener(listener);
        store.setPackState("r1", COMPLETED, 10, 10, 0);
        idle();
        assertEquals(List.of("r1 2 5/10 50% 0"), got);
    }

    @Test
    public void cellularDataIsDeclinedUnlessSomeoneConfirms() {
        // Each request takes the result set on the store when it is made. With none set yet it
        // gives false, RESULT_OK gives true, and the later RESULT_CANCELED changes neither.
        bridge.showCellularDataConfirmation(null, allowed -> got.add("allowed " + allowed));
        store.setCellularDataConfirmationResult(Activity.RESULT_OK);
        bridge.showCellularDataConfirmation(null, allowed -> got.add("allowed " + allowed));
        store.setCellularDataConfirmationResult(Activity.RESULT_CANCELED);
        idle();
        assertEquals(List.of("allowed false", "allowed true"), got);
    }

    @Test
    public void packLocationOnlyForACompletedPack() {
        store.setPackState("l1", COMPLETED, 1, 1, 0);
        store.setPackState("l2", DOWNLOADING, 0, 1, 0);
        // Only a completed pack has a location, a path ending in its name and then /assets; a
        // downloading or unknown pack gives an empty string.
        assertTrue(bridge.getPackLocation("l1").endsWith("l1/assets"));
        assertEquals("", bridge.getPackLocation("l2"));
        assertEquals("", bridge.getPackLocation("l3"));
    }

    @Test
    public void cancelAndRemovePack() {
        store.setPackState("c1", DOWNLOADING, 1, 10, 0);
        store.setPackState("c2", COMPLETED, 10, 10, 0);
        // cancel turns the downloading c1 to CANCELED and removePack turns c2 back to
        // NOT_INSTALLED. The totals of 10 each still count, so the sum is 20, and c2 no longer has
        // a location.
        bridge.cancel(new String[]{"c1"});
        bridge.removePack("c2");
        bridge.queryStatus(new String[]{"c1", "c2"}, results);
        idle();
        assertEquals(List.of("20 [c1, c2] [" + CANCELED + ", " + NOT_INSTALLED + "] [0, 0]"), got);
        assertEquals("", bridge.getPackLocation("c2"));
    }
}
