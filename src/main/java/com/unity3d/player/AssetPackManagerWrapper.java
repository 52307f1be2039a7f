/*
 * Bridges the Play asset pack manager to engine-side callback interfaces, and posts each result
 * onto the looper of the thread that asked for it. One process-wide instance, created by
 * getInstance, owns the manager, a set of pack names still downloading, and one shared state
 * listener used for downloads. Status queries run through task listeners. requestDownloadStatus
 * queries each pack alone and hands any pack that is neither finished nor failed to fetchPack,
 * which starts the download and adds the callback to the shared listener. That listener drops each
 * pack from the pending set on a terminal status and unregisters itself once the set is empty.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.RuntimeExecutionException;
import com.google.android.play.core.tasks.Task;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final class AssetPackManagerWrapper implements AssetPackManagerBridge
{
    private AssetPackManager assetPackManager;
    /**
     * Names of packs started through fetchPack whose download has not yet reached a terminal
     * status; read and changed only while holding the instance monitor.
     */
    private HashSet pendingPacks;
    /**
     * The shared StateUpdateListener for fetchPack downloads, or null when none is registered;
     * typed Object so it can be passed straight to unregisterListener.
     */
    private Object downloadListener;

    // for static instance creation
    private static AssetPackManagerWrapper instance;
    private AssetPackManagerWrapper(final Context context) {
        // Only reachable through getInstance, which constructs only while instance is still null,
        // so on first use this branch is taken.
        if (AssetPackManagerWrapper.instance == null) {
            this.assetPackManager = AssetPackManagerFactory.getInstance(context);
            this.pendingPacks = new HashSet();
        } else {
            // No support for creating manually.
            throw new RuntimeException("AssetPackManagerWrapper should be created only once. Use getInstance() instead.");
        }
    }
    /**
     * Lazily creates the single wrapper on the first call; later calls ignore their context and
     * return the same object.
     */
    public static AssetPackManagerBridge getInstance(Context context) {
        if (AssetPackManagerWrapper.instance == null)
            AssetPackManagerWrapper.instance = new AssetPackManagerWrapper(context);
        return instance;
    }

    @Override
    public void queryStatus(String[] moduleNames, IAssetPackManagerStatusQueryCallback callback) {
        // All named packs are queried in one task; the listener captures the calling thread's
        // looper so the result is delivered back on that thread.
        this.assetPackManager.getPackStates(Arrays.asList(moduleNames)).addOnCompleteListener(new StatusQueryListener(callback, moduleNames));
    }

    @Override
    public void requestDownloadStatus(String[] moduleNames, IAssetPackManagerDownloadStatusCallback callback) {
        // One query per pack, so each pack gets its own DownloadStatusListener and its own report;
        // an empty array issues no queries and produces no callback.
        for (String name : moduleNames) {
            this.assetPackManager.getPackStates(Collections.singletonList(name)).addOnCompleteListener(new DownloadStatusListener(callback,name));
        }
    }
    @Override
    public Object registerListener(IAssetPackManagerDownloadStatusCallback callback) {
                // Bound to the calling thread's looper; updates for every pack are posted there
                // until the caller passes this object back to unregisterListener.
                StateUpdateListener stateUpdateListener = new StateUpdateListener(callback);
                this.assetPackManager.registerListener(stateUpdateListener);
                // return the listener so we can use it to unregister if needed
                return stateUpdateListener;   
    }

    @Override
    public void unregisterListener(Object listenerObject) {
        // Anything not created by this class, including null, is ignored.
        if (!(listenerObject instanceof StateUpdateListener)) {
            return;
        }
        this.assetPackManager.unregisterListener((StateUpdateListener)listenerObject);
    }

    @Override
    public void showCellularDataConfirmation(Activity activity, IAssetPackManagerMobileDataConfirmationCallback callback) {
        this.assetPackManager.showCellularDataConfirmation(activity).addOnSuccessListener(new CellularDataConfirmListener(callback));
    }

    @Override
    public String getPackLocation(String moduleName) {
        AssetPackLocation packLocation = this.assetPackManager.getPackLocation(moduleName);
        // Returns an empty string instead of null when the manager reports no location for the
        // pack.
        return packLocation == null ? "" : packLocation.assetsPath();
    }

    @Override
    public void cancel(String[] moduleNames) {
        this.assetPackManager.cancel(Arrays.asList(moduleNames));
    }
	
    @Override
    public void removePack(String moduleName) {
        this.assetPackManager.removePack(moduleName);
    }


    /**
     * Called only from DownloadStatusListener. Holding the instance monitor makes creating or
     * joining the shared listener and recording the pack atomic with respect to handleStateUpdate,
     * which removes packs and clears downloadListener under the same lock.
     */
    private void fetchPack(final String moduleName, IAssetPackManagerDownloadStatusCallback callback, Looper looper) {
        synchronized(instance) {
            if (downloadListener == null) {
            final StateUpdateListener stateUpdateListener = new StateUpdateListener(callback, looper);
            assetPackManager.registerListener(stateUpdateListener);
            downloadListener = stateUpdateListener;
            }  
            else {
                ((StateUpdateListener) downloadListener).addCallback(callback);
            }
            this.pendingPacks.add(moduleName);
            assetPackManager.fetch(Collections.singletonList(moduleName));
        }
    }
    /**
     * Receives pack state changes from the manager and reposts them to its callbacks on one
     * looper; it is an inner class so it can reach the wrapper's pendingPacks and
     * downloadListener.
     */
    private final class StateUpdateListener implements AssetPackStateUpdateListener {
        /**
         * A HashSet, so adding the same callback twice keeps one entry and it is notified once per
         * update.
         */
        private HashSet callbacks;
        private Looper looper;
        public StateUpdateListener(IAssetPackManagerDownloadStatusCallback downloadStatusCallback, Looper looper) {
            this.callbacks = new HashSet();
            this.callbacks.add(downloadStatusCallback);
            this.looper = looper;
        }
        public StateUpdateListener(IAssetPackManagerDownloadStatusCallback downloadStatusCallback) {
            this(downloadStatusCallback, Looper.myLooper());
        }
        public synchronized void addCallback(IAssetPackManagerDownloadStatusCallback downloadStatusCallback) {
            this.callbacks.add(downloadStatusCallback);
        }
        /**
         * Snapshot taken under the listener's lock so that a later addCallback cannot change the
         * set while the posted runnable iterates over it.
         */
        private static Set copySet(HashSet set) {
            return (Set)set.clone();
        }
        public void onStateUpdate(AssetPackState packState) {
            this.handleStateUpdate(packState);
        }
        private synchronized void handleStateUpdate(AssetPackState packState) {
            // For these statuses (completed, failed, unknown, canceled, removed) the pack leaves
            // pendingPacks. When none are left, the shared listener is dropped, and the next
            // fetchPack registers a new one.
            if (packState.status() == AssetPackStatus.COMPLETED || packState.status() == AssetPackStatus.FAILED || packState.status() == AssetPackStatus.UNKNOWN || packState.status() == AssetPackStatus.CANCELED || packState.status() == AssetPackStatus.NOT_INSTALLED) {
                // This bookkeeping runs in every StateUpdateListener, including ones from
                // registerListener; removing a name that is not pending changes nothing.
                synchronized(instance) {
                    pendingPacks.remove(packState.name());
                    if (pendingPacks.isEmpty()) {
                        // unregisterListener does nothing when downloadListener is null, so this
                        // step is a no-op when no download listener exists.
                        unregisterListener(downloadListener);
                        downloadListener = null;
                    }
                }
            }
            if (callbacks.size() == 0) {
                return;
            }
            // A new Handler for each update; the pack's values are read now, so the runnable
            // reports the state as it was at this update and not when it runs.
            final Handler mainHandler = new Handler(looper);
            final Runnable statusRunnable = new StatusUpdateRunnable(
                copySet(callbacks),
                packState.name(),
                packState.status(),
                packState.totalBytesToDownload(),
                packState.bytesDownloaded(),
                packState.transferProgressPercentage(),
                packState.errorCode()
            );
            mainHandler.post(statusRunnable);
        }
    }

    // Delivers a download status update to the callbacks
    private static final class StatusUpdateRunnable implements Runnable {
        private Set callbacks;
        private String packName;
        private int status;
        private long totalBytes;
        private long bytesDownloaded;
        private int progress;
        private int errorCode;

        StatusUpdateRunnable(Set callbacks, String packName, int status, long totalBytes, long bytesDownloaded, int progress, int errorCode) {
            this.callbacks = callbacks;
            this.packName = packName;
            this.status = status;
            this.totalBytes = totalBytes;
            this.bytesDownloaded = bytesDownloaded;
            this.progress = progress;
            this.errorCode = errorCode;
        }
        /**
         * Calls each callback in the snapshot's iteration order, on the looper thread the runnable
         * was posted to.
         */
        public final void run() {
            final Iterator iterator = this.callbacks.iterator();
            while (iterator.hasNext()) {
                ((IAssetPackManagerDownloadStatusCallback)iterator.next()).onStatusUpdate(this.packName, this.status, this.totalBytes, this.bytesDownloaded, this.progress, this.errorCode);
            }
        }
    }

    // Event listener for querying status
    private static final class StatusQueryListener implements OnCompleteListener {
        private String[] packNames;
        private IAssetPackManagerStatusQueryCallback callback;
        /**
         * Looper of the thread that called queryStatus, captured at construction.
         */
        private Looper looper;

        public StatusQueryListener(IAssetPackManagerStatusQueryCallback callback, String[] packNames) {
            this.callback = callback;
            this.looper = Looper.myLooper();
            this.packNames = packNames;
        }

        public final void onComplete(final Task task) {
            // With no callback the result is dropped and nothing is posted.
            if (this.callback == null) {
                return;
            }
            AssetPackStates packStates;
            try {
                packStates = (AssetPackStates)task.getResult();
            }
            catch (RuntimeExecutionException ex) {
                // The error message is searched for each requested name in order, and the first
                // match is reported alone, as UNKNOWN with the task's error code and 0 total
                // bytes. For names {"levels", "audio"} and a message naming only "audio", the
                // callback gets packNames {"audio"} and statuses {UNKNOWN}.
                String taskErrorMessage = ex.getMessage();
                for (final String packName : this.packNames) {
                    if (taskErrorMessage.contains(packName)) {
                        final Handler mainHandler = new Handler(looper);
                        Runnable resultRunnable = new StatusResultRunnable(
                            callback,
                            0,
                            new String[] {packName},
                            new int[] {AssetPackStatus.UNKNOWN},
                            new int[] {ex.getErrorCode()}
                        );
                        mainHandler.post(resultRunnable);
                        return;
                    }
                }
                // No requested name appears in the message, so every requested pack is reported as
                // UNKNOWN with the same error code.
                int[] packStatuses = new int[this.packNames.length];
                int[] errorCodes = new int[this.packNames.length];
                for (int i = 0; i < packStatuses.length; ++i) {
                    packStatuses[i] = AssetPackStatus.UNKNOWN;
                    errorCodes[i] = ex.getErrorCode();
                }
                final Handler mainHandler = new Handler(this.looper);
                final Runnable resultRunnable = new StatusResultRunnable(this.callback, 0, this.packNames, packStatuses, errorCodes);
                mainHandler.post(resultRunnable);
                return;
            }
            // The arrays are filled in the map's value iteration order, which can differ from the
            // requested order; the three arrays stay index-aligned.
            final Map<String, AssetPackState> stateMap = packStates.packStates();
            final int size = stateMap.size();
            final String[] packNames = new String[size];
            final int[] packStatus = new int[size];
            final int[] errorCodes = new int[size];
            int i = 0;
            for (final AssetPackState assetPackState : stateMap.values()) {
                packNames[i] = assetPackState.name();
                packStatus[i] = assetPackState.status();
                errorCodes[i] = assetPackState.errorCode();
                ++i;
            }
            final Handler mainHandler = new Handler(this.looper);
            // totalBytes is the manager's combined size for all the queried packs.
            final Runnable resultRunnable = new StatusResultRunnable(this.callback, packStates.totalBytes(), packNames, packStatus, errorCodes);
            mainHandler.post(resultRunnable);
        }

        private static final class StatusResultRunnable implements Runnable {
            private IAssetPackManagerStatusQueryCallback callback;
            private long totalBytes;
            private String[] packNames;
            private int[] statuses;
            private int[] errorCodes;

            StatusResultRunnable(IAssetPackManagerStatusQueryCallback callback, long totalBytes, String[] packNames, int[] statuses, int[] errorCodes) {
                this.callback = callback;
                this.totalBytes = totalBytes;
                this.packNames = packNames;
                this.statuses = statuses;
                this.errorCodes = errorCodes;
            }
            public final void run() {
                this.callback.onStatusResult(this.totalBytes, this.packNames, this.statuses, this.errorCodes);
            }
        }
    }

    /**
     * Handles the single-pack query made by requestDownloadStatus: it either reports the pack's
     * state once or starts downloading it.
     */
    private static final class DownloadStatusListener implements OnCompleteListener {
        private String packName;
        private IAssetPackManagerDownloadStatusCallback callback;
        private Looper looper;
    
        public DownloadStatusListener(IAssetPackManagerDownloadStatusCallback callback, String packName) {
            this.callback = callback;
            this.looper = Looper.myLooper();
            this.packName = packName;
        }
        private void postStatus(String packName, int status, int errorCode, long totalBytes) {
            final Handler mainHandler = new Handler(this.looper);
            // Only a completed pack reports its bytes as downloaded, and progress is always 0
            // here. A COMPLETED pack with totalBytes 5000 is reported as 5000 of 5000; any other
            // status is reported as 0 of 5000.
            long bytesDownloaded = (status == AssetPackStatus.COMPLETED) ? totalBytes : 0L;
            final Runnable statusRunnable = new StatusUpdateRunnable(Collections.singleton(callback), packName, status, totalBytes, bytesDownloaded, 0, errorCode);
            mainHandler.post(statusRunnable);
        }
        public final void onComplete(final Task task) {
            AssetPackStates packStates;
            try {
                packStates = (AssetPackStates)task.getResult();
            }
            catch (RuntimeExecutionException ex) {
                // A failed query reports UNKNOWN with the task's error code and 0 bytes.
                postStatus(this.packName, AssetPackStatus.UNKNOWN, ex.getErrorCode(), 0);
                return;
            }
            final Map<String, AssetPackState> stateMap = packStates.packStates();
            // An empty result posts nothing, so the callback hears nothing for that pack.
            if (stateMap.size() == 0) {
                return;
            }
            for (final AssetPackState assetPackState : stateMap.values()) {
                // A pack with no error that is not COMPLETED, FAILED or UNKNOWN is fetched, and
                // its further updates come through the shared listener. That listener uses this
                // callback's looper only if no download listener existed yet.
                if (assetPackState.errorCode() == 0 && assetPackState.status() != AssetPackStatus.COMPLETED && assetPackState.status() != AssetPackStatus.FAILED && assetPackState.status() != AssetPackStatus.UNKNOWN) {
                    instance.fetchPack(assetPackState.name(), this.callback, this.looper);
                    continue;
                }
                // Finished, failed, unknown or erroneous packs are reported once here. The query
                // named one pack, so totalBytes covers just that pack.
                postStatus(assetPackState.name(), assetPackState.status(), assetPackState.errorCode(), packStates.totalBytes());
            }
        }
    }

    /**
     * Turns the result of the cellular data confirmation dialog into a boolean and posts it to the
     * requesting thread's looper.
     */
    private static final class CellularDataConfirmListener implements OnSuccessListener {
        private Looper looper;
        private IAssetPackManagerMobileDataConfirmationCallback callback;

        public CellularDataConfirmListener(IAssetPackManagerMobileDataConfirmationCallback callback) {
            this.callback = callback;
            this.looper = Looper.myLooper();
        }

        private void postResult(Integer result) {
            if (callback != null) {
                final Handler handler = new Handler(looper);
                // Only Activity.RESULT_OK counts as allowed; any other result code posts false.
                handler.post(new ConfirmationResultRunnable(this.callback, result == Activity.RESULT_OK));
            }
        }

        private static final class ConfirmationResultRunnable implements Runnable {
            private IAssetPackManagerMobileDataConfirmationCallback callback;
            private boolean allowed;

            ConfirmationResultRunnable(IAssetPackManagerMobileDataConfirmationCallback callback, boolean allowed) {
                this.callback = callback;
                this.allowed = allowed;
            }
            public final void run() {
                this.callback.onMobileDataConfirmationResult(this.allowed);
            }
        }
        public final void onSuccess(Object result) {
            // The task's result is the dialog's Integer result code.
            this.postResult((Integer)result);
        }
    }
}
