package com.altarel.jg2encsdk;

/*
 * The IRMAErrorSink interface is used by a client to receive error messages
 * from a built engine instance.  A client must get the IRMAErrorSink from
 * RealProducer via the IRMAErrorSinkControl interface AddErrorSink()
 * method.
 *
 */
public interface JIRMAErrorSink
{
    /**
     * Implemented by clients; severity, codecheck and errorlevel arrive as ints, the code and
     * message as strings.
     */
    int ErrorOccurred(int severity, int codecheck,
                             int errorlevel, String errorcode,
                             String errorMsg);
}
