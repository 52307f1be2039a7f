/*
 * Stand-in for the Unity engine's callback of an asset pack status query.
 */
package com.unity3d.player;

public interface IAssetPackManagerStatusQueryCallback {

    void onStatusResult(long totalBytes, String[] packNames, int[] statuses, int[] errorCodes);
}
