/*
 * Holds one promoted app's name, URI string, description and image resources, filled through the
 * nested Builder, which wraps a single instance made by the private constructor.
 */
package com.seltano.sound.weapons.gun;

import java.util.Random;

public class More {
    public static int NO_SOUND = -1;

    private Random mRand = new Random();
    
    public String mName;
    public String mUri;
    public String mDis;
    public int mBgColor;
    public int mImgResId;
    public int mIconResId;

    private More() {
    }
    
	public static class Builder {
		More mWp;
		
		public Builder() {
			mWp = new More();
			}
	
		/**
		 * Returns the same instance every time, so setters called after create still change the
		 * More already handed out.
		 */
		public More create() {
			return mWp;
			}

		public Builder setName(String name) {
			mWp.mName = name;
			return this;
			}

		public Builder setUri(String wUri) {
			mWp.mUri = wUri;
			return this;
			}
		
		public Builder setDis(String wDis) {
			mWp.mDis = wDis;
			return this;
			}
		public Builder setImgRes(int imgResId) {
			mWp.mImgResId = imgResId;
			return this;
			}
		public Builder setIconResId(int resId) {
			mWp.mIconResId = resId;
			return this;
			}
	   public Builder setBackgroundColor(int color) {
			mWp.mBgColor = color;
			return this;
			}
	  }
}
