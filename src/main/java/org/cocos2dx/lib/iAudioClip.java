package org.cocos2dx.lib;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * One MediaPlayer on a raw resource.
 */
public class iAudioClip {
  private MediaPlayer mPlayer;
  private boolean mStopped = false;

  public iAudioClip(Context ctx, int resID) {
    mPlayer = MediaPlayer.create(ctx, resID);
  }

  /**
   * Plays from the current position and repeats; after stop() the track is prepared again first.
   */
  public void loop() {
    if (mStopped) {
      try {
        mPlayer.prepare();
      } catch (Exception e) {
        Log.e(iAudioManager.TAG, "prepare", e);
        return;
      }
      mStopped = false;
    }
    mPlayer.setLooping(true);
    mPlayer.start();
  }

  public void pause() {
    if (mPlayer.isPlaying())
      mPlayer.pause();
  }

  public void resume() {
    if (!mStopped)
      mPlayer.start();
  }

  public void stop() {
    if (!mStopped) {
      mPlayer.stop();
      mStopped = true;
    }
  }

  public void release() {
    mPlayer.release();
  }

  /**
   * vol from 0 (silent) to 100 (full)
   */
  public void setVolume(int vol) {
    float v = vol / 100f;
    mPlayer.setVolume(v, v);
  }
}
