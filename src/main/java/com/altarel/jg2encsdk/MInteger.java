package com.altarel.jg2encsdk;

/**
Holder class for int values since java primitive types are not objects
and there is a need to be able to define a method that can set an integer
value across the JNI.
*/
public class MInteger
{
	/**
	 * Package-private; code outside the package reads it through asInt.
	 */
	int value;

	public MInteger( int val )
	{
		value = val;
	}

	public int asInt()
	{
		return value;
	}

	public void setValue( int val)
	{
		value = val;
	}
}
