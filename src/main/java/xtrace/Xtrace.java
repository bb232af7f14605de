package xtrace;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import xtrace.gui.LicenseDialog;
import xtrace.gui.LogTailFrame;
import xtrace.gui.MainWindow;
import xtrace.gui.ParametersDialog;
import xtrace.keywords.MessageLog;
import xtrace.keywords.TeeStream;
import xtrace.parser.TraceDbPopulator;
import xtrace.parser.TraceReader;
import xtrace.profile.ProfileBuilder;
import xtrace.profile.SequenceComponent;
import xtrace.trace.SessionStore;

/**
 * Entry point: runs parsing, builds the profiles, then either opens the GUI or flushes the store.
 * All configuration lives in static state of InputParameters and OutputFileNames, so the order of
 * the steps in main matters.
 */
public class Xtrace {
	private static File logFile = null;
	private static String version = "xtrace version 0.9.4.2 (beta) 29th of June, 2010";
	private static String copyright = "Copyright 2008-2010 Jane Doe";
	private static String website = "www.xtrace.example/xtrace";
	private static String email = "jane.doe@mail.example";

	public static void main(String[] args) {
		/* 
		 * First of all, make sure everything is teed to a log file from
		 * now on.
		 */
		TeeStream teesys;
		try {
			// Done first so that every later message, including the failures below, also lands in
			// the log. The log name is relative to the working directory, and an existing log is
			// overwritten.
			Xtrace.logFile = new File(OutputFileNames.getLogFileName());
			FileOutputStream fos = new FileOutputStream(Xtrace.logFile);
			teesys = new TeeStream(System.out, fos);
		} catch (FileNotFoundException ex) {
			throw new RuntimeException("problem tee-ing standard err and out: "+ ex.getMessage());
		}
		// Both streams go through the same tee, so error and normal output interleave in one log.
		System.setOut(teesys);
		System.setErr(teesys);
		MessageLog.show(Xtrace.getBanner());


		
		/* 
		 * Check that the JVM is the correct one.
		 */
		String minimalJvmVer = "1.6";
		String jvmVer = System.getProperty("java.specification.version");
		// Compared as doubles: "1.6" gives 1.6, "1.8" gives 1.8 and "11" gives 11.0, all accepted;
		// "1.5" is rejected.
		if(jvmVer == null || !(Double.parseDouble(jvmVer) >= Double.parseDouble(minimalJvmVer))) {
			throw new RuntimeException("java runtime version too old - must be "+minimalJvmVer+" or above.");
		}

		/* 
		 * Load input parameters definitions (we always need them,
		 * at least for default values).  
		 */
		InputParameters.loadDefinitions();
		
		/* 
		 * Override parameters with those from the command line. 
		 */
		parseArguments(args);
		
		/*
		 * license not accepted ? then ask the user
		 */
		Preferences userPrefs = Preferences.userRoot().node("/example/www/xtrace");
		String licenseMaster = userPrefs.get("license.accepted.version","none");
		// Acceptance is keyed on the full version string, so any change to it asks the user again.
		// Without the GUI the run stops here.
		if(!licenseMaster.equals(Xtrace.version)) {
			// not accepted, ok -- but GUI mode available ?
			if(!InputParameters.getValue("gui").equals("Y")) {
				throw new RuntimeException("please run the GUI at least once to accept the license agreement. Thanks.");
			}
			MessageLog.show("launching License GUI");
			LicenseDialog.showLicense();
			MessageLog.show("license accepted by user; version="+Xtrace.version);
			// remember the accepted version
			String name = "license.accepted.version";
			String value = Xtrace.version;
			
			Preferences prefs = Preferences.userRoot().node("/example/www/xtrace");
			prefs.put(name, value);
			try {
				// If flushing fails the run continues, but the license is asked for again on the
				// next run.
				prefs.flush();
			} catch (BackingStoreException ex1) {
				MessageLog.show("warning: backing store not available, user preference '"+name+"' not persisted.");
			}
		}
		
		/*
		 * show parameters gui ?
		 */
		if(InputParameters.getValue("gui").equals("Y") && InputParameters.getValue("gui.input.params").equals("Y")) {
			ParametersDialog.showDialog();
		}

		/* 
		 * Determine output base name
		 */
		String input = InputParameters.getTraceInput();
		// Must run before getBaseName, the deletion of old output files and the README lookup,
		// because it fills the names those calls read.
		OutputFileNames.setInputFile(input);
		String basename = OutputFileNames.getBaseName();
		
		/* 
		 * Show splash screen gui now
		 */
		if(InputParameters.getValue("gui").equals("Y")) {
			MessageLog.show("launching GUI splash screen");
			LogTailFrame.runSplash();
		}
		
		/* 
		 * Log the input trace file.
		 */
		MessageLog.show("Input trace file: "+input);

		/* 
		 * check that input extension is not wrong 
		 */
		InputParameters.checkInputExtension();
		
		/* 
		 * Print parameters and environment.  
		 */
		MessageLog.show("Running with this (maybe defaulted) input parameters:");
		InputParameters.printParameters();
		MessageLog.show("| java version    : "+System.getProperty("java.version"));
		MessageLog.show("| java vendor     : "+System.getProperty("java.vendor"));
		MessageLog.show("| java home       : "+System.getProperty("java.home"));
		MessageLog.show("| os name         : "+System.getProperty("os.name"));
		MessageLog.show("| os version      : "+System.getProperty("os.version"));
		MessageLog.show("| os arch         : "+System.getProperty("os.arch"));
		MessageLog.show("| java.specification.version : "+System.getProperty("java.specification.version"));
		MessageLog.show("| max heap memory : "+(Runtime.getRuntime().maxMemory() / 1024 / 1024)+"M");

		/*
		 * Delete old output files; failed deletes are not reported.
		 */
		OutputFileNames.deleteOutputFiles();
		/* 
		 * Write the input trace file name into the README file.
		 */
		{
			String line = "input trace file : "+OutputFileNames.getInputFileName();
			// append to the README.txt file
			String readme = OutputFileNames.getFileName("readmeFileName");
			// Opened for append, but README.txt is among the files deleted just above, so it
			// normally holds only this run's line.
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(readme,true);
			} catch (FileNotFoundException ex) {
				throw new RuntimeException("while opening '"+readme+"' for append : "+ex.getMessage());
			}
			PrintWriter pw = new PrintWriter(out);
			pw.println(line);
			pw.close();
		}
		

