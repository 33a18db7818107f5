package com.altarel.jg2encsdk;

/*
 * /// The IRMAInputPinProperties interface describes the size and
 * /// format of data that must be passed in using the
 * /// IRMAInputPin::Encode() interface.  All interfaces which implement
 * /// IRMAInputPin must also implement this interface. Audio and video
 * /// input pins use this interface as well but implement additional
 * /// interfaces which describe the specific audio or video
 * /// format. These interfaces inherit from IRMAInputPinProperties.
 */
class JCRMAInputPinProperties extends JCRMAUnknown implements JIRMAInputPinProperties
{
    /*
     * @param mimeType - get the Mime type from MString
     */
    public native int GetOutputMimeType(MString mimeType);
}
