package com.altarel.jg2encsdk;

/*
 * /// The IRMAAudioInputPin interface describes the size and audio format
 * /// of data that must be passed in using the
 * /// IRMAInputPin::Encode() interface.
 */
public interface JIRMAAudioInputPin extends JIRMAUnknown
{
    /*
     * 
     * @param rate - Get the suggest sample rate that these pin has
     * @param size - Get the suggest sample size that these pin has
     * @param num - Get the suggest number of channels that the input pin has
     */
    
    int GetPreferredAudioSourceProperties(MInteger rate, MInteger size, MInteger num);
    /*
     * 
     * @param size - Get the suggest size that the input pin is expecting
     */
    int GetSuggestedInputSize(MInteger size);
}
