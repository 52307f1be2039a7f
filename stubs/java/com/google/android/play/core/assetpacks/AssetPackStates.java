/*
 * Stand-in for Play asset delivery's answer to a state query: the states by pack name, and the
 * bytes of all of them.
 */
package com.google.android.play.core.assetpacks;

import java.util.Map;

public class AssetPackStates {

    private final Map<String, AssetPackState> packStates;
    private final long totalBytes;

    public AssetPackStates(Map<String, AssetPackState> packStates, long totalBytes) {
        this.packStates = packStates;
        this.totalBytes = totalBytes;
    }

    public Map<String, AssetPackState> packStates() {
        return packStates;
    }

    public long totalBytes() {
        return totalBytes;
    }
}
