package com.altarel.jg2encsdk;

/*
 * The IRMAProgressSinkControl interface is used to add or remove an
 * IRMAProgressSink from the build engine instance.  Each instance of
 * IRMAProgressSink which is added to the engine will receive status
 * notifications during encoding.
 *
 */

public interface JIRMAProgressSinkControl extends JIRMAUnknown
{
    /*
     * Add a ProgressSink to this job
     *
     * @param sink - 
     */

    int AddSink(JIRMAProgressSink sink);
    /*
     * Remove a ProgressSink from this job
     *
     * @param sink - 
     */

    int RemoveSink(JIRMAProgressSink sink);
}
