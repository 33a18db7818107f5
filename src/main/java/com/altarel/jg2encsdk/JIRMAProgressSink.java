package com.altarel.jg2encsdk;

/*
 * The IRMAProgressSink interface is used by a client to receive progress
 * notifications from a built engine instance.  A client must get the
 * IRMAProgressSink from RealProducer via the IRMAProgressSinkControl
 * interface AddSink() method.
 *
 */

public interface JIRMAProgressSink
{
    /*
     * Set encoding progress.
     *
     * This function is used by RealProducer to report encoding progress
     * as a value between 0 and 100.
     *
     * @param progress value from 0 to 100
     */
    int SetProgress(int progress);
    /*
     * This function is used by RealProducer to report that encoding or
     * recording has begun.
     */
    int NotifyStart();
    /*
     * This function is used by RealProducer to report that encoding or
     * recording has finished.
     */

    int NotifyFinish();
}
