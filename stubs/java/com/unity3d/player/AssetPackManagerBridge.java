/*
 * Stand-in for the Unity engine's asset pack interface, which the engine calls and
 * AssetPackManagerWrapper implements. The engine is not rebuilt here.
 */
package com.unity3d.player;

import android.app.Activity;

public interface AssetPackManagerBridge {

    void queryStatus(String[] moduleNames, IAssetPackManagerStatusQueryCallback callback);

    void requestDownloadStatus(String[] moduleNames, IAssetPackManagerDownloadStatusCallback callback);

    Object registerListener(IAssetPackManagerDownloadStatusCallback callback);

    void unregisterListener(Object listenerObject);

    void showCellularDataConfirmation(Activity activity, IAssetPackManagerMobileDataConfirmationCallback callback);

    String getPackLocation(String moduleName);

    void cancel(String[] moduleNames);

    void removePack(String moduleName);
}
