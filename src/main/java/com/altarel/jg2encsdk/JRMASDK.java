/*
 * Static entry point to the native encoder library. Loading this class loads the library. Native
 * calls then create the build engine and query environment data, while the plain factory methods
 * return new Java wrapper objects for callers to fill. SUCCEEDED interprets the int result codes,
 * and rassert and assert_ report failures only by printing.
 */
package com.altarel.jg2encsdk;

public class JRMASDK
{
    static
    {
		// Runs once, when the class is initialized. If the library cannot be found,
		// System.loadLibrary throws UnsatisfiedLinkError and no method of this class can be used.
		System.loadLibrary( "jg2encsdk" );
	}

    // HRESULT-style check: the high bit marks a failure
    public static boolean   SUCCEEDED( int res )
    {
		// 0x80000000 is the int sign bit, so this test is the same as res >= 0. For example, 0 and
		// 1 succeed, while 0x80004005 is negative and fails.
		return ( ( res & 0x80000000 ) == 0 );
	}

    public static native          JIRMABuildEngine		CreateRMBuildEngine        ( );
    public static              	  JIRMAUnknown			CreateJIRMAUnknown         ( )
    {
		return new JCRMAUnknown( );
	}

    public static native int 	 			GetStopRequested();

    public static native String				getSerialNumber		  ();
    public static native void				runProc(String args);
    public static native void				clearErrno();
    public static native String				GetRealDir();
    public static native String				CreateEregURL(String method,
														  String shortDescription,
														  String fullDescription,
														  boolean register) ;
    public static native boolean			getIsLkeyValid();

    public static void rassert(int hr) {
		// Only prints to standard output, and the caller keeps running; unlike the Java assert
		// statement, nothing is thrown.
		if ( !SUCCEEDED(hr) )
			System.out.println("failed assertion");
	}

    public static void assert_(boolean b) {
		if (!b)
			System.out.println("failed assertion");
	}

    public static JIRMAClipProperties CreateJIRMAClipPropertiesPtr()
	{
		return new JCRMAClipProperties();
	}

	public static JIRMAUnknownEnumerator CreateJIRMAUnknownEnumeratorPtr		( ) 
	{ 
		return new JCRMAUnknownEnumerator( );
	}
	
     
	public static JIRMABasicTargetSettings CreateJIRMABasicTargetSettingsPtr	( ) 
	{ 
		return new JCRMABasicTargetSettings( );
	}
	public static JIRMATargetAudienceInfo CreateJIRMATargetAudienceInfoPtr	( ) 
	{ 
		return new JCRMATargetAudienceInfo( );
	}
	public static JIRMATargetSettings CreateJIRMATargetSettingsPtr			( ) 
	{ 
		return new JCRMATargetSettings( );
	}
	public static JIRMAUnknown CreateJIRMAUnknownPtr						( ) 
	{ 
		return new JCRMAUnknown      (  );
	}
	public static JIRMAAudioInputPinProperties CreateJIRMAAudioInputPinPropertiesPtr( )
									{ return new JCRMAAudioInputPinProperties(); }

	public static JIRMAInputPinProperties CreateJIRMAInputPinPropertiesPtr( )
									{ return new JCRMAInputPinProperties(); }						
}
