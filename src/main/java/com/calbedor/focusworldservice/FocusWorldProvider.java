/*
 * Exposes ComponentContentProvider under this package's class name, adding nothing of its own.
 */
package com.calbedor.focusworldservice;

import com.calbedor.component.dao.ComponentContentProvider;

public class FocusWorldProvider extends ComponentContentProvider {
}
