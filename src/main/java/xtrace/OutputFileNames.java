package xtrace;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class encapsulates the knowledge on the names of output files.
 */
public final class OutputFileNames {

	/**
	 * Both stay null until setInputFile runs.
	 */
	private static String baseName = null;
	private static String directory = null;
	
	/**
	 * Output names are bare file names with no directory, so they resolve against the working
	 * directory, not the input file's directory.
	 */
	private static final HashMap fileNames = new HashMap();
	
	private static String inputFileName;

	/**
	 * this is the base (without extension) of various files (.txt, .zip, etc.)
	 */
	public static String getBaseName() {
		return baseName;
	}

	/**
	 * Relative, so the log is written in the working directory.
	 */
	public static String getLogFileName() {
		return "xtrace.log";
	}

	/**
	 * returns the URL prefix for resources inside the application jar.
	 * 
	 * @return
	 */
	static public String getInputUrlPrefix() {
		return "application_jar://";
	}
	
	/**
	 * Unlike the names in fileNames, this path sits in the input file's directory.
	 */
	public static String getSqlIdMapPath() {
		return OutputFileNames.directory+File.separator+
			"xtrace_sqlid_map.conf";
	}
	
	/**
	 * Throws for an unknown id, and for every id before setInputFile has run.
	 */
	public static String getFileName(String id) {
		String res = (String) fileNames.get(id);
		if(res == null) {
			throw new RuntimeException("NamingCentral: cannot get output file name with id = '"+id+"'");
		}
		return res;
	}

	public static String getInputFileName() {
		return inputFileName;
	}
	
	/**
	 * 
	 * @return the base name
	 */
	public static String getBaseNameForOutput() {
		return OutputFileNames.baseName;
	}
	

	/**
	 * Set the input file name <b>as it is</b>, and derive the
	 * directory, the base name and the output file names from it.
	 * @param inputFileName
	 */
	public static void setInputFile(String inputFileName) {
		
		// find the directory part of inputFileName
		File inputFile = new File(inputFileName);
		// Made absolute so that getParent is not null for a bare name like "trace.trc".
		inputFile = inputFile.getAbsoluteFile();
		OutputFileNames.directory = inputFile.getParent();
		
		// save input file name for later use
		OutputFileNames.inputFileName = inputFile.getName();
		
		// baseName has the same name as the input file name, 
		// with the last (dot,extension) part of the filename, if present, removed
		String basetemp = OutputFileNames.inputFileName;
		// Only the last extension is cut: "/tmp/run.1.trc" gives "run.1", and "trace" stays
		// "trace".
		int dotPosition = basetemp.lastIndexOf(".");
		OutputFileNames.baseName = 
			(dotPosition == -1) ? (basetemp) : (basetemp.substring(0, dotPosition));
		
		
		// README.txt, all-in-one file
		fileNames.put("readmeFileName", "README.txt");
		// zipfile name
		fileNames.put("allAsZipFileName", baseName+".zip");
		
		// text-format report files
		fileNames.put("stmtsFileNameText", baseName+("_text_stmst")+".txt");
		fileNames.put("linesFileNameText", baseName+("_text_lines")+".txt");
		fileNames.put("execfEveryFileNameText", baseName+("_text_execflow_all")+".txt");
		fileNames.put("execfETreeFileNameText", baseName+("_text_execflow_exectree")+".txt");
		fileNames.put("profileDurFileNameText", baseName+("_text_profile_dur")+".txt");
		fileNames.put("profileCpuFileNameText", baseName+("_text_profile_cpu")+".txt");
		fileNames.put("profilePhyFileNameText", baseName+("_text_profile_phy")+".txt");
		fileNames.put("profileConFileNameText", baseName+("_text_profile_con")+".txt");
		fileNames.put("profileCurFileNameText", baseName+("_text_profile_cur")+".txt");
		
		// html frames file
		fileNames.put("framesetFileName",  baseName+("")+".html");
		fileNames.put("stmtsFrameFileName", baseName+("_frame_stmst")+".html");
		fileNames.put("linesFrameFileName", baseName+("_frame_lines")+".html");
		fileNames.put("linesFrameDefFileName", baseName+("_frame_lines_def")+".html");
		fileNames.put("profDurFrameFileName", baseName+("_frame_prof_dur")+".html");
		fileNames.put("profCpuFrameFileName", baseName+("_frame_prof_cpu")+".html");
		fileNames.put("profPhyFrameFileName", baseName+("_frame_prof_phy")+".html");
		fileNames.put("profConFrameFileName", baseName+("_frame_prof_con")+".html");
		fileNames.put("profCurFrameFileName", baseName+("_frame_prof_cur")+".html");
		
		// helper javascript and css files
		fileNames.put("jsFrameFileName", baseName+("_frame.js"));
		fileNames.put("jsFrameSetFileName", baseName+("_frameset.js"));
		fileNames.put("cssFrameSetFileName", baseName+("_frameset.css"));
		fileNames.put("jQueryFileName", baseName+("_jquery.js"));
		fileNames.put("jQueryScrollToFileName", baseName+("_jquery_scroll_to.js"));
	}
	
	/**
	 * delete the output files (no error if they do not exist).
	 */
	public static void deleteOutputFiles() {
		for(Iterator i = fileNames.values().iterator(); i.hasNext(); ) {
			String name = (String) i.next();
			// The result of delete is ignored, so missing files and files that cannot be deleted
			// are skipped silently. README.txt is deleted too.
			new File(name).delete();
		}
	}
	
}
