package com.altarel.jg2encsdk;

/*
 * Interface for normal encoding jobs
 */
class JCRMABuildEngine extends JCRMAUnknown implements JIRMABuildEngine
{
    /**
     * Every method below is native and returns an int status; the Get methods report results by
     * filling the MBoolean, MString or MInteger holder passed in, so callers must supply a holder
     * rather than read a return value.
     */
    public long postPreviewSink;

    /*
     * @param enumerator - instance of JIRMAUnknownEnumerator used to enumerate
     * the build engine's pins
     */
    public native int GetPinEnumerator(JIRMAUnknownEnumerator enumerator);
    /*
     * @param properties - the JIRMAClipProperties interface which can be used to
     * get/set properties of the resulting rm file (eg. author, title, etc.)
     */
    public native int GetClipProperties(JIRMAClipProperties properties); 
    /*
     * @param settings - JIRMAClipProperties interface
     */
    public native int SetClipProperties(JIRMAClipProperties settings);
    /*
     * @param settings - JIRMABasicTargetSettings interface which can be used to
     * get/set properties of the resulting rm file.
     */
    public native int GetTargetSettings(JIRMABasicTargetSettings settings);
    /*
     * @param settings - JIRMABasicTargetSettings interface
     */
    public native int SetTargetSettings(JIRMABasicTargetSettings settings);
    /*
     * @param flag - turn RealTimeEncoding on or off
     */
    public native int SetRealTimeEncoding(boolean flag);
    /*
     * @param flag - get the state of RealTimeEncoding ON or OFF
     */
    public native int GetRealTimeEncoding(MBoolean flag);
    /*
     * @param flag - gets the state of the MultiRate encoding ON or OFF
     */
    public native int GetDoMultiRateEncoding(MBoolean flag);
    /*
     * @param flag - turn MultiRate Encoding ON or OFF
     */
    public native int SetDoMultiRateEncoding(boolean flag);
    /*
     * @param mimeType - sets the Files Mime Type
     * @param doMimeType - Gets the given Mime Types state - ON or OFF
     */
    public native int GetDoOutputMimeType(String mimeType, MBoolean doMimeType) ;
    /*
     * @param mimeType - sets the Files Mime Type
     * @param doMimeType - sets the Mime type to ON or OFF
     */
    public native int SetDoOutputMimeType(String mimeType, boolean doMimeType);
    /*
     * @param dirName - gets the directory name (eg. C:\temp) into
     * which the encoder can write temporary files.
     */
    public native int GetTempDirectory(MString dirName);
/*
 * @param dirName - name of the directory for temporary files
 */
    public native int SetTempDirectory(String dirName);
 /*
  * reset mime types
  */
    public native int ResetAllOutputMimeTypes();
    /*
     * determine if we can perform and actually begin encoding the clip
     */
    public native int PrepareToEncode();
    /*
     * cancel a current encoding
     */
    public native int CancelEncoding();
    /*
     * destroy encoding job and clean up
     */
    public native int DoneEncoding();
    /*
     * Add an ErrorSink to this job
     *
     * @param sink -
     */
    public native int AddErrorSink(JIRMAErrorSink sink);
    /*
     * Remove an ErrorSink from this job
     *
     * @param sink -
     */
    public native int RemoveErrorSink(JIRMAErrorSink sink);
    /*
     * set a text meta property of the clip, such as keywords
     * or description
     * 
	 * @param propertyName -
	 * @param propertyValue -
	 */
    public native int SetMetaValue(String propertyName, String propertyValue);
    /*
     * set a numeric meta property of the clip, such as indexable
     * 
 	 * @param propertyName -
 	 * @param propertyValue -
 	 */
    public native int SetMetaValue(String propertyName, int propertyValue);
}
