/*
 * Reports music stream volume changes to a listener by watching the system settings provider.
 * register attaches a content observer to all system settings. Each change notification rereads
 * the stream volume and calls the listener only when the value differs from the last one seen, and
 * unregister detaches the observer.
 */
package com.unity3d.player;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

final class AudioVolumeMonitor
{
    private final Context context;
    private final AudioManager audioManager;

    private VolumeContentObserver volumeObserver;

    public AudioVolumeMonitor(final Context context) {
        super();
        this.context = context;
        this.audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    public final void register(final VolumeChangeListener volumeChangeListener) {
        // This Handler is bound to the calling thread's looper, so onChange runs on that thread,
        // and register must be called on a thread that has a looper.
        final Handler handler = new Handler();
        this.volumeObserver = new VolumeContentObserver(handler, this.audioManager, AudioManager.STREAM_MUSIC, volumeChangeListener);
        // notifyForDescendants is true, so a change to any system setting triggers onChange, not
        // just changes to volume settings.
        this.context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this.volumeObserver);
    }

    public final void unregister() {
        if (this.volumeObserver != null) {
            this.context.getContentResolver().unregisterContentObserver(this.volumeObserver);
            // Cleared so that a second unregister does nothing.
            this.volumeObserver = null;
        }
    }

    public interface VolumeChangeListener
    {
        void onAudioVolumeChanged(int volume);
    }

    private final class VolumeContentObserver extends ContentObserver
    {
        private final AudioManager audioManager;
        private final VolumeChangeListener listener;
        private final int streamType;
        private int lastVolume;

        public VolumeContentObserver(final Handler handler, final AudioManager audioManager, final int streamType, final VolumeChangeListener listener) {
            super(handler);
            this.audioManager = audioManager;
            this.streamType = streamType;
            this.listener = listener;
            // Baseline read at construction. With volume 7 at register, a settings change that
            // leaves it at 7 reports nothing, while a change to 8 reports 8 and makes 8 the new
            // baseline.
            this.lastVolume = audioManager.getStreamVolume(streamType);
        }

        public final boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        public final void onChange(final boolean selfChange, final Uri uri) {
            if (this.audioManager != null && this.listener != null) {
                final int streamVolume = this.audioManager.getStreamVolume(this.streamType);
                if (streamVolume != this.lastVolume) {
                    this.listener.onAudioVolumeChanged(this.lastVolume = streamVolume);
                }
            }
        }
    }
}
