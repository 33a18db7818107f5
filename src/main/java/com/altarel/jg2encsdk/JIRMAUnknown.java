package com.altarel.jg2encsdk;

/**
Base interface for objects in the Java wrapper of the RMASDK interfaces.
*/
public interface JIRMAUnknown
{
	/**
	 * Looks up another wrapped interface by its identifier string.
	 */
	public JIRMAUnknown QueryInterface( String iid );

	// pointer to the wrapped native object
	public void 	SetPointer( long ptr );
	public long 	GetPointer( );
}
