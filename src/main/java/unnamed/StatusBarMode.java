/*
 * Names the status-bar modes StatusBarHelper handles; there is one.
 */
package unnamed;

public enum StatusBarMode {
	NotificationBar
}
