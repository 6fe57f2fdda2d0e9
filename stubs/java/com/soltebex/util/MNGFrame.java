// Stand-in for the ad-mediation SDK's MNGFrame: a requested ad size in dp (width x height).
package com.soltebex.util;

public class MNGFrame {
    private int mWidth;
    private int mHeight;

    public MNGFrame(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() { return mWidth; }

    public int getHeight() { return mHeight; }

    public void setWidth(int width) { mWidth = width; }

    public void setHeight(int height) { mHeight = height; }
}
