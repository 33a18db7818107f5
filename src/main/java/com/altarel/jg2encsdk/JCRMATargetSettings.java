package com.altarel.jg2encsdk;

/*
 * /// The IRMATargetSettings interface is used as the parent class for
 * /// configuring how different clip types should be encoded.  It also
 * /// is used as a tag for all configuration objects.  Interfaces which
 * /// implement this interface must provide additional functionality
 * /// which is inherited by any client of the interface pointer of run
 * /// time type specific instance of IRMATargetSettings.
 */
class JCRMATargetSettings extends JCRMAUnknown implements JIRMATargetSettings
{
    /*  -- What type of IRMATargetSettings is this instance
     *
     * @param enumSettings - set a variable to hold the type of target setting
     * @value enumSettings - will be one of the types specified in 
     * JIRMAEncodingSettings like ENC_TARGET_SETTINGS_BASIC, 
     * ENC_NUM_TARGET_SETTINGS_TYPES, etc.
     */
    public native int GetType(MInteger enumSettings);
}
