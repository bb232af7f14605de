package xtrace.gui;

import java.io.IOException;

/**
 * Text form of displayed content; output goes through IndentedWriter so indentation and character
 * counting apply.
 */
public interface StmtTextSource {
	
    /** title of the content */
	public String getTitle();
	
    /** write the content to out */
	public void writeTo(IndentedWriter out,int selectedModelIndex) throws IOException;
}
