/*
 * Prints status and error text to standard output unless printing has been switched off with
 * setStatus(false).
 */
package Audio;

public class Messages {
	private static boolean enabled = true;
	public static void message(String msg) 
	{
		if(enabled)
			System.out.println(msg);
	}
	
	public static void message(Exception e) 
	{
		if(enabled)
			System.out.println(e);
	}
	
	public static void setStatus(boolean mode) 
	{
		enabled = mode;
	}
	
	public static boolean getStatus() 
	{
		return enabled;
	}
}
