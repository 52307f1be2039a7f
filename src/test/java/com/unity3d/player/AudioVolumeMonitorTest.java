/*
 * Checks that AudioVolumeMonitor reports the music stream volume to its listener only when the
 * volume really changes, and that it stops after unregister. setMusicVolume acts like the system:
 * it sets the stream, notifies the volume_music settings URI and idles the main looper so
 * observers have run before the next step.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudioVolumeMonitorTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AudioManager audioManager = context.getSystemService(AudioManager.class);

    /**
     * The system sets the music volume, and tells the settings' observers.
     */
    private void setMusicVolume(int volume) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        context.getContentResolver().notifyChange(Settings.System.getUriFor("volume_music"), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportsEachRealChangeOfTheMusicVolumeUntilUnregistered() {
        // The volume is already 4 before the monitor exists, so setting 4 again is not a change.
        // Only the first 6 is reported, and the 2 comes after unregister.
        setMusicVolume(4);
        List<Integer> reported = new ArrayList<>();
        AudioVolumeMonitor monitor = new AudioVolumeMonitor(context);
        monitor.register(reported::add);
        setMusicVolume(4);
        setMusicVolume(6);
        setMusicVolume(6);
        monitor.unregister();
        setMusicVolume(2);
        assertEquals(List.of(6), reported);
    }
}
