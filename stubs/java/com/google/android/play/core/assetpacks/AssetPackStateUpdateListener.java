/*
 * Stand-in for Play asset delivery's listener of pack state changes.
 */
package com.google.android.play.core.assetpacks;

public interface AssetPackStateUpdateListener {

    void onStateUpdate(AssetPackState state);
}
