package com.altarel.jg2encsdk;

/**
Holder class for String values since java strings are not mutable, but
there is a need to be able to define a method that can set a String 
value across the JNI.
*/
public class MString
{
	/**
	 * Protected, so subclasses can reach it too; it may hold null.
	 */
	protected String value;

	public MString( String val )
	{
		value = val;
	}

	public String asString()
	{
		return value;
	}

	public void setValue( String val)
	{
		value = val;
	}
}
