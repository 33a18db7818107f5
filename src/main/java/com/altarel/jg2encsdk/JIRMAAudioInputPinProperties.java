package com.altarel.jg2encsdk;

/*
 * /// The IRMAAudioInputPinProperties interface describes the size and
 * /// audio format of data that must be passed in using the
 * /// IRMAInputPin::Encode() interface.
 */
public interface JIRMAAudioInputPinProperties extends JIRMAInputPinProperties
{
    /*
     * @param sampleRate -  get the sample rate of the audio input pin
     */
    int GetSampleRate(MInteger sampleRate);
    /*
     * @param sampleRate - set the sample rate for the audio input pin
     */
    int SetSampleRate(int sampleRate);
    /*
     * @param sampleSize - get the sample size for the audio input pin
     */
    int GetSampleSize(MInteger sampleSize);
    /*
     * @param sampleSize - set the sample size for the audio input pin
     */
    int SetSampleSize(int sampleSize);
    /*
     * @param numChannels - gets the number of channels for the input pin
     */
    int GetNumChannels(MInteger numChannels);
    /*
     * @param numChannels - sets the number of channels for the input pin
     */
    int SetNumChannels(int numChannels);
}
