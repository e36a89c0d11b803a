/*
 * A checked exception carrying no message or cause.
 */
package unnamed;

/**
 * 初始化失败（外部存储不可用）
 */
public class InitException extends Exception {

	private static final long serialVersionUID = 1L;

}
