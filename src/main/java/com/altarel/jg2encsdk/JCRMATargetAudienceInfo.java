package com.altarel.jg2encsdk;

/*
 * /// The IRMATargetAudienceInfo interface is used to query and
 * /// customize the the content type encoding specific settings.
 * ///
 */
class JCRMATargetAudienceInfo extends JCRMAUnknown implements JIRMATargetAudienceInfo
{
    /*
     * @param id - Gets the ID for this TargetAudience
     */
    public native int GetID(MInteger id);
    /*
     * @param name - Gets the name for this TargetAudience
     */
    public native int GetName(MString name);
    /*
     * @param bitrate - Gets the target bitrate for this TargetAudience
     */
    public native int GetTargetBitrate(MFloat bitrate);
    /*
     * @param bitrate - Sets the target bitrate for this TargetAudience
     */
    public native int SetTargetBitrate(float bitrate);
    /*
     * @param num - Gets the number of possibile audio codecs
     * @param whichCodec - Gets the current Codec chosen
     * @param codec - Gets a CodecFlavor describing the current Codec Settings chosen
     */
    public native int GetAudioCodec(int num, int whichCodec, CodecFlavor codec);
    /*
     * @param whichCodec - Sets the current Codec chosen
     * @param codec - Sets a CodecFlavor describing the current Codec Settings chosen
     */
    public native int SetAudioCodec(int num, int whichCodec, CodecFlavor codec);
    /*
     * @param codec - Gets a CodecFlavor describing the current Video Codec Settings chosen
     */
    public native int GetVideoCodec(CodecFlavor codec);
    /*
     * @param codec - Sets the CodecFlavor desired for the video codec
     */
    public native int SetVideoCodec(CodecFlavor codec);
    /*
     * @param rate - Gets the current video frame rate for the chosen codec and audience
     */
    public native int GetMaxFrameRate(MFloat rate);
    /*
     * @param rate - Sets the video frame rate
     */
    public native int SetMaxFrameRate(float rate);
}
