package com.altarel.jg2encsdk;

/*
 * The JIRMAClipProperties interface is the encoder equivalent of 
 * IRMASourceProperties, which is implemented by 
 * the RealMedia source for modifying file properties.
 * Return a JIRMAClipProperties interface pointer which can be used to
 * get/set various properties of the resulting rm file (eg. author,
 * title, etc.)
 *
 */
class JCRMAClipProperties extends JCRMAUnknown implements JIRMAClipProperties
{
    /*
     * - get Do-Output-File setting
     *
     * @param outputFile a BOOL where If TRUE will cause output to file, if FALSE, no file
     * is produced.  This defaults to TRUE.
     */
    public native int GetDoOutputFile(MBoolean outputFile);
    /*
     * - set Do-Output-File setting
     *
     * @param outputFile where If TRUE will cause output to file, if FALSE, no file
     * is produced.  This defaults to TRUE.
     */
    public native int SetDoOutputFile(boolean outputFile);
    /*
     * - get Do-Output-Server setting
     *
     * @param outputServer a BOOL where If TRUE will cause output to server, if FALSE, no
     * output is produced.  This defaults to FALSE.
     */
    public native int GetDoOutputServer(MBoolean outputServer);
    /*
     * - set Do-Output-Server setting
     *
     * @param outputServer where If TRUE will cause output to server, if FALSE, no
     * output is produced.  This defaults to FALSE.
     */
    public native int SetDoOutputServer(boolean outputServer);
    /*
     * - get outputFilename
     *
     * @param filename a PNString representing the filename of the file to
     * produce and/or
     * the name of the clip on the server.
     *
     */
    public native int GetOutputFilename(MString filename);
    /*
     * - set outputFilename
     *
     * @param filename a PNString representing the filename of the file to
     * produce and/or the name of the clip on the server.
     *
     */
    public native int SetOutputFilename(String filename); 
    /*
     * - get Output Server Info
     *
     * @param serverName - a PNString representing the name of the server to
     * output to.
     *
     * @param rootPath - a PNString representing the root path on the server to
     * target output. Must end with a slash.  Eg. /encoder/bigsky/
     *
     */
    public native int GetServerInfo(MString serverName, MString rootPath, 
                                 MInteger port, MString userName, 
                                                   MString passwd);
    /*
     * - set Output Server Info
     *
     * @param serverName - a PNString representing the name of the server to
     * output to.
     *
     * @param rootPath - a PNString representing the root path on the server to
     * target output. Must end with a slash.  Eg. /encoder/bigsky/
     *
     */
    public native int SetServerInfo(String serverName, String rootPath, 
                                                    int port, 
                                                    String userName, 
                                                    String passwd);
    /*
     * - get Title
     *
     * @param title a PNString representing the name of the clip
     *
     */
    public native int GetTitle(MString title);
    /*
     * - set Title
     *
     * @param title a PNString representing the name of the clip
     *
     */
    public native int SetTitle(String title);
    /*
     * - get Author
     *
     * @param author a PNString representing the author of the clip
     */
    public native int GetAuthor(MString author);
    /*
     * - set Author
     *
     * @param author a PNString representing the author of the clip
     */
    public native int SetAuthor(String author);
    /*
     * - get Copyright
     *
     * @param copyright a PNString representing the copyright notice of the clip
     *
     */
    public native int GetCopyright(MString copyright);
    /*
     * - set Copyright
     *
     * @param copyright a PNString representing the copyright notice of the clip
     *
     */
    public native int SetCopyright(String copyright);
    /*
     * - get Comment
     *
     * @param comment a PNString representing the author's comments related to
     * the clip
     *
     */
    public native int GetComment(MString comment);
    /*
     * - set Comment
     *
     * @param comment a PNString representing the author's comments related to
     * the clip
     *
     */
    public native int SetComment(String comment);
    /*
     * - get SelectiveRec Setting
     *
     * @param selectiveRec a BOOL representing the state of the ability for a
     * player to record this clip.
     *
     */
    
    public native int GetSelectiveRecord(MBoolean selectiveRec);
    /*
     * - set SelectiveRec Setting
     *
     * @param selectiveRec a BOOL representing the state of the ability for a
     * player to record this clip.
     *
     */
    public native int SetSelectiveRecord(boolean selectiveRec);    
    /*
     * - get MobilePlay
     *
     * @param mobilePlay a BOOL representing the state of the ability for a
     * player to use this clip.
     *
     */
    public native int GetMobilePlay(MBoolean mobilePlay);
    /*
     * - set MobilePlay
     *
     * @param mobilePlay a BOOL representing the state of the ability for a
     * player to use this clip.
     *
     */
    public native int SetMobilePlay(boolean mobilePlay);
    /*
     * - get PerfectPlay
     *
     * @param perfectPlay a BOOL representing the state of the Perfet-Play Flag.
     *
     */
    public native int GetPerfectPlay(MBoolean perfectPlay);
    /*
     * - set PerfectPlay
     *
     * @param perfectPlay a BOOL representing the state of the Perfet-Play Flag.
     *
     */
    public native int SetPerfectPlay(boolean perfectPlay);
}
