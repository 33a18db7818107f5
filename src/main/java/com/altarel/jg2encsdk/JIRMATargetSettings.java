/*
 * Target settings whose only exposed value, the type, is read into an MInteger holder.
 */
package com.altarel.jg2encsdk;

public interface JIRMATargetSettings extends JIRMAUnknown
{
	int	GetType( MInteger type );
}
