package com.altarel.jg2encsdk;

/**
Holder class for float values since java primitive types are not objects
and there is a need to be able to define a method that can set a float
value across the JNI.
*/
public class MFloat
{
	/**
	 * Package-private; code outside the package reads it through asFloat.
	 */
	float value;

	public MFloat( float val )
	{
		value = val;
	}

	public float asFloat()
	{
		return value;
	}

	public void setValue( float val)
	{
		value = val;
	}
}
