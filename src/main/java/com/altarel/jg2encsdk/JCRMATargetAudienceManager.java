package com.altarel.jg2encsdk;

/*
 * /// The IRMATargetAudienceManager interface is used to get the
 * /// individual settings controllers.
 *
 */
class JCRMATargetAudienceManager extends JCRMAUnknown implements JIRMATargetAudienceManager
{
    /*
     * @param id - Get a target audience given it's audience ID
     * @param info - IRMATargetAudienceInfo interface to a target audience's info
     */
    public native int GetTargetAudienceInfo(int id, JIRMATargetAudienceInfo info);
    /*
     * @param id - ID of a target audience you wish te set to it's default values
     */
    public native int RestoreDefaults(int id);
}
