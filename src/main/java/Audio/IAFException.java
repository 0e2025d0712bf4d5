/*
 * IOException for an invalid audio format; toString ignores any message given.
 */
package Audio;

import java.io.IOException;

public class IAFException extends IOException 
{
	public String toString() 
	{
		return ("Invalid Audio Format Exception");
	}
	
	public IAFException() 
	{
		super();
	}
	
	public IAFException(String s) 
	{
		super(s);
	}
}
