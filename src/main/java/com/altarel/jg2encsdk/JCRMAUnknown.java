package com.altarel.jg2encsdk;

/*
 * Base class of the Java wrappers around the native RealMedia objects.
 * Holds the native object pointer and provides QueryInterface() to
 * obtain a reference to another interface on the same native object.
 */

class JCRMAUnknown implements JIRMAUnknown
{
        private long self;
        /*
         * The QueryInterface() method can be used to obtain references to
         * interfaces that an object supports.
         *
         * @param iid the id of the requested interface, usually of the form
         * "IID_IRMAUnknown".
         *
         */

        public native JIRMAUnknown QueryInterface(String iid);

        public native void SetPointer(long pointer);

        public native long GetPointer();

        // clear the native pointer when the wrapper is collected
        public void finalize()
        {
                // Zero leaves the wrapper holding no native object; the JVM does not promise when,
                // or whether, finalize runs.
                SetPointer(0);
        }

}
