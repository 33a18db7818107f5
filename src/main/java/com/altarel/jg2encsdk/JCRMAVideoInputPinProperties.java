package com.altarel.jg2encsdk;

/*
 * /// The IRMAVideoInputPinProperties interface describes the size
 * /// format of video data that must be passed in using the
 * /// IRMAInputPin::Encode() interface.
 */
class JCRMAVideoInputPinProperties extends JCRMAInputPinProperties implements JIRMAVideoInputPinProperties
{
    /*
     * @param width - Gets the width of the video
     * @param height - gets the height of the video
     */
    public native int GetVideoSize(MInteger width, MInteger height);
    /*
     * @param width - Sets the width of the video
     * @param height - sets the height of the video
     */
    public native int SetVideoSize(int width, int height);
    /*
     * @param videoFormat - Gets the video format
     *
     * value of videoFormat can be VIDEO_STREAM_RGB24, 
     * VIDEO_STREAM_YUV420, VIDEO_STREAM_YUV422, and
     * VIDEO_STREAM_YUV422_REVERSE
     */

    public native int GetVideoFormat(MInteger videoFormat);
    /*
     * @param videoFormat - Sets the video format
     */
    public native int SetVideoFormat(int videoFormat);
    /*
     * @param inWindow - Gets whether video is being handled in a window
     */
    public native int GetCroppingEnabled(MBoolean inWindow);
    /*
     * @param inWindow - Sets video being handled in a window
     */
    public native int SetCroppingEnabled(boolean inWindow);
    /*
     * @param x - Gets the cropping size
     * @param y - Gets the cropping size
     * @param width - Gets the cropping size
     * @param height - Gets the cropping size
     */
    public native int GetCroppingSize(MInteger x, MInteger y, MInteger width, MInteger height);
    /*
     * @param x - Set the cropping size
     * @param y - Set the cropping size
     * @param width - Set the cropping size
     * @param height - Set the cropping size
     */

    public native int SetCroppingSize(int x, int y, int width, int height);
    /*
     * @param rate - Get the Desired frame rate of the video
     */
    public native int GetFrameRate(MFloat rate);
    /*
     * @param rate - Set the Desired frame rate of the video
     */
    public native int SetFrameRate(float rate);
    
    /**
     * These are mutable, package-private instance fields, not static constants, so each object
     * holds its own copy of the interface's format codes.
     */
    int RGB = JIRMAVideoInputPinProperties.RGB;
    int BGR = JIRMAVideoInputPinProperties.BGR;
    int YUV420 = JIRMAVideoInputPinProperties.YUV420;
}