		/*
		 * start of the timed phases
		 */
		long start = System.currentTimeMillis();
		
		/*
		 * step 0: create an empty SessionStore
		 */
		SessionStore sessStore = new SessionStore(basename,
				InputParameters.getIntValue("db.cached.lines.num"),
				InputParameters.getIntValue("db.cached.statements.num"));
		
		/*
		 * step 1: create the reader of the input trace
		 */
		TraceReader reader = new TraceReader(
				input,
				InputParameters.getValue("charset.tracer"),
				InputParameters.getValue("charset.database"),
				InputParameters.getIntValue("parser.maxlinesize.chars"),
				sessStore);
		/* 
		 * step 2: parse lines, populate the database
		 */
		TraceDbPopulator populator = new TraceDbPopulator(reader, sessStore);
		populator.populateDatabase();
		int parsedLines = sessStore.getLastIndex() + 1;				// we'll use this later to print the lines/sec speed
		long timeForSanityCheck = populator.getSanityCheckMillis();
		
		// Nothing runs between these two timestamps, so the reports time printed below is close to
		// zero.
		long parsingEnd = System.currentTimeMillis();
		
		long reportsEnd = System.currentTimeMillis();
		
		/*
		 * Now do the summary profiles for the GUI's profiles pane;
		 * this can be run both if -gui is Y or N 
		 */
		SequenceComponent profile = null;
		if(InputParameters.getValue("gui.profiles").equals("Y")) {
			MessageLog.show("building profiles for GUI's profiles pane");
			profile = new ProfileBuilder(sessStore).buildProfile();
		}
		long profilesEnd = System.currentTimeMillis();
		
		/*
		 * print elapsed total and profile times
		 */
		double elapsedSeconds = (profilesEnd - start) / 1000.0;
		MessageLog.show("elapsed total = "+elapsedSeconds+" sec ["+
				"parsing = "+((parsingEnd - start) / 1000.0)+" sec "+
					"(of which "+((timeForSanityCheck) / 1000.0)+" sec for db sanity checking)"+
				", reports = "+((reportsEnd - parsingEnd) / 1000.0)+" sec"+
				", gui.profiles = "+((profilesEnd - reportsEnd) / 1000.0)+" sec"+
				"]");
		// Double division: 50000 lines in 2.5 sec gives 20000.0. With zero elapsed time the result
		// is Infinity or NaN rather than an exception.
		double linesSec = parsedLines / elapsedSeconds;
		MessageLog.show("processed "+(linesSec)+" lines/sec");

		
		
		// GUI mode ? launch it now
		if(InputParameters.getValue("gui").equals("Y")) {
			MessageLog.show("launching GUI");
			// The store stays open for the window; flushAll runs only in batch mode.
			MainWindow.launch(sessStore, profile);
		} else {
			
			// otherwise we are done: sync up database files
			sessStore.flushAll();
			
		} 
	}
  
  
  	/**
	 * Parse user parameters from the args arguments. Arguments starting with
	 * the "-" sign are "-name=value" parameters, any other is the input trace file.
	 **/
	private static void parseArguments(String[] args) {
		
		// Only one non-option argument is allowed, and blank arguments are skipped. The second
		// trace name is stored before the duplicate check, but the run aborts anyway. The line
		// separator is computed after the loop so that a command-line value for
		// output.line.separator is used.
		boolean seenOne = false;
		
		for(int i = 0; i < args.length; i++) {
			String arg = args[i].trim();
			if(arg.length()==0) {
				continue;
			}
			if(arg.startsWith("-")) {
				// parameter
				InputParameters.setUserArgument(arg.substring(1));
			} else {
				// must be input file
				InputParameters.setTraceInput(arg);
				if(seenOne) {
					throw new RuntimeException("cannot (currently) specify more than one input file; invalid input parameter '"+arg+"'");
				}
				seenOne = true;
			}
		}
		
		/* 
		 * set line-separator in output docs  
		 */
		InputParameters.setLineSeparator();
	}

	public static File getLogFile() {
		return logFile;
	}

	public static String getLogFilePath() {
		// Throws NullPointerException if called before main has set the log file.
		try {
			return logFile.getCanonicalPath();
		} catch (IOException ex) {
			throw new RuntimeException("while getting log file path: ", ex);
		}
	}

	public static String getVersion() {
		return version;
	}

	public static String getCopyright() {
		return copyright;
	}

	public static String getBanner() {
		StringBuilder sb = new StringBuilder();
		sb.append(Xtrace.version);
		sb.append(" ");
		sb.append(Xtrace.copyright);
		sb.append(" ");
		sb.append(Xtrace.website);
		sb.append(", ");
		sb.append(Xtrace.email);
		return sb.toString();
	}

	public static String getTrailer() {
		return "xtrace: end of trace; produced by " + getBanner();
	}
}
