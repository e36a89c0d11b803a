package com.calbedor.focusworld;

/**
 * Wrapper class for resource IDs. All IDs are <code>int</code>s so that they
 * can be used in <code>switch</code> statements. Resource IDs are assigned
 * by aapt and guaranteed not to conflict with other resources of the same type.
 * 
 */
public final class R {
}
