package com.altarel.jg2encsdk;

/*
 * The IRMAAudioCodecInfo interface is used by RealProducer to get
 * information about an audio codec.
 */
class JCRMAAudioCodecInfo extends JCRMACodecInfo implements JIRMAAudioCodecInfo
{
    /*
     * Get the bitrate for this codec
     *
     * @param bitrate - gets bitrate for this codec
     */

    public native int GetBitrate(MInteger bitrate);
    /*
     * get the sample rate for this codec
     *
     * @param rate - gets the sample rate for this codec
     */
    public native int GetSampleRate(MInteger rate);
    /*
     * get the sample size for this codec
     *
     * @param size - gets the sample size for this codec
     */
    public native int GetSampleSize(MInteger size);
    /*
     * get the number of channels for this codec
     *
     * @param num - gets the number of channels for this codec
     */
    public native int GetNumChannels(MInteger num);
    /*
     * Get a text description for this codec
     *
     * @param desc - gets a text description for this codec
     */
    public native int GetDescription(MString desc);
    /*
     * Get the frequency response of this codec
     *
     * @param freq - gets the frequency response of this codec
     */
    public native int GetFrequencyResponse(MFloat freq);
}
