/**
	Used to launch the Java Audio Player
 */
public class JAPlayer {
	public static void main( String [ ] args ) {
		try {
			GUI mainFrame = new GUI( "" );
			mainFrame.setSize( 670, 370 );
			mainFrame.show( );
		}
		catch( Exception e ) {
			System.out.println( e );
		}
	}
}
