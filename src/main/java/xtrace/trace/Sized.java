package xtrace.trace;

// item that has a first and a last child call
public interface Sized {
	
	/**
	 * Setters accept any line number; nothing here ties xcf to xcl.
	 */
	public void setXcf (int value);
	public int getXcf ();
	
	public void setXcl (int value);
	public int getXcl ();

}
