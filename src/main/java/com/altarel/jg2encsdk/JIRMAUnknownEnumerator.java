/*
 * Walks a collection: First and Next fill the passed item, and Count fills an MInteger.
 */
package com.altarel.jg2encsdk;

public interface JIRMAUnknownEnumerator extends JIRMAUnknown
{
	int	First			( JIRMAUnknown item );
	int	Next			( JIRMAUnknown item );
	int	Count			( MInteger	   count );
}
