package com.altarel.jg2encsdk;

/*
 * Interface for normal encoding jobs
 */
public interface JIRMABuildEngine extends JIRMAUnknown
{
    /*
     * @param enumerator - instance of JIRMAUnknownEnumerator used to enumerate
     * the build engine's pins
     */
    int GetPinEnumerator(JIRMAUnknownEnumerator enumerator);
    /*
     * @param properties - the JIRMAClipProperties interface which can be used to
     * get/set properties of the resulting rm file (eg. author, title, etc.)
     */
    int GetClipProperties(JIRMAClipProperties properties); 
    /*
     * @param settings - JIRMAClipProperties interface
     */
    int SetClipProperties(JIRMAClipProperties settings);
    /*
     * @param settings - JIRMABasicTargetSettings interface which can be used to
     * get/set properties of the resulting rm file.
     */
    int GetTargetSettings(JIRMABasicTargetSettings settings);
    /*
     * @param settings - JIRMABasicTargetSettings interface
     */
    int SetTargetSettings(JIRMABasicTargetSettings settings);
    /*
     * @param flag - turn RealTimeEncoding on or off
     */
    int SetRealTimeEncoding(boolean flag);
    /*
     * @param flag - get the state of RealTimeEncoding ON or OFF
     */
    int GetRealTimeEncoding(MBoolean flag);
    /*
     * @param flag - gets the state of the MultiRate encoding ON or OFF
     */
    int GetDoMultiRateEncoding(MBoolean flag);
    /*
     * @param flag - turn MultiRate Encoding ON or OFF
     */
    int SetDoMultiRateEncoding(boolean flag);
    /*
     * @param dirName - gets the directory name (eg. C:\temp) into
     * which the encoder can write temporary files.
     */
    int GetTempDirectory(MString dirName);
/*
 * @param dirName - name of the directory for temporary files
 */
    int SetTempDirectory(String dirName);
    /*
     * @param mimeType - sets the Files Mime Type
     * @param doMimeType - Gets the given Mime Types state - ON or OFF
     */
    int GetDoOutputMimeType(String mimeType, MBoolean doMimeType);
    /*
     * @param mimeType - sets the Files Mime Type
     * @param doMimeType - sets the Mime type to ON or OFF
     */
    int SetDoOutputMimeType(String mimeType, boolean doMimeType);
    /*
     * reset mime types
     */
    int ResetAllOutputMimeTypes();
    /*
     * determine if we can perform and actually begin encoding the clip
     */
    int PrepareToEncode();
    /*
     * cancel a current encoding
     */
    int CancelEncoding();
    /*
     * destroy encoding job and clean up
     */
    int DoneEncoding();
    /*
     * Add an ErrorSink to this job
     *
     * @param sink -
     */

    int AddErrorSink(JIRMAErrorSink sink);
    /*
     * Remove an ErrorSink from this job
     *
     * @param sink -
     */

    int RemoveErrorSink(JIRMAErrorSink sink);
    /*
     * set a text meta property of the clip, such as keywords
     * or description
	 * @param propertyName - name of the property
	 * @param propertyValue - value of the property
	 */

    int SetMetaValue(String propertyName, String propertyValue);
    /*
     * set a numeric meta property of the clip, such as indexable
	 * @param propertyName - name of the property
	 * @param propertyValue - value of the property
	 */

    int SetMetaValue(String propertyName, int propertyValue);

}
