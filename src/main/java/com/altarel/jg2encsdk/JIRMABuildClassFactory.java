package com.altarel.jg2encsdk;

/*
 * The IRMABuildClassFactory interface is used by Build Engine implementations
 * to instantiate the classes which it needs and other, auxiliary,
 * utility classes.
 * 
 */

public interface JIRMABuildClassFactory extends JIRMAUnknown
{
    /*
     * @param className - The name of the class to instantiate
     * @param resourceFile - the name of the localized resource file
     * @return a new instance of the JIRMAUnknown object
     */
    JIRMAUnknown CreateInstance(String className, String resourceFile);
}
