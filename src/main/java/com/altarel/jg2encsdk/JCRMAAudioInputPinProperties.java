package com.altarel.jg2encsdk;

/*
 * /// The IRMAAudioInputPinProperties interface describes the size and
 * /// audio format of data that must be passed in using the
 * /// IRMAInputPin::Encode() interface.
 */
class JCRMAAudioInputPinProperties extends JCRMAInputPinProperties implements JIRMAAudioInputPinProperties
{
    /*
     * @param sampleRate -  get the sample rate of the audio input pin
     */
    public native int GetSampleRate(MInteger sampleRate);
    /*
     * @param sampleRate - set the sample rate for the audio input pin
     */
    public native int SetSampleRate(int sampleRate);
    /*
     * @param sampleSize - get the sample size for the audio input pin
     */
    public native int GetSampleSize(MInteger sampleSize);
    /*
     * @param sampleSize - set the sample size for the audio input pin
     */
    public native int SetSampleSize(int sampleSize);
    /*
     * @param numChannels - gets the number of channels for the input pin
     */
    public native int GetNumChannels(MInteger numChannels);
    /*
     * @param numChannels - sets the number of channels for the input pin
     */
    public native int SetNumChannels(int numChannels);
}
