/*
 * Marker interface with no methods; UpdateChecker holds a field of this type.
 */
package com.calbedor.tools.android;

public abstract interface UpdateListener
{
}
