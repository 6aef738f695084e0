/*
 * Holds one weapon's display data and sound resource ids and plays those sounds through a
 * SoundPlayer. Instances come only from the nested Builder, and setSoundPlayer must be called
 * before any play method or release, since each uses mSPlayer directly. Each play method loads an
 * id into the player and then plays it, returning that id, or NO_SOUND without playing when the
 * field holds -1.
 */
package com.seltano.sound.weapons.gun;

import com.seltano.sound.weapons.gun.util.SoundPlayer;

import java.util.Random;

public class Weapon {
    public static int NO_SOUND = -1;

    private Random mRand = new Random();
    private int mPlaySameSound = 0;
    /**
     * Index into mFSound of the last fight sound, not a resource id; it starts at 0, so a first
     * pick of index 0 already counts as a repeat.
     */
    private int mLastPlaySound;
    public SoundPlayer mSPlayer;
    public String mName;
    public String mDanrong;
    public String mInfo;
    public int mImgResId;
    public int mSSound;
    public int[] mFSound;
    public int mIconResId;
    public int mBgColor;
    public int mAinId;
    public int mRSound;
    public boolean mlock;
    public int mESound;
    public int mFireResId;	

    private Weapon() {
    }

    public void setSoundPlayer(SoundPlayer sp) {
        mSPlayer = sp;
    }

    public int playSelectedSound() {
        int id = mSSound;
        // A sound never set through the Builder holds 0, not NO_SOUND, so it is passed to load
        // rather than skipped.
        if (id == NO_SOUND) return NO_SOUND;

        mSPlayer.load(id);
        mSPlayer.play();

        return id;
    }
    
    public int playEmptySound() {
        int id = mESound;
        if (id == NO_SOUND) return NO_SOUND;

        mSPlayer.load(id);
        mSPlayer.play();

        return id;
	}

	public int playRingSound() {
        int id = mRSound;
        if (id == NO_SOUND) return NO_SOUND;

        mSPlayer.load(id);
        mSPlayer.play();

        return id;
    }
    
    /*
     *Detect the number of consecutive  random audio is repeated. 
     *If the repetition of more than 2 times, automatically re-selection.
     */
    public int playFightSound() {
    	 // With one sound the index stays 0; an empty mFSound reaches mFSound[0] and throws
    	 // ArrayIndexOutOfBoundsException.
    	 int len = mFSound.length;
         int sIdx = 0;
         if (len > 1) {
              sIdx= mRand.nextInt(len);
              // Example with three sounds: after index 2 plays, a pick of 2 sets the counter to 1
              // and 2 plays again; a third pick of 2 makes it 2, so the loop redraws until another
              // index comes up. The same index thus plays at most twice in a row.
              if (sIdx == mLastPlaySound) {
                  mPlaySameSound++;
                  if(mPlaySameSound >= 2) {
                      while(sIdx==mLastPlaySound) 
                          sIdx= mRand.nextInt(len);
                      mPlaySameSound = 0;
                  }
              } else {
                  mPlaySameSound = 0;
              }
         }
         mSPlayer.load(mFSound[sIdx]);
         mSPlayer.play();
         mLastPlaySound = sIdx;

        return mFSound[sIdx];
    }
    
    public void release() {
        mSPlayer.release();
    }

   public static class Builder {
        Weapon mWp;

        public Builder() {
            mWp = new Weapon();
        }

        /**
         * Returns the builder's single instance, so later setter calls still modify it; mSPlayer
         * is not set here and needs setSoundPlayer.
         */
        public Weapon create() {
            return mWp;
        }

        public Builder setWeaponName(String wName) {
            mWp.mName = wName;
            return this;
        }

        public Builder setImgRes(int imgResId) {
            mWp.mImgResId = imgResId;
            return this;
        }

        public Builder setSelectedSound(int slctSound) {
            mWp.mSSound = slctSound;
            return this;
        }

        public Builder setFightSounds(int[] fSounds) {
            mWp.mFSound = fSounds;
            return this;
        }
        
        public Builder setRingSound(int ringSound) {
            mWp.mRSound = ringSound;
            return this;
        }
        
        public Builder setIconResId(int resId) {
            mWp.mIconResId = resId;
            return this;
        }

        public Builder setAinId(int ainId) {
            mWp.mAinId = ainId;
            return this;
        }
        public Builder setEmptySound(int emptySound) {
            mWp.mESound = emptySound;
            return this;
        }
        
        public Builder setFireResId(int fireresId) {
            mWp.mFireResId = fireresId;
            return this;
        }
        public Builder setDanrong(String danrong) {
            mWp.mDanrong = danrong;
            return this;
        } 
        public Builder setwpInfo(String wInfo) {
            mWp.mInfo = wInfo;
            return this;
        }
        public Builder setlockstate(boolean wlock) {
            mWp.mlock = wlock;
            return this;
        }
        
        public Builder setBackgroundColor(int color) {
            mWp.mBgColor = color;
            return this;
        }
    }
}
