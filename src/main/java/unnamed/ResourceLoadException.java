/*
 * A checked exception that wraps the cause of a failed resource copy.
 */
package unnamed;

/**
 * 资源加载失败
 */
public class ResourceLoadException extends Exception {

	private static final long serialVersionUID = 1L;

	public ResourceLoadException(Throwable cause) {
		super(cause);
	}

}
