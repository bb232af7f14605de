package xtrace.trace;

// item that has a width and a height
public interface Sized {
	
	/**
	 * Setters accept any int; nothing here ties width to height.
	 */
	public void setWidth (int value);
	public int getWidth ();
	
	public void setHeight (int value);
	public int getHeight ();

}
