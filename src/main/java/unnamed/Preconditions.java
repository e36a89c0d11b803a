/*
 * Static checks that throw a bare NullPointerException or IllegalArgumentException, with no
 * message.
 */
package unnamed;

public final class Preconditions {

	public static <T> T checkNotNull(T ref){
		if(ref == null)
			throw new NullPointerException();
		
		return ref;
	}
	
	public static void checkArgument(boolean isLegal){
		if(!isLegal)
			throw new IllegalArgumentException();
	}
}
