package com.altarel.jg2encsdk;

/*
 * The IRMAAudioCodecInfo interface is used by RealProducer to get
 * information about an audio codec.
 */
public interface JIRMAAudioCodecInfo extends JIRMACodecInfo
{
    /*
     * Get the bitrate for this codec
     *
     * @param bitrate - gets bitrate for this codec
     */

    int GetBitrate(MInteger bitrate);
    /*
     * get the sample rate for this codec
     *
     * @param rate - gets the sample rate for this codec
     */
    int GetSampleRate(MInteger rate);
    /*
     * get the sample size for this codec
     *
     * @param size - gets the sample size for this codec
     */
    int GetSampleSize(MInteger size);
    /*
     * get the number of channels for this codec
     *
     * @param num - gets the number of channels for this codec
     */
    int GetNumChannels(MInteger num);
    /*
     * Get a text description for this codec
     *
     * @param desc - gets a text description for this codec
     */
    int GetDescription(MString desc);
    /*
     * Get the frequency response of this codec
     *
     * @param freq - gets the frequency response of this codec
     */
    int GetFrequencyResponse(MFloat freq);
}
