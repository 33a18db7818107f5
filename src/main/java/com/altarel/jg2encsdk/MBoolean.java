package com.altarel.jg2encsdk;

/**
Holder class for boolean values since java primitive types are not objects
and there is a need to be able to define a method that can set a boolean
value across the JNI.
*/
public class MBoolean
{
	/**
	 * Package-private; code outside the package reads it through asBoolean.
	 */
	boolean value;

	public MBoolean( boolean val )
	{
		value = val;
	}

	public boolean asBoolean()
	{
		return value;
	}

	public void setValue( boolean val)
	{
		value = val;
	}
}
