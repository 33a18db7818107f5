package com.altarel.jg2encsdk;

/**
 * Public, unlike most wrappers here, so other packages can instantiate it.
 */
public class JCRMAProgressSinkControl extends JCRMAUnknown implements JIRMAProgressSinkControl
{
    /*
     * Add a ProgressSink to this job
     *
     * @param sink -
     */
    public native int AddSink(JIRMAProgressSink sink);
    /*
     * Remove a ProgressSink to this job
     *
     * @param sink -
     */
    public native int RemoveSink(JIRMAProgressSink sink);
}
