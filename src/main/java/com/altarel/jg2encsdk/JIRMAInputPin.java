package com.altarel.jg2encsdk;

/*
 * /// The IRMAInputPin interface describes a basic pin via which data
 * /// may be passed to the RealMedia Encoder.  All non-audio and
 * /// non-video pins will implement only this interface.
 */
public interface JIRMAInputPin extends JIRMAUnknown
{
    /*
     * @param mimeType - get the mime type for this clip
     */
    int GetOutputMimeType(MString mimeType);
    /*
     * @param inputPinProperties - get the PinProperties binary info
     * @return get the basic pin properties of this pin
     */
    int GetPinProperties(JIRMAInputPinProperties inputPinProperties);
    /*
     * @param inputPinProperties - set the PinProperties binary info
     * @return set the basic pin properties of this pin
     */
    int SetPinProperties(JIRMAInputPinProperties inputPinProperties);
    /*
     * Encode the data in the mediaSample
     *
     * @param sample - JIRMAMediaSample with raw data inside of it
     */
    int Encode(JIRMAMediaSample sample);
}
