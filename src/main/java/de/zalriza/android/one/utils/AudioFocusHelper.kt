/*
 * Wraps the system AudioManager to request and abandon audio focus for the music stream, with this
 * object registered as the focus change listener. Both requestFocus and abandonFocus return true
 * only when the system answers AUDIOFOCUS_REQUEST_GRANTED. Later focus changes are passed on to
 * the optional callback.
 */
package de.zalriza.android.one.utils

import android.content.Context
import android.media.AudioManager
import callback.AudioFocusCallback

class AudioFocusHelper(context: Context, focusable: AudioFocusCallback?) : AudioManager.OnAudioFocusChangeListener {

    private val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val focusable: AudioFocusCallback? = focusable

    fun abandonFocus(): Boolean {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this)
    }

    fun requestFocus(): Boolean {
        return (AudioManager.AUDIOFOCUS_REQUEST_GRANTED
                == audioManager.requestAudioFocus(this,
                                                  AudioManager.STREAM_MUSIC,
                                                  AudioManager.AUDIOFOCUS_GAIN))

    }

    override fun onAudioFocusChange(focusChange: Int) {
        // When the callback is null, every focus change is dropped. Any constant not listed in the
        // when, such as the transient gain variants, is ignored as well.
        focusable?.run {
            when (focusChange) {
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                    onFocusGained(true)
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
                AudioManager.AUDIOFOCUS_LOSS                    -> {
                    onFocusGained(false)
                }
                AudioManager.AUDIOFOCUS_GAIN                    -> {
                    onFocusLost()
                }
            }
        }
    }
}
