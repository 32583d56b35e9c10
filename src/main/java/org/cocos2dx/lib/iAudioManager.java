/*
 * Keeps one lazily created manager holding the current looping music clip. startMusic maps a track
 * index through iSoundName.Music, skips a zero id or one the app resources cannot name, and stops
 * and releases the old clip before looping the new one. mPlayingMusic gates pause and resume, so
 * they do nothing after stopMusic until startMusic or playMusic runs.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.welranex2.ragnarokOnline.iSoundName;

import java.util.HashMap;

/**
 * Just wrapping up the java audio stuff
 */
public class iAudioManager{
  static final String TAG = "AudioMgr";
  private Context mContext;
  private static iAudioManager instance;
  private  iAudioClip music;
  private volatile HashMap<String,iAudioClip> mSounds = new HashMap<String,iAudioClip>();
  private int MAX_CLIPS = 20;
  private int mClipCount = 0;
  private boolean mPlayingMusic = false;

  private iAudioManager(Context ctx) {
    mContext=ctx;
  }
  /**
   * The first call's Context is kept; later calls return that same instance whatever they pass.
   */
  public static iAudioManager getInstance(Context ctx) {
    if(instance==null)
      return instance = new iAudioManager(ctx);
    else
      return instance;
  }
  public void pauseMusic() {
    if (mPlayingMusic)
    if (music != null)
        music.pause();
  }
  public void resumeMusic() {
    if (mPlayingMusic)
    if (music != null)
        music.resume();
  }
  public void stopMusic(Context ctx) {
    if (music != null) {
      music.stop();             // stop the MusicPlayer
      mPlayingMusic = false;
    }
  }
  public void startMusic(Context ctx, int midx) {
    // midx must index into iSoundName.Music, or an ArrayIndexOutOfBoundsException is thrown.
    int id = iSoundName.Music[midx];
    if(id != 0) {
      try {
        // only checks that the resource exists
        mContext.getResources().getResourceName(id);
      } catch (Resources.NotFoundException e) {
        System.err.println("Music resID for idx "+midx+" no found");
        return;
      }
      // Once the field is overwritten no reference to the old clip remains, so it is released
      // here.
      if(music!=null) {
        music.stop();
        music.release();
      }
      Log.d(TAG, "Starting music "+id);
      mPlayingMusic = true;
      music = new iAudioClip(ctx, id);
      music.setVolume(100);
      music.loop();
    }
  }
  public void setMusicVolume(int vol) {
    if(music!=null) {
      music.setVolume(vol);
    } else {
      Log.e(TAG,"setMusicVolume "+vol+" called with NULL music player");
    }
  }
  /**
   * Loops the existing clip again, for example after stopMusic; does nothing if no track was ever
   * started.
   */
  public void playMusic() {
    if(music!=null) {
      mPlayingMusic = true;
      music.loop();
    }
  }
}
