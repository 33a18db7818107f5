package com.altarel.jg2encsdk;

/**
 * First and Next fill the wrapper passed in rather than returning an element; each returns an int
 * status.
 */
class JCRMAUnknownEnumerator extends JCRMAUnknown implements JIRMAUnknownEnumerator
{
    /*
     * @param unknown - get First Element in enumeration
     */
    public native int First(JIRMAUnknown unknown);
    /*
     * @param unknown - get next Element in enumeration
     */
    public native int Next(JIRMAUnknown unknown);
    /*
     * @param count - get the number of Element in enumeration
     */
    public native int Count(MInteger count);
}
