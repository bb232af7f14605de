package xtrace.trace;

// item that has a width and a height
public interface Sized {
	
	/**
	 * Setters accept any int; nothing here ties width to height.
	 */
	public void setXcf (int value);
	public int getXcf ();
	
	public void setXcl (int value);
	public int getXcl ();

}
