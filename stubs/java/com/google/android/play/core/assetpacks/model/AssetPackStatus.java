/*
 * Stand-in for Play asset delivery's pack statuses: the ones the wrapper compares and the ones the
 * asset pack stand-in sets.
 */
package com.google.android.play.core.assetpacks.model;

public final class AssetPackStatus {

    public static final int UNKNOWN = 0;
    public static final int PENDING = 1;
    public static final int DOWNLOADING = 2;
    public static final int COMPLETED = 4;
    public static final int FAILED = 5;
    public static final int CANCELED = 6;
    public static final int NOT_INSTALLED = 8;

    private AssetPackStatus() {
    }
}
