/*
 * Stand-in for Play asset delivery, a Play Store service that is not rebuilt here. There is no
 * store: the packs' states are held in memory, and the store's side (a test) changes them through
 * setPackState, which tells the listeners as the store would.
 */
package com.google.android.play.core.assetpacks;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.google.android.play.core.tasks.RuntimeExecutionException;
import com.google.android.play.core.tasks.Task;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AssetPackManager {

    /**
     * The error code of a query that names a pack the store does not hold.
     */
    public static final int PACK_NOT_HELD = -1;

    private final Context context;
    private final Map<String, AssetPackState> packs = new LinkedHashMap<>();
    private final List<AssetPackStateUpdateListener> listeners = new CopyOnWriteArrayList<>();
    // Nobody is there to confirm a download over cellular data.
    private int cellularDataConfirmationResult = Activity.RESULT_CANCELED;

    AssetPackManager(Context context) {
        this.context = context;
    }

    /**
     * The store's side: sets a pack's state (held from then on) and tells the listeners.
     */
    public void setPackState(String name, int status, long bytesDownloaded, long totalBytes, int errorCode) {
        AssetPackState state = new AssetPackState(name, status, errorCode, bytesDownloaded, totalBytes);
        synchronized (packs) {
            packs.put(name, state);
        }
        for (AssetPackStateUpdateListener listener : listeners) {
            listener.onStateUpdate(state);
        }
    }

    /**
     * The answer that a person would give to showCellularDataConfirmation.
     */
    public void setCellularDataConfirmationResult(int result) {
        cellularDataConfirmationResult = result;
    }

    private AssetPackState held(String name) {
        synchronized (packs) {
            return packs.get(name);
        }
    }

    public Task<AssetPackStates> getPackStates(List<String> names) {
        Map<String, AssetPackState> states = new LinkedHashMap<>();
        long totalBytes = 0;
        for (String name : names) {
            AssetPackState state = held(name);
            if (state == null) {
                return new Task<>(null, new RuntimeExecutionException("Pack '" + name + "' is not held by the store", PACK_NOT_HELD));
            }
            states.put(name, state);
            totalBytes += state.totalBytesToDownload();
        }
        return new Task<>(new AssetPackStates(states, totalBytes), null);
    }

    /**
     * Each held pack that is neither there nor on its way becomes pending.
     */
    public void fetch(List<String> names) {
        for (String name : names) {
            AssetPackState state = held(name);
            if (state != null && state.status() != AssetPackStatus.COMPLETED && state.status() != AssetPackStatus.DOWNLOADING) {
                setPackState(name, AssetPackStatus.PENDING, state.bytesDownloaded(), state.totalBytesToDownload(), 0);
            }
        }
    }

    public void cancel(List<String> names) {
        for (String name : names) {
            AssetPackState state = held(name);
            if (state != null && (state.status() == AssetPackStatus.PENDING || state.status() == AssetPackStatus.DOWNLOADING)) {
                setPackState(name, AssetPackStatus.CANCELED, state.bytesDownloaded(), state.totalBytesToDownload(), 0);
            }
        }
    }

    public void removePack(String name) {
        AssetPackState state = held(name);
        if (state != null) {
            setPackState(name, AssetPackStatus.NOT_INSTALLED, 0, state.totalBytesToDownload(), 0);
        }
    }

    /**
     * Null unless the pack is completed.
     */
    public AssetPackLocation getPackLocation(String name) {
        AssetPackState state = held(name);
        if (state == null || state.status() != AssetPackStatus.COMPLETED) {
            return null;
        }
        return new AssetPackLocation(new File(context.getFilesDir(), "assetpacks/" + name + "/assets").getPath());
    }

    public void registerListener(AssetPackStateUpdateListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(AssetPackStateUpdateListener listener) {
        listeners.remove(listener);
    }

    public Task<Integer> showCellularDataConfirmation(Activity activity) {
        return new Task<>(cellularDataConfirmationResult, null);
    }
}
