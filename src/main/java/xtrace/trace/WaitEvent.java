/*
 * Keeps a catalogue of named wait events, each with up to three parameter labels, and maps each
 * name to a small event number and back. The static initializer registers the known events in
 * order, so an event's number is its position in that list, and getEventNumber adds any unknown
 * name the first time it is asked for. Lookups by number all go through getEvent, which the static
 * accessors share. setAttribution, setBlockParamIndex and setParamName change a registered entry
 * afterwards and print a line to standard output when they do. All shared state is static: an
 * array indexed by number, a map from name to number, and a running count that ties the two
 * together.
 */
package xtrace.trace;

import java.util.HashMap;

/**
 * Each instance is one catalogue entry. Instances are only created inside registerEvent, which
 * fills every field, so a WaitEvent reached through getEvent never has null parameter labels
 * unless setParamName is later given one. Callers read entries mostly through the static accessors
 * by event number, but the public fields and setParamName let them read or change a fetched entry
 * directly.
 */
public final class WaitEvent
{
	/**
	 * Event name exactly as registered, also used as the key in eventNumbersByName. Nothing trims
	 * it, so a trailing space is part of the name and must be matched exactly in lookups. It is
	 * public and writable, but changing it does not update the map, which stays keyed by the
	 * original string.
	 */
	public String name;
	/**
	 * Label of the first parameter, stored trimmed by registerEvent, so an entry given as a single
	 * space ends up with an empty label. setParamName can replace it later without trimming.
	 */
	private String param1Name;
	/**
	 * Character copy of param1Name, rebuilt whenever the label is set, so the two always hold the
	 * same text when changed through registerEvent or setParamName. Writing this public field
	 * directly breaks that match, because nothing copies it back into the string.
	 */
	public char[] param1Chars;
	/**
	 * Label of the second parameter, kept in step with param2Chars the same way as the first label
	 * and its array.
	 */
	private String param2Name;
	public char[] param2Chars;
	/**
	 * Label of the third parameter, kept in step with param3Chars. getParamName returns it for
	 * paramNum 3.
	 */
	private String param3Name;
	public char[] param3Chars;
	/**
	 * Per-event attribution code. registerEvent sets it to 1 for every entry, including unknown
	 * names added by getEventNumber. Only setAttribution changes it, and it prints a message only
	 * when the new value differs.
	 */
	private int attribution;
	/**
	 * Per-event block parameter index. It starts at 0 for every entry and is changed only through
	 * setBlockParamIndex. The code here stores and returns it and does not check its range.
	 */
	private int blockParamIndex;
	/**
	 * Entries indexed by event number. The size is fixed at 2048 and never grows. The static list
	 * fills indexes 0 to 958, which leaves 1089 slots for names added later through
	 * getEventNumber. Registering the 2049th event throws ArrayIndexOutOfBoundsException inside
	 * registerEvent before the map or the count changes. Slots at or past eventCount are null, and
	 * getEvent never hands them out because it checks against the count.
	 */
	private static final WaitEvent[] eventsByNumber = new WaitEvent[2048];
	/**
	 * Number of entries registered so far, which is also the next number to hand out. The valid
	 * event numbers are 0 to eventCount - 1. It is a short, but the 2048-slot array limits it long
	 * before the short range runs out.
	 */
	private static short eventCount = 0;
	/**
	 * Maps each registered name to its number, stored as a Short. registerEvent is the only code
	 * that puts into this map and always stores a Short, so the casts in the lookup methods hold.
	 * A name registered twice maps to the newer number, while the older entry stays reachable by
	 * its old number.
	 */
	private static final HashMap eventNumbersByName = new HashMap();

	/**
	 * Runs once when the class is initialized, before any static method can be used. It registers
	 * the fixed event list in the order written. Each call takes the next number, so reordering,
	 * inserting or removing a line renumbers every event after it. Any event numbers that outside
	 * code has stored would then point at different events.
	 */
	static
	{
		// The first registration gets number 0, and each later call gets one more than the one
		// before it. This first entry and many below pass empty strings for all three labels,
		// which leaves every label and its char array empty. Every entry here starts with
		// attribution 1 and block parameter index 0.
		registerEvent( "AQ propagation connection", "", "", "" );
		registerEvent( "ARCH random i/o", "", "", "" );
		registerEvent( "ARCH sequential i/o", "", "", "" );
		registerEvent( "ARCH wait for archivelog lock", "", "", "" );
		registerEvent( "ARCH wait for flow-control", "", "", "" );
		registerEvent( "ARCH wait for net re-connect", "", "", "" );
		registerEvent( "ARCH wait for netserver detach", "", "", "" );
		registerEvent( "ARCH wait for netserver init 1", "", "", "" );
		registerEvent( "ARCH wait for netserver init 2", "", "", "" );
		registerEvent( "ARCH wait for netserver start", "", "", "" );
		registerEvent( "ARCH wait for process death 1", "", "", "" );
		registerEvent( "ARCH wait for process death 2", "", "", "" );
		registerEvent( "ARCH wait for process death 3", "", "", "" );
		registerEvent( "ARCH wait for process death 4", "", "", "" );
		registerEvent( "ARCH wait for process death 5", "", "", "" );
		registerEvent( "ARCH wait for process start 1", "", "", "" );
		registerEvent( "ARCH wait for process start 2", "", "", "" );
		registerEvent( "ARCH wait for process start 3", "", "", "" );
		registerEvent( "ARCH wait for process start 4", "", "", "" );
		registerEvent( "ARCH wait on ATTACH", "", "", "" );
		registerEvent( "ARCH wait on DETACH", "", "", "" );
		registerEvent( "ARCH wait on SENDREQ", "", "", "" );
		registerEvent( "ARCH wait on c/f tx acquire 1", "", "", "" );
		registerEvent( "ARCH wait on c/f tx acquire 2", "", "", "" );
		// First entry with a parameter label: only the first label is set, and the other two stay
		// empty. The labels are free text for display and lookup through getParamName, and nothing
		// in this class parses them.
		registerEvent( "ASM COD rollback operation completion", "dismount force", "", "" );
		registerEvent( "ASM PST query : wait for [PM][grp][0] grant", "", "", "" );
		registerEvent( "ASM Volume Background", "", "", "" );
		registerEvent( "ASM background running", "", "", "" );
		registerEvent( "ASM background starting", "", "", "" );
		registerEvent( "ASM background timer", "", "", "" );
		registerEvent( "ASM db client exists", "", "", "" );
		registerEvent( "ASM file metadata operation", "msgop", "", "" );
		registerEvent( "ASM internal hang test", "test #", "", "" );
		registerEvent( "ASM metadata cache frozen", "group#", "", "" );
		registerEvent( "ASM mount : wait for heartbeat", "", "", "" );
		registerEvent( "ASM network foreground exits", "group#", "", "" );
		registerEvent( "ASM: OFS Cluster membership update", "", "", "" );
		registerEvent( "AWR Flush", "", "", "" );
		registerEvent( "AWR Metric Capture", "", "", "" );
		// The BFILE entries pass a single space for each label. registerEvent trims it to an empty
		// string, so after registration these entries hold the same empty labels and arrays as
		// entries given "". This is the 40th registration, so "BFILE check if exists" gets number
		// 39.
		registerEvent( "BFILE check if exists", " ", " ", " " );
		registerEvent( "BFILE check if open", " ", " ", " " );
		registerEvent( "BFILE closure", " ", " ", " " );
		registerEvent( "BFILE get length", " ", " ", " " );
		registerEvent( "BFILE get name object", " ", " ", " " );
		registerEvent( "BFILE get path object", " ", " ", " " );
		registerEvent( "BFILE internal seek", " ", " ", " " );
		registerEvent( "BFILE open", " ", " ", " " );
		registerEvent( "BFILE read", " ", " ", " " );
		// A run of entries with no parameter labels. Their names differ only in their suffixes,
		// and the map key is the whole string, so "Backup: sbtclose" and "Backup: sbtclose2" are
		// separate events with separate numbers.
		registerEvent( "Backup: sbtbackup", "", "", "" );
		registerEvent( "Backup: sbtbufinfo", "", "", "" );
		registerEvent( "Backup: sbtclose", "", "", "" );
		registerEvent( "Backup: sbtclose2", "", "", "" );
		registerEvent( "Backup: sbtcommand", "", "", "" );
		registerEvent( "Backup: sbtend", "", "", "" );
		registerEvent( "Backup: sbterror", "", "", "" );
		registerEvent( "Backup: sbtgetbuf", "", "", "" );
		registerEvent( "Backup: sbtinfo", "", "", "" );
		registerEvent( "Backup: sbtinfo2", "", "", "" );
		registerEvent( "Backup: sbtinit", "", "", "" );
		registerEvent( "Backup: sbtinit2", "", "", "" );
		registerEvent( "Backup: sbtmapbuf", "", "", "" );
		registerEvent( "Backup: sbtopen", "", "", "" );
		registerEvent( "Backup: sbtpcbackup", "", "", "" );
		registerEvent( "Backup: sbtpccancel", "", "", "" );
		registerEvent( "Backup: sbtpccommit", "", "", "" );
		registerEvent( "Backup: sbtpcend", "", "", "" );
		registerEvent( "Backup: sbtpcquerybackup", "", "", "" );
		registerEvent( "Backup: sbtpcqueryrestore", "", "", "" );
		registerEvent( "Backup: sbtpcrestore", "", "", "" );
		registerEvent( "Backup: sbtpcstart", "", "", "" );
		registerEvent( "Backup: sbtpcstatus", "", "", "" );
		registerEvent( "Backup: sbtpcvalidate", "", "", "" );
		registerEvent( "Backup: sbtread", "", "", "" );
		registerEvent( "Backup: sbtread2", "", "", "" );
		registerEvent( "Backup: sbtrelbuf", "", "", "" );
		registerEvent( "Backup: sbtremove", "", "", "" );
		registerEvent( "Backup: sbtremove2", "", "", "" );
		registerEvent( "Backup: sbtrestore", "", "", "" );
		registerEvent( "Backup: sbtwrite", "", "", "" );
		registerEvent( "Backup: sbtwrite2", "", "", "" );
		// A label can contain spaces ("retry count"). Inner spaces survive the trim, because trim
		// only removes leading and trailing whitespace.
		registerEvent( "CGS skgxn join retry", "retry count", "", "" );
		registerEvent( "CGS wait for IPC msg", "", "", "" );
		registerEvent( "Cluster Suspension wait", "", "", "" );
		registerEvent( "Cluster stabilization wait", "", "", "" );
		registerEvent( "DBFG waiting for reply", "", "", "" );
		// This name ends with a space. Only the parameter labels are trimmed, not the name, so
		// getEventNumber must receive the name with the trailing space. Otherwise it finds no
		// match and registers a new entry under a second number.
		registerEvent( "DBMS_LDAP: LDAP operation ", "", "", "" );
		registerEvent( "DFS db file lock", "file#", "", "" );
		// Labels such as "type|mode" are stored exactly as written; this class never splits them
		// on the pipe. All three labels are set here, so getParamName returns a non-empty string
		// for 1, 2 and 3.
		registerEvent( "DFS lock handle", "type|mode", "id1", "id2" );
		registerEvent( "DG Broker configuration file I/O", "count", "intr", "timeout" );
		registerEvent( "DIAG idle wait", "component", "where", "wait time(millisec)" );
		registerEvent( "Data Guard Broker Wait", "Broker Component", "Wait Argument 1", "Wait Argument 2" );
		registerEvent( "Data Guard: process clean up", "", "", "" );
		registerEvent( "Data Guard: process exit", "", "", "" );
		registerEvent( "Data file init write", "count", "intr", "timeout" );
		registerEvent( "Datapump dump file I/O", "count", "intr", "timeout" );
		registerEvent( "EMON slave idle wait", "", "", "" );
		registerEvent( "EMON slave messages", "", "", "" );
		registerEvent( "EMON termination", "", "", "" );
		registerEvent( "FAL archive wait 1 sec for REOPEN minimum", "", "", "" );
		registerEvent( "GCS lock cancel", "le", "", "" );
		// Many neighbouring entries share the same three labels. registerEvent calls toCharArray
		// for each entry, and that creates a new array every time, so changing one event's arrays
		// through setParamName leaves the others alone.
		registerEvent( "GCS lock cvt S", "group", "obj#", "block#" );
		registerEvent( "GCS lock cvt X", "group", "obj#", "block#" );
		registerEvent( "GCS lock esc", "group", "obj#", "block#" );
		registerEvent( "GCS lock esc X", "group", "obj#", "block#" );
		registerEvent( "GCS lock open", "group", "obj#", "block#" );
		registerEvent( "GCS lock open S", "group", "obj#", "block#" );
		registerEvent( "GCS lock open X", "group", "obj#", "block#" );
		registerEvent( "GCS recovery lock convert", "group", "obj#", "block#" );
		registerEvent( "GCS recovery lock open", "group", "obj#", "block#" );
		registerEvent( "GV$: slave acquisition retry wait time", "", "", "" );
		registerEvent( "Global transaction acquire instance locks", "retries", "", "" );
		registerEvent( "HS message to agent", "", "", "" );
		registerEvent( "IORM Scheduler Slave Idle Wait", "", "", "" );
		registerEvent( "IPC busy async request", "", "", "" );
		registerEvent( "IPC send completion sync", "send count", "", "" );
		registerEvent( "IPC wait for name service busy", "", "", "" );
		registerEvent( "IPC waiting for OSD resources", "", "", "" );
		// Labels containing a slash ("objn/fob") are kept as one label; the slash is not read as a
		// separator anywhere in this class.
		registerEvent( "Intelligent Storage OSS I/O completion", "sql_id", "objn/fob", "wait reqs" );
		registerEvent( "JOX Jit Process Sleep", "", "", "" );
		registerEvent( "JS coord start wait", "", "", "" );
		registerEvent( "JS external job", "", "", "" );
		registerEvent( "JS kgl get object wait", "", "", "" );
		registerEvent( "JS kill job wait", "", "", "" );
		registerEvent( "KJC: Wait for msg sends to complete", "msg", "dest|rcvr", "mtype" );
		registerEvent( "KSV master wait", "", "", "" );
		registerEvent( "Kupp process shutdown", "nalive", "sleeptime", "loop" );
		registerEvent( "L1 validation", "seghdr", "l1bmb", "" );
		registerEvent( "LGWR random i/o", "", "", "" );
		registerEvent( "LGWR sequential i/o", "", "", "" );
		registerEvent( "LGWR simulation latency wait", "", "", "" );
		registerEvent( "LGWR wait for redo copy", "copy latch #", "", "" );
		registerEvent( "LGWR wait on ATTACH", "", "", "" );
		registerEvent( "LGWR wait on DETACH", "", "", "" );
		registerEvent( "LGWR wait on LNS", "", "", "" );
		registerEvent( "LGWR wait on SENDREQ", "", "", "" );
		registerEvent( "LGWR wait on full LNS buffer", "", "", "" );
		registerEvent( "LGWR-LNS wait on channel", "", "", "" );
		registerEvent( "LMON global data update", "", "", "" );
		registerEvent( "LNS ASYNC archive log", "", "", "" );
		registerEvent( "LNS ASYNC control file txn", "", "", "" );
		registerEvent( "LNS ASYNC dest activation", "", "", "" );
		registerEvent( "LNS ASYNC end of log", "", "", "" );
		registerEvent( "LNS simulation latency wait", "", "", "" );
		registerEvent( "LNS wait for LGWR redo", "", "", "" );
		registerEvent( "LNS wait on ATTACH", "", "", "" );
		registerEvent( "LNS wait on DETACH", "", "", "" );
		registerEvent( "LNS wait on LGWR", "", "", "" );
		registerEvent( "LNS wait on SENDREQ", "", "", "" );
		// The count, intr and timeout labels repeat across several I/O entries. Each entry still
		// gets its own number and its own arrays, and a later setParamName or setAttribution on
		// one of them does not affect the others.
		registerEvent( "Log archive I/O", "count", "intr", "timeout" );
		registerEvent( "Log file init write", "count", "intr", "timeout" );
		// The LogMiner entries use mixed-case labels such as "Session ID". getParamName returns
		// them with their case kept, since only whitespace trimming is applied.
		registerEvent( "LogMiner: builder idle", "Session ID", "", "" );
		registerEvent( "LogMiner: client waiting for transaction", "Session ID", "", "" );
		registerEvent( "LogMiner: generic process sleep", "Caller ID", "", "" );
		registerEvent( "LogMiner: preparer idle", "Session ID", "", "" );
		registerEvent( "LogMiner: reader idle", "Session ID", "", "" );
		registerEvent( "LogMiner: reader waiting for more redo", "Session ID", "Thread", "Sequence" );
		registerEvent( "LogMiner: slave waiting for activate message", "Session ID", "", "" );
		registerEvent( "LogMiner: waiting for processes to soft detach", "Caller ID", "", "" );
		registerEvent( "LogMiner: waiting for redo from new branch", "", "", "" );
		registerEvent( "LogMiner: waiting for session to become visible", "", "", "" );
		registerEvent( "Logical Standby Apply Delay", "", "", "" );
		registerEvent( "Logical Standby Apply shutdown", "", "", "" );
		registerEvent( "Logical Standby Terminal Apply", "stage", "", "" );
		registerEvent( "Logical Standby dictionary build", "", "", "" );
		registerEvent( "Logical Standby pin transaction", "xidusn", "xidslt", "xidsqn" );
		// Parentheses in a name are ordinary characters; the map compares names with
		// String.equals, so callers must reproduce the punctuation exactly.
		registerEvent( "MMON (Lite) shutdown", "process#", "waited", "" );
		registerEvent( "MMON slave messages", "", "", "" );
		registerEvent( "MRP redo arrival", "", "", "" );
		registerEvent( "MRP wait on archivelog archival", "", "", "" );
		registerEvent( "MRP wait on archivelog arrival", "", "", "" );
		registerEvent( "MRP wait on archivelog delay", "", "", "" );
		registerEvent( "MRP wait on process death", "", "", "" );
		registerEvent( "MRP wait on process restart", "", "", "" );
		registerEvent( "MRP wait on process start", "", "", "" );
		registerEvent( "MRP wait on startup clear", "", "", "" );
		registerEvent( "MRP wait on state change", "", "", "" );
		registerEvent( "MRP wait on state n_a", "", "", "" );
		registerEvent( "MRP wait on state reset", "", "", "" );
		registerEvent( "NFS read delegation outstanding", "delegation count", "", "" );
		registerEvent( "Network file transfer", "count", "intr", "timeout" );
		registerEvent( "OLAP Aggregate Client Deq", "sleeptime/senderid", "passes", "" );
		registerEvent( "OLAP Aggregate Client Enq", "sleeptime/senderid", "passes", "" );
		registerEvent( "OLAP Aggregate Master Deq", "sleeptime/senderid", "passes", "" );
		registerEvent( "OLAP Aggregate Master Enq", "sleeptime/senderid", "passes", "" );
		registerEvent( "OLAP DML Sleep", "duration", "", "" );
		registerEvent( "OLAP Null PQ Reason", "sleeptime/senderid", "passes", "" );
		registerEvent( "OLAP Parallel Temp Grew", "sleeptime/senderid", "passes", "" );
		registerEvent( "OLAP Parallel Temp Grow Request", "sleeptime/senderid", "passes", "" );
		registerEvent( "OLAP Parallel Temp Grow Wait", "sleeptime/senderid", "passes", "" );
		registerEvent( "OLAP Parallel Type Deq", "sleeptime/senderid", "passes", "" );
		registerEvent( "OSD IPC library", "rolling mig", "", "" );
		registerEvent( "PING", "", "", "" );
		registerEvent( "PL/SQL lock timer", "duration", "", "" );
		registerEvent( "PMON to cleanup pseudo-branches at svc stop time", "", "", "" );
		// This group shares the first two labels with the other PX Deq entries, and some also have
		// "qref" as a third. Entries whose third argument is "" get an empty third label, so
		// getParamName(n, 3) returns "" for them rather than throwing.
		registerEvent( "PX Deq Credit: Session Stats", "sleeptime/senderid", "passes", "" );
		registerEvent( "PX Deq Credit: free buffer", "sleeptime/senderid", "passes", "qref" );
		registerEvent( "PX Deq Credit: need buffer", "sleeptime/senderid", "passes", "qref" );
		registerEvent( "PX Deq Credit: send blkd", "sleeptime/senderid", "passes", "qref" );
		registerEvent( "PX Deq: Execute Reply", "sleeptime/senderid", "passes", "" );
		registerEvent( "PX Deq: Execution Msg", "sleeptime/senderid", "passes", "" );
		registerEvent( "PX Deq: Index Merge Close", "sleeptime/senderid", "passes", "" );
		registerEvent( "PX Deq: Index Merge Execute", "sleeptime/senderid", "passes", "" );
		registerEvent( "PX Deq: Index Merge Reply", "sleeptime/senderid", "passes", "" );
		registerEvent( "PX Deq: Join ACK", "sleeptime/senderid", "passes", "" );
		registerEvent( "PX Deq: Msg Fragment", "sleeptime/senderid", "passes", "" );
		registerEvent( "PX Deq: OLAP Update Close", "sleeptime/senderid", "passes", "" );
		registerEvent( "PX Deq: OLAP Update Execute", "sleeptime/senderid", "passes", "" );
		registerEvent( "PX Deq: OLAP Update Reply", "sleeptime/senderid", "passes", "" );
		registerEvent( "PX Deq: Parse Reply", "sleeptime/senderid", "passes", "" );
		registerEvent( "PX Deq: Signal ACK EXT", "sleeptime/senderid", "passes", "" );
		registerEvent( "PX Deq: Signal ACK RSG", "sleeptime/senderid", "passes", "" );
		registerEvent( "PX Deq: Slave Join Frag", "sleeptime/senderid", "passes", "" );
		registerEvent( "PX Deq: Slave Session Stats", "sleeptime/senderid", "passes", "" );
		registerEvent( "PX Deq: Table Q Close", "sleeptime/senderid", "passes", "" );
		registerEvent( "PX Deq: Table Q Get Keys", "sleeptime/senderid", "passes", "" );
		registerEvent( "PX Deq: Table Q Normal", "sleeptime/senderid", "passes", "" );
		registerEvent( "PX Deq: Table Q Sample", "sleeptime/senderid", "passes", "" );
		registerEvent( "PX Deq: Table Q qref", "sleeptime/senderid", "passes", "" );
		registerEvent( "PX Deq: Test for credit", "sleeptime/senderid", "passes", "" );
		registerEvent( "PX Deq: Test for msg", "sleeptime/senderid", "passes", "" );
		registerEvent( "PX Deq: Txn Recovery Reply", "sleeptime/senderid", "passes", "" );
		registerEvent( "PX Deq: Txn Recovery Start", "sleeptime/senderid", "passes", "" );
		// The label here repeats the event name. That is allowed, because labels and names are
		// stored separately, and labels are never used as map keys.
		registerEvent( "PX Deq: kdcph_mai", "kdcph_mai", "", "" );
		registerEvent( "PX Deq: kdcphc_ack", "kdcphc_ack", "", "" );
		registerEvent( "PX Deq: reap credit", "", "", "" );
		registerEvent( "PX Deque wait", "sleeptime/senderid", "passes", "" );
		registerEvent( "PX Idle Wait", "sleeptime/senderid", "passes", "" );
		registerEvent( "PX Nsq: PQ descriptor query", "", "", "" );
		registerEvent( "PX Nsq: PQ load info query", "", "", "" );
		registerEvent( "PX Send Wait", "", "", "" );
		// Unlike the PX Deq group, this and the next few entries set all three labels, so
		// getParamName yields three non-empty strings for them.
		registerEvent( "PX create server", "nservers", "sleeptime", "enqueue" );
		registerEvent( "PX qref latch", "function", "sleeptime", "qref" );
		registerEvent( "PX server shutdown", "nalive", "sleeptime", "loop" );
		registerEvent( "PX signal server", "serial", "error", "nbusy" );
		registerEvent( "PX slave connection", "", "", "" );
		registerEvent( "PX slave release", "", "", "" );
		registerEvent( "RFS announce", "", "", "" );
		registerEvent( "RFS attach", "", "", "" );
		registerEvent( "RFS close", "", "", "" );
		registerEvent( "RFS create", "", "", "" );
		registerEvent( "RFS detach", "", "", "" );
		registerEvent( "RFS dispatch", "", "", "" );
		registerEvent( "RFS ping", "", "", "" );
		registerEvent( "RFS random i/o", "", "", "" );
		registerEvent( "RFS register", "", "", "" );
		registerEvent( "RFS sequential i/o", "", "", "" );
		registerEvent( "RFS write", "", "", "" );
		registerEvent( "RMAN backup & recovery I/O", "count", "intr", "timeout" );
		registerEvent( "RVWR wait for flashback copy", "copy latch #", "", "" );
		// Another name with a trailing space, kept as written; "Replication Dequeue" without the
		// space is a different key.
		registerEvent( "Replication Dequeue ", "sleeptime/senderid", "passes", "" );
		registerEvent( "SGA: MMAN sleep for component shrink", "component id", "current size", "target size" );
		registerEvent( "SGA: allocation forcing component growth", "", "", "" );
		registerEvent( "SGA: sga_target resize", "", "", "" );
		registerEvent( "SQL*Net break/reset to client", "driver id", "break?", "" );
		registerEvent( "SQL*Net break/reset to dblink", "driver id", "break?", "" );
		// This is registration 256, so "SQL*Net message from client" gets number 255. The "#bytes"
		// label is stored exactly as written.
		registerEvent( "SQL*Net message from client", "driver id", "#bytes", "" );
		registerEvent( "SQL*Net message from dblink", "driver id", "#bytes", "" );
		registerEvent( "SQL*Net message to client", "driver id", "#bytes", "" );
		registerEvent( "SQL*Net message to dblink", "driver id", "#bytes", "" );
		registerEvent( "SQL*Net more data from client", "driver id", "#bytes", "" );
		registerEvent( "SQL*Net more data from dblink", "driver id", "#bytes", "" );
		registerEvent( "SQL*Net more data to client", "driver id", "#bytes", "" );
		registerEvent( "SQL*Net more data to dblink", "driver id", "#bytes", "" );
		registerEvent( "SQL*Net vector data from client", "driver id", "#bytes", "" );
		registerEvent( "SQL*Net vector data from dblink", "driver id", "#bytes", "" );
		registerEvent( "SQL*Net vector data to client", "driver id", "#bytes", "" );
		registerEvent( "SQL*Net vector data to dblink", "driver id", "#bytes", "" );
		// Underscored labels such as "session_num" pass through trim unchanged, because only
		// leading and trailing whitespace is removed.
		registerEvent( "SUPLOG PL wait for inflight pragma-d PL/SQL", "session_num", "", "" );
		registerEvent( "Shared IO Pool IO Completion", "", "", "" );
		registerEvent( "Shared IO Pool Memory", "", "", "" );
		registerEvent( "Space Manager: slave idle wait", "Slave ID", "", "" );
		registerEvent( "Space Manager: slave messages", "", "", "" );
		registerEvent( "Standby redo I/O", "count", "intr", "timeout" );
		registerEvent( "Streams AQ: QueueTable kgl locks", "", "", "" );
		registerEvent( "Streams AQ: RAC qmn coordinator idle wait", "", "", "" );
		registerEvent( "Streams AQ: deallocate messages from Streams Pool", "", "", "" );
		registerEvent( "Streams AQ: delete acknowledged messages", "", "", "" );
		registerEvent( "Streams AQ: emn coordinator idle wait", "", "", "" );
		registerEvent( "Streams AQ: emn coordinator waiting for slave to start", "", "", "" );
		registerEvent( "Streams AQ: enqueue blocked due to flow control", "", "", "" );
		registerEvent( "Streams AQ: enqueue blocked on low memory", "", "", "" );
		registerEvent( "Streams AQ: qmn coordinator idle wait", "", "", "" );
		registerEvent( "Streams AQ: qmn coordinator waiting for slave to start", "", "", "" );
		registerEvent( "Streams AQ: qmn slave idle wait", "", "", "" );
		registerEvent( "Streams AQ: waiting for busy instance for instance_name", "where", "wait_count", "" );
		registerEvent( "Streams AQ: waiting for messages in the queue", "queue id", "process#", "wait time" );
		registerEvent( "Streams AQ: waiting for time management or cleanup tasks", "", "", "" );
		registerEvent( "Streams capture: filter callback waiting for ruleset", "", "", "" );
		registerEvent( "Streams capture: resolve low memory condition", "", "", "" );
		registerEvent( "Streams capture: waiting for archive log", "", "", "" );
		registerEvent( "Streams capture: waiting for database startup", "", "", "" );
		registerEvent( "Streams capture: waiting for subscribers to catch up", "", "", "" );
		registerEvent( "Streams fetch slave: waiting for txns", "", "", "" );
		registerEvent( "Streams miscellaneous event", "TYPE", "", "" );
		registerEvent( "Streams: RAC waiting for inter instance ack", "", "", "" );
		registerEvent( "Streams: apply reader waiting for DDL to apply", "sleep time", "", "" );
		registerEvent( "Sync ASM rebalance", "", "", "" );
		// All three labels are a single space, so they trim to empty. The name keeps its inner
		// spaces and parentheses exactly.
		registerEvent( "TCP Socket (KGAS)", " ", " ", " " );
		registerEvent( "TEXT: URL_DATASTORE network wait", "", "", "" );
		registerEvent( "VKTM Init Wait for GSGA", "", "", "" );
		registerEvent( "VKTM Logical Idle Wait", "", "", "" );
		registerEvent( "WCR: RAC message context busy", "", "", "" );
		registerEvent( "WCR: Sync context busy", "", "", "" );
		registerEvent( "WCR: replay client notify", "who am I", "", "" );
		// Long labels are stored in full, with no length limit, and their char arrays are as long
		// as the trimmed text.
		registerEvent( "WCR: replay clock", "wait for scn's hi 4 bytes", "wait for scn's lo 4 bytes", "" );
		registerEvent( "WCR: replay lock order", "wait for scn's hi 4 bytes", "wait for scn's lo 4 bytes", "" );
		registerEvent( "Wait for TT enqueue", "tsn", "", "" );
		registerEvent( "Wait for Table Lock", "", "", "" );
		registerEvent( "Wait for shrink lock", "object_id", "lock_mode", "" );
		registerEvent( "Wait for shrink lock2", "object_id", "lock_mode", "" );
		registerEvent( "Wait on stby instance close", "", "", "" );
		registerEvent( "XDB SGA initialization", "", "", "" );
		registerEvent( "affinity expansion in replay", "", "", "" );
		registerEvent( "alter rbs offline", "", "", "" );
		registerEvent( "alter system set dispatcher", "waited", "", "" );
		registerEvent( "auto-sqltune: wait graph update", "", "", "" );
		registerEvent( "block change tracking buffer space", "", "", "" );
		// The third label "only dml" keeps its inner space after trimming; only edge whitespace is
		// dropped.
		registerEvent( "blocking txn id for DDL", "table", "scn", "only dml" );
		registerEvent( "broadcast mesg queue transition", "channel handle", "message", "location" );
		registerEvent( "broadcast mesg recovery queue transition", "channel handle", "message", "location" );
		registerEvent( "buffer busy", "group#", "obj#", "block#" );
		// "buffer busy waits" is a different key from the "buffer busy" registered just before it,
		// because the map matches whole strings. This is registration 322, so it gets number 321.
		registerEvent( "buffer busy waits", "file#", "block#", "class#" );
		// Labels like "class*10+mode" are plain text. This class does no arithmetic with them.
		registerEvent( "buffer deadlock", "dba", "class*10+mode", "flag" );
		registerEvent( "buffer dirty disabled", "group#", "", "" );
		registerEvent( "buffer exterminate", "file#", "block#", "buf_ptr" );
		registerEvent( "buffer freelistbusy", "group#", "obj#", "block#" );
		registerEvent( "buffer invalidation wait", "group#", "obj#", "block#" );
		registerEvent( "buffer latch", "latch addr", "chain#", "" );
		registerEvent( "buffer pool resize", "buffer pool id", "current size", "new size" );
		registerEvent( "buffer read retry", "file#", "block#", "" );
		registerEvent( "buffer rememberlist busy", "group#", "obj#", "block#" );
		registerEvent( "buffer resize", "", "", "" );
		registerEvent( "buffer write wait", "group#", "obj#", "block#" );
		registerEvent( "buffer writeList full", "group#", "obj#", "block#" );
		registerEvent( "change tracking file parallel write", "blocks", "requests", "" );
		registerEvent( "change tracking file synchronous read", "block#", "blocks", "" );
		registerEvent( "change tracking file synchronous write", "block#", "blocks", "" );
		registerEvent( "check CPU wait times", "", "", "" );
		registerEvent( "checkpoint advanced", "group#", "", "" );
		registerEvent( "checkpoint completed", "", "", "" );
		registerEvent( "class slave wait", "slave id", "", "" );
		registerEvent( "cleanup of aborted process", "location", "", "" );
		registerEvent( "cmon timer", "sleep time", "", "" );
		registerEvent( "connection pool wait", "op", "num servers", "" );
		registerEvent( "control file diagnostic dump", "type", "param", "" );
		registerEvent( "control file heartbeat", "", "", "" );
		registerEvent( "control file parallel write", "files", "block#", "requests" );
		registerEvent( "control file sequential read", "file#", "block#", "blocks" );
		registerEvent( "control file single write", "file#", "block#", "blocks" );
		registerEvent( "cr request retry", "file#", "block#", "" );
		// The cursor and mutex entries share identical labels, each entry holding its own copies
		// of the char arrays.
		registerEvent( "cursor: mutex S", "idn", "value", "where|sleeps" );
		registerEvent( "cursor: mutex X", "idn", "value", "where|sleeps" );
		registerEvent( "cursor: pin S", "idn", "value", "where|sleeps" );
		registerEvent( "cursor: pin S wait on X", "idn", "value", "where|sleeps" );
		registerEvent( "cursor: pin X", "idn", "value", "where|sleeps" );
		registerEvent( "db file parallel read", "files", "blocks", "requests" );
		registerEvent( "db file parallel write", "requests", "interrupt", "timeout" );
		registerEvent( "db file scattered read", "file#", "block#", "blocks" );
		// This is registration 359, so "db file sequential read" gets number 358. Its three labels
		// are all non-empty.
		registerEvent( "db file sequential read", "file#", "block#", "blocks" );
		registerEvent( "db file single write", "file#", "block#", "blocks" );
		registerEvent( "dbms_file_transfer I/O", "count", "intr", "timeout" );
		registerEvent( "dbverify reads", "count", "intr", "timeout" );
		registerEvent( "debugger command", "", "", "" );
		registerEvent( "dedicated server timer", "wait event", "", "" );
		// The direct path entries use multi-word labels such as "file number" and "first dba";
		// trimming keeps the inner space.
		registerEvent( "direct path read", "file number", "first dba", "block cnt" );
		registerEvent( "direct path read temp", "file number", "first dba", "block cnt" );
		registerEvent( "direct path write", "file number", "first dba", "block cnt" );
		registerEvent( "direct path write temp", "file number", "first dba", "block cnt" );
		registerEvent( "dispatcher listen timer", "sleep time", "", "" );
		registerEvent( "dispatcher shutdown", "waited", "", "" );
		registerEvent( "dispatcher timer", "sleep time", "", "" );
		registerEvent( "dma prepare busy", "group", "obj#", "block#" );
		registerEvent( "dupl. cluster key", "dba", "", "" );
		// Start of the run of names beginning "enq: ". Each is registered as an independent event
		// under its full name, prefix included; this class groups nothing by prefix. Most of them
		// share "name|mode" as the first label.
		registerEvent( "enq: AD - allocate AU", "name|mode", "group and disk number", "AU number" );
		registerEvent( "enq: AD - deallocate AU", "name|mode", "group and disk number", "AU number" );
		registerEvent( "enq: AD - relocate AU", "name|mode", "group and disk number", "AU number" );
		// Labels such as "0", "1" and "2" are stored as the strings given, not as numbers.
		// getParamName returns the digit text.
		registerEvent( "enq: AE - lock", "name|mode", "edition obj#", "0" );
		registerEvent( "enq: AF - task serialization", "name|mode", "task id", "0" );
		registerEvent( "enq: AG - contention", "name|mode", "workspace #", "generation" );
		registerEvent( "enq: AM - ASM ACD Relocation", "name|mode", "id1", "id2" );
		registerEvent( "enq: AM - ASM cache freeze", "name|mode", "id1", "id2" );
		registerEvent( "enq: AM - background COD reservation", "name|mode", "id1", "id2" );
		registerEvent( "enq: AM - client registration", "name|mode", "id1", "id2" );
		registerEvent( "enq: AM - rollback COD reservation", "name|mode", "id1", "id2" );
		registerEvent( "enq: AM - shutdown", "name|mode", "id1", "id2" );
		registerEvent( "enq: AO - contention", "name|mode", "workspace #", "object #" );
		// Labels that are just "0" are stored as one-character strings, not converted to numbers,
		// and they stay distinct from the empty labels other entries use.
		registerEvent( "enq: AS - service activation", "name|mode", "0", "0" );
		registerEvent( "enq: AT - contention", "name|mode", "0", "0" );
		registerEvent( "enq: AU - audit index file", "name|mode", "XML audit index file", "0" );
		registerEvent( "enq: AV - persistent DG number", "name|mode", "unused", "persistent DG number" );
		registerEvent( "enq: AW - AW generation lock", "name|mode", "operation", "workspace #" );
		registerEvent( "enq: AW - AW state lock", "name|mode", "operation", "workspace #" );
		registerEvent( "enq: AW - AW$ table lock", "name|mode", "operation", "workspace #" );
		registerEvent( "enq: AW - user access for AW", "name|mode", "operation", "workspace #" );
		registerEvent( "enq: AY - contention", "name|mode", "Op1", "Op2" );
		registerEvent( "enq: BB - 2PC across RAC instances", "name|mode", "gtrid hash value", "bqual hash value" );
		registerEvent( "enq: BF - PMON Join Filter cleanup", "name|mode", "node#/parallelizer#", "bloom#" );
		registerEvent( "enq: BF - allocation contention", "name|mode", "node#/parallelizer#", "bloom#" );
		registerEvent( "enq: BR - file shrink", "name|mode", "operation", "file #" );
		registerEvent( "enq: BR - multi-section restore header", "name|mode", "operation", "file #" );
		registerEvent( "enq: BR - multi-section restore section", "name|mode", "operation", "file #" );
		registerEvent( "enq: BR - proxy-copy", "name|mode", "operation", "file #" );
		registerEvent( "enq: BR - space info datafile hdr update", "name|mode", "operation", "file #" );
		registerEvent( "enq: CA - contention", "name|mode", "0", "0" );
		registerEvent( "enq: CF - contention", "name|mode", "0", "operation" );
		registerEvent( "enq: CI - contention", "name|mode", "opcode", "type" );
		registerEvent( "enq: CL - compare labels", "name|mode", "object #", "0" );
		registerEvent( "enq: CL - drop label", "name|mode", "object #", "0" );
		registerEvent( "enq: CM - gate", "name|mode", "disk group #", "type" );
		registerEvent( "enq: CM - instance", "name|mode", "disk group #", "type" );
		registerEvent( "enq: CN - race with init", "name|mode", "reg id", "0" );
		registerEvent( "enq: CN - race with reg", "name|mode", "reg id", "0" );
		registerEvent( "enq: CN - race with txn", "name|mode", "reg id", "0" );
		registerEvent( "enq: CO - master slave det", "name|mode", "inst id", "0" );
		registerEvent( "enq: CQ - contention", "name|mode", "0", "0" );
		registerEvent( "enq: CT - CTWR process start/stop", "name|mode", "operation", "operation parm" );
		registerEvent( "enq: CT - change stream ownership", "name|mode", "operation", "operation parm" );
		registerEvent( "enq: CT - global space management", "name|mode", "operation", "operation parm" );
		registerEvent( "enq: CT - local space management", "name|mode", "operation", "operation parm" );
		registerEvent( "enq: CT - reading", "name|mode", "operation", "operation parm" );
		registerEvent( "enq: CT - state", "name|mode", "operation", "operation parm" );
		registerEvent( "enq: CT - state change gate 1", "name|mode", "operation", "operation parm" );
		registerEvent( "enq: CT - state change gate 2", "name|mode", "operation", "operation parm" );
		registerEvent( "enq: CU - contention", "name|mode", "handle", "handle" );
		registerEvent( "enq: DB - contention", "name|mode", "EnqMode", "0" );
		registerEvent( "enq: DD - contention", "name|mode", "disk group", "type" );
		registerEvent( "enq: DF - contention", "name|mode", "0", "file #" );
		registerEvent( "enq: DG - contention", "name|mode", "disk group", "type" );
		registerEvent( "enq: DL - contention", "name|mode", "object #", "0" );
		registerEvent( "enq: DM - contention", "name|mode", "type", "type" );
		registerEvent( "enq: DN - contention", "name|mode", "0", "0" );
		registerEvent( "enq: DO - Staleness Registry create", "name|mode", "disk group #", "disk #" );
		registerEvent( "enq: DO - disk online", "name|mode", "disk group #", "disk #" );
		registerEvent( "enq: DO - disk online operation", "name|mode", "disk group #", "disk #" );
		registerEvent( "enq: DO - disk online recovery", "name|mode", "disk group #", "disk #" );
		registerEvent( "enq: DO - startup of MARK process", "name|mode", "disk group #", "disk #" );
		registerEvent( "enq: DP - contention", "name|mode", "0", "0" );
		registerEvent( "enq: DR - contention", "name|mode", "0", "0" );
		registerEvent( "enq: DS - contention", "name|mode", "0", "0" );
		registerEvent( "enq: DT - contention", "name|mode", "0", "0" );
		registerEvent( "enq: DV - contention", "name|mode", "object #", "0" );
		registerEvent( "enq: DW - contention", "name|mode", "tablespace #", "dba" );
		registerEvent( "enq: DX - contention", "name|mode", "transaction entry #", "0" );
		registerEvent( "enq: FA - access file", "name|mode", "disk group number", "file number" );
		registerEvent( "enq: FB - contention", "name|mode", "tablespace #", "dba" );
		registerEvent( "enq: FC - open an ACD thread", "name|mode", "disk group", "thread" );
		registerEvent( "enq: FC - recover an ACD thread", "name|mode", "disk group", "thread" );
		// Labels that repeat within one entry, such as "Internal" twice, are stored separately in
		// each slot; nothing removes repeats.
		registerEvent( "enq: FD - Flashback coordinator", "name|mode", "Internal", "Internal" );
		registerEvent( "enq: FD - Flashback on/off", "name|mode", "Internal", "Internal" );
		registerEvent( "enq: FD - Marker generation", "name|mode", "Internal", "Internal" );
		registerEvent( "enq: FD - Restore point create/drop", "name|mode", "Internal", "Internal" );
		registerEvent( "enq: FD - Tablespace flashback on/off", "name|mode", "Internal", "Internal" );
		registerEvent( "enq: FE - contention", "name|mode", "0", "0" );
		registerEvent( "enq: FG - FG redo generation enq race", "name|mode", "disk group", "type" );
		registerEvent( "enq: FG - LGWR redo generation enq race", "name|mode", "disk group", "type" );
		registerEvent( "enq: FG - serialize ACD relocate", "name|mode", "disk group", "type" );
		registerEvent( "enq: FL - Flashback database log", "name|mode", "Log #", "zero" );
		registerEvent( "enq: FL - Flashback db command", "name|mode", "Log #", "zero" );
		registerEvent( "enq: FM - contention", "name|mode", "0", "0" );
		registerEvent( "enq: FP - global fob contention", "name|mode", "low file obj add", "high file obj add" );
		registerEvent( "enq: FR - contention", "name|mode", "disk group", "unused" );
		registerEvent( "enq: FS - contention", "name|mode", "0", "type" );
		registerEvent( "enq: FT - allow LGWR writes", "name|mode", "disk group", "thread" );
		registerEvent( "enq: FT - disable LGWR writes", "name|mode", "disk group", "thread" );
		registerEvent( "enq: FU - contention", "name|mode", "0", "0" );
		registerEvent( "enq: FX - issue ACD Xtnt Relocation CIC", "name|mode", "disk group", "unused" );
		registerEvent( "enq: HD - contention", "name|mode", "disk group", "0" );
		registerEvent( "enq: HP - contention", "name|mode", "tablespace #", "dba" );
		registerEvent( "enq: HQ - contention", "name|mode", "object #", "hash value" );
		registerEvent( "enq: HV - contention", "name|mode", "object #", "0" );
		registerEvent( "enq: HW - contention", "name|mode", "table space #", "block" );
		registerEvent( "enq: IA - contention", "name|mode", "0", "0" );
		registerEvent( "enq: ID - contention", "name|mode", "0", "0" );
		registerEvent( "enq: IL - contention", "name|mode", "object #", "0" );
		registerEvent( "enq: IM - contention for blr", "name|mode", "pool #", "0" );
		registerEvent( "enq: IR - contention", "name|mode", "0", "0/1" );
		registerEvent( "enq: IR - contention2", "name|mode", "0", "0/1" );
		registerEvent( "enq: IS - contention", "name|mode", "0", "type" );
		registerEvent( "enq: IT - contention", "name|mode", "object #", "0" );
		registerEvent( "enq: JD - contention", "name|mode", "0", "0" );
		registerEvent( "enq: JI - contention", "name|mode", "view object #", "0" );
		registerEvent( "enq: JQ - contention", "name|mode", "0", "0" );
		registerEvent( "enq: JS - aq sync", "name|mode", "service ID", "queue type" );
		registerEvent( "enq: JS - contention", "name|mode", "service ID", "queue type" );
		registerEvent( "enq: JS - evt notify", "name|mode", "service ID", "queue type" );
		registerEvent( "enq: JS - evtsub add", "name|mode", "service ID", "queue type" );
		registerEvent( "enq: JS - evtsub drop", "name|mode", "service ID", "queue type" );
		registerEvent( "enq: JS - job recov lock", "name|mode", "service ID", "queue type" );
		registerEvent( "enq: JS - job run lock - synchronize", "name|mode", "service ID", "queue type" );
		registerEvent( "enq: JS - q mem clnup lck", "name|mode", "service ID", "queue type" );
		registerEvent( "enq: JS - queue lock", "name|mode", "service ID", "queue type" );
		registerEvent( "enq: JS - sch locl enqs", "name|mode", "service ID", "queue type" );
		registerEvent( "enq: JS - wdw op", "name|mode", "service ID", "queue type" );
		registerEvent( "enq: KM - contention", "name|mode", "type", "type" );
		registerEvent( "enq: KO - fast object checkpoint", "name|mode", "2", "0" );
		registerEvent( "enq: KP - contention", "name|mode", "0", "0" );
		registerEvent( "enq: KQ - access ASM attribution", "name|mode", "group", "entry" );
		registerEvent( "enq: KT - contention", "name|mode", "plan #", "0" );
		registerEvent( "enq: MD - contention", "name|mode", "master object #", "0" );
		registerEvent( "enq: MH - contention", "name|mode", "0", "0" );
		registerEvent( "enq: MK - contention", "name|mode", "0", "0" );
		registerEvent( "enq: ML - contention", "name|mode", "0", "0" );
		registerEvent( "enq: MN - contention", "name|mode", "session ID", "0" );
		registerEvent( "enq: MO - contention", "name|mode", "0", "0" );
		// A label like "0 or file #" is stored whole; its inner spaces survive trimming.
		registerEvent( "enq: MR - contention", "name|mode", "0 or file #", "type" );
		registerEvent( "enq: MS - contention", "name|mode", "master object #", "0" );
		registerEvent( "enq: MW - contention", "name|mode", "Schedule Id", "0" );
		registerEvent( "enq: MX - sync storage server info", "name|mode", "nodeid", "instanceid" );
		registerEvent( "enq: OC - contention", "name|mode", "1", "2" );
		registerEvent( "enq: OD - Serializing DDLs", "name|mode", "object #", "0" );
		registerEvent( "enq: OL - contention", "name|mode", "hash value", "0" );
		registerEvent( "enq: OQ - xsoq*histrecb", "name|mode", "resource id", "0" );
		registerEvent( "enq: OQ - xsoqhiAlloc", "name|mode", "resource id", "0" );
		registerEvent( "enq: OQ - xsoqhiClose", "name|mode", "resource id", "0" );
		registerEvent( "enq: OQ - xsoqhiFlush", "name|mode", "resource id", "0" );
		registerEvent( "enq: OQ - xsoqhistrecb", "name|mode", "resource id", "0" );
		registerEvent( "enq: OW - initialization", "name|mode", "0", "0" );
		registerEvent( "enq: OW - termination", "name|mode", "0", "0" );
		registerEvent( "enq: PD - contention", "name|mode", "property name", "key hash" );
		registerEvent( "enq: PE - contention", "name|mode", "parno", "0" );
		registerEvent( "enq: PF - contention", "name|mode", "0", "0" );
		registerEvent( "enq: PG - contention", "name|mode", "0", "0" );
		registerEvent( "enq: PH - contention", "name|mode", "0", "0" );
		registerEvent( "enq: PI - contention", "name|mode", "operation", "serial #" );
		registerEvent( "enq: PL - contention", "name|mode", "0", "0" );
		registerEvent( "enq: PR - contention", "name|mode", "0", "0" );
		registerEvent( "enq: PS - contention", "name|mode", "instance", "slave ID" );
		registerEvent( "enq: PT - contention", "name|mode", "disk group #", "type" );
		registerEvent( "enq: PV - syncshut", "name|mode", "0", "0" );
		registerEvent( "enq: PV - syncstart", "name|mode", "0", "0" );
		registerEvent( "enq: PW - flush prewarm buffers", "name|mode", "0", "0" );
		registerEvent( "enq: PW - perwarm status in dbw0", "name|mode", "0", "0" );
		registerEvent( "enq: RB - contention", "name|mode", "disk group", "0" );
		registerEvent( "enq: RC - Result Cache: Contention", "name|mode", "chunkNo", "blockNo" );
		registerEvent( "enq: RE - block repair contention", "name|mode", "File Type or File number", "block number" );
		registerEvent( "enq: RF - DG Broker Current File ID", "name|mode", "lock operation", "lock value" );
		registerEvent( "enq: RF - FSFO Observer Heartbeat", "name|mode", "lock operation", "lock value" );
		registerEvent( "enq: RF - RF - Database Automatic Disable", "name|mode", "lock operation", "lock value" );
		registerEvent( "enq: RF - atomicity", "name|mode", "lock operation", "lock value" );
		registerEvent( "enq: RF - new AI", "name|mode", "lock operation", "lock value" );
		registerEvent( "enq: RF - synch: DG Broker metadata", "name|mode", "lock operation", "lock value" );
		registerEvent( "enq: RF - synchronization: aifo master", "name|mode", "lock operation", "lock value" );
		registerEvent( "enq: RF - synchronization: critical ai", "name|mode", "lock operation", "lock value" );
		registerEvent( "enq: RN - contention", "name|mode", "thread number", "log number" );
		registerEvent( "enq: RO - contention", "name|mode", "2", "0" );
		registerEvent( "enq: RO - fast object reuse", "name|mode", "2", "0" );
		registerEvent( "enq: RP - contention", "name|mode", "file #", "1 or block" );
		registerEvent( "enq: RR - contention", "name|mode", "lock#", "not used" );
		registerEvent( "enq: RS - file delete", "name|mode", "record type", "record id" );
		registerEvent( "enq: RS - persist alert level", "name|mode", "record type", "record id" );
		registerEvent( "enq: RS - prevent aging list update", "name|mode", "record type", "record id" );
		registerEvent( "enq: RS - prevent file delete", "name|mode", "record type", "record id" );
		registerEvent( "enq: RS - read alert level", "name|mode", "record type", "record id" );
		registerEvent( "enq: RS - record reuse", "name|mode", "record type", "record id" );
		registerEvent( "enq: RS - write alert level", "name|mode", "record type", "record id" );
		registerEvent( "enq: RT - contention", "name|mode", "redo thread", "type" );
		registerEvent( "enq: RU - contention", "name|mode", "0", "0" );
		registerEvent( "enq: RU - waiting", "name|mode", "0", "0" );
		registerEvent( "enq: RW - MV metadata contention", "name|mode", "table obj#", "0" );
		// Colons inside a label ("disk group #:file #") are ordinary characters here.
		registerEvent( "enq: RX - relocate extent", "name|mode", "disk group #:file #", "virtual extent number" );
		registerEvent( "enq: SB - contention", "name|mode", "0", "0" );
		registerEvent( "enq: SE - contention", "name|mode", "Session-id", "Serial#" );
		registerEvent( "enq: SF - contention", "name|mode", "0", "0" );
		registerEvent( "enq: SH - contention", "name|mode", "0", "0" );
		registerEvent( "enq: SI - contention", "name|mode", "object #", "0" );
		registerEvent( "enq: SJ - Slave Task Cancel", "name|mode", "Slave process id", "task id" );
		registerEvent( "enq: SK - contention", "name|mode", "tablespace #", "dba" );
		registerEvent( "enq: SL - escalate lock", "name|mode", "kdlw lobid first half", "kdlw lobid sec half" );
		registerEvent( "enq: SL - get lock", "name|mode", "kdlw lobid first half", "kdlw lobid sec half" );
		registerEvent( "enq: SL - get lock for undo", "name|mode", "kdlw lobid first half", "kdlw lobid sec half" );
		registerEvent( "enq: SO - contention", "name|mode", "object #", "0" );
		registerEvent( "enq: SQ - contention", "name|mode", "object #", "0" );
		registerEvent( "enq: SR - contention", "name|mode", "operation", "sequence # / apply #" );
		registerEvent( "enq: SS - contention", "name|mode", "tablespace #", "dba" );
		registerEvent( "enq: ST - contention", "name|mode", "0", "0" );
		registerEvent( "enq: SU - contention", "name|mode", "table space #", "0" );
		registerEvent( "enq: SW - contention", "name|mode", "0", "0" );
		registerEvent( "enq: TA - contention", "name|mode", "operation", "undo segment # / other" );
		registerEvent( "enq: TB - SQL Tuning Base Cache Load", "name|mode", "1", "2" );
		registerEvent( "enq: TB - SQL Tuning Base Cache Update", "name|mode", "1", "2" );
		registerEvent( "enq: TC - contention", "name|mode", "checkpoint ID", "0" );
		registerEvent( "enq: TC - contention2", "name|mode", "checkpoint ID", "0" );
		registerEvent( "enq: TD - KTF dump entries", "name|mode", "0", "0" );
		registerEvent( "enq: TE - KTF broadcast", "name|mode", "0", "0" );
		registerEvent( "enq: TF - contention", "name|mode", "tablespace #", "relative file #" );
		registerEvent( "enq: TH - metric threshold evaluation", "name|mode", "0", "0" );
		// Commas inside a label are kept, so "0-MMON, 1-MMON Slave" is stored as a single label,
		// not two.
		registerEvent( "enq: TK - Auto Task Serialization", "name|mode", "0-MMON, 1-MMON Slave", "0" );
		registerEvent( "enq: TK - Auto Task Slave Lockout", "name|mode", "0-MMON, 1-MMON Slave", "0" );
		registerEvent( "enq: TL - contention", "name|mode", "0", "0" );
		registerEvent( "enq: TM - contention", "name|mode", "object #", "table/partition" );
		registerEvent( "enq: TO - contention", "name|mode", "object #", "1" );
		registerEvent( "enq: TQ - DDL contention", "name|mode", "QT_OBJ#", "0" );
		registerEvent( "enq: TQ - DDL-INI contention", "name|mode", "QT_OBJ#", "0" );
		registerEvent( "enq: TQ - INI contention", "name|mode", "QT_OBJ#", "0" );
		registerEvent( "enq: TQ - TM contention", "name|mode", "QT_OBJ#", "0" );
		registerEvent( "enq: TS - contention", "name|mode", "tablespace ID", "dba" );
		registerEvent( "enq: TT - contention", "name|mode", "tablespace ID", "operation" );
		registerEvent( "enq: TW - contention", "name|mode", "0", "operation" );
		// "usn<<16 | slot" is a text label, not an expression evaluated by this class; it is
		// stored with its inner spaces.
		registerEvent( "enq: TX - allocate ITL entry", "name|mode", "usn<<16 | slot", "sequence" );
		registerEvent( "enq: TX - contention", "name|mode", "usn<<16 | slot", "sequence" );
		registerEvent( "enq: TX - index contention", "name|mode", "usn<<16 | slot", "sequence" );
		registerEvent( "enq: TX - row lock contention", "name|mode", "usn<<16 | slot", "sequence" );
		registerEvent( "enq: UL - contention", "name|mode", "id", "0" );
		registerEvent( "enq: US - contention", "name|mode", "undo segment #", "0" );
		registerEvent( "enq: WA - contention", "name|mode", "0", "0" );
		registerEvent( "enq: WF - contention", "name|mode", "0", "0" );
		registerEvent( "enq: WG - delete fso", "name|mode", "kdlw lobid first half", "kdlw lobid sec half" );
		registerEvent( "enq: WG - lock fso", "name|mode", "kdlw lobid first half", "kdlw lobid sec half" );
		registerEvent( "enq: WL - contention", "name|mode", "log # / thread id #", "sequence #" );
		registerEvent( "enq: WM - WLM Plan activation", "name|mode", "0", "0" );
		registerEvent( "enq: WP - contention", "name|mode", "0", "0" );
		registerEvent( "enq: WR - contention", "name|mode", "thread id #", "sequence #" );
		registerEvent( "enq: XH - contention", "name|mode", "0", "0" );
		registerEvent( "enq: XL - fault extent map", "name|mode", "map id", "nothing" );
		registerEvent( "enq: XQ - recovery", "name|mode", "disk group #", "unused" );
		registerEvent( "enq: XQ - relocation", "name|mode", "disk group #", "unused" );
		registerEvent( "enq: XR - database force logging", "name|mode", "operation", "0" );
		registerEvent( "enq: XR - quiesce database", "name|mode", "operation", "0" );
		registerEvent( "enq: XY - contention", "name|mode", "id1", "id2" );
		registerEvent( "enq: ZG - contention", "name|mode", "file group id", "version id" );
		// An entry with no labels, like the others given "", whose name happens to read like a
		// category. It is still registered as a single event with its own number.
		registerEvent( "events in waitclass Other", "", "", "" );
		registerEvent( "extent map load/unlock", "group", "file", "extent" );
		registerEvent( "fbar timer", "sleep time", "failed", "" );
		registerEvent( "flashback buf free by RVWR", "", "", "" );
		registerEvent( "flashback free VI log", "", "", "" );
		registerEvent( "flashback log switch", "", "", "" );
		registerEvent( "free buffer waits", "file#", "block#", "set-id#" );
		registerEvent( "free global transaction table entry", "tries", "", "" );
		registerEvent( "free process state object", "", "", "" );
		// Single-word labels such as "le" are stored as given. The gc entries mix empty and
		// non-empty labels, and getParamName returns "" for the empty ones.
		registerEvent( "gc assume", "le", "", "" );
		registerEvent( "gc block recovery request", "file#", "block#", "class#" );
		registerEvent( "gc buffer busy acquire", "file#", "block#", "class#" );
		registerEvent( "gc buffer busy release", "file#", "block#", "class#" );
		registerEvent( "gc claim", "", "", "" );
		registerEvent( "gc cr block 2-way", "", "", "" );
		registerEvent( "gc cr block 3-way", "", "", "" );
		registerEvent( "gc cr block busy", "", "", "" );
		registerEvent( "gc cr block congested", "", "", "" );
		registerEvent( "gc cr block lost", "", "", "" );
		registerEvent( "gc cr block unknown", "", "", "" );
		registerEvent( "gc cr cancel", "le", "", "" );
		registerEvent( "gc cr disk read", "", "", "" );
		registerEvent( "gc cr disk request", "file#", "block#", "class#" );
		registerEvent( "gc cr failure", "", "", "" );
		registerEvent( "gc cr grant 2-way", "", "", "" );
		registerEvent( "gc cr grant busy", "", "", "" );
		registerEvent( "gc cr grant congested", "", "", "" );
		registerEvent( "gc cr grant unknown", "", "", "" );
		registerEvent( "gc cr multi block request", "file#", "block#", "class#" );
		registerEvent( "gc cr request", "file#", "block#", "class#" );
		registerEvent( "gc current block 2-way", "", "", "" );
		registerEvent( "gc current block 3-way", "", "", "" );
		registerEvent( "gc current block busy", "", "", "" );
		registerEvent( "gc current block congested", "", "", "" );
		registerEvent( "gc current block lost", "", "", "" );
		registerEvent( "gc current block unknown", "", "", "" );
		registerEvent( "gc current cancel", "le", "", "" );
		registerEvent( "gc current grant 2-way", "", "", "" );
		registerEvent( "gc current grant busy", "", "", "" );
		registerEvent( "gc current grant congested", "", "", "" );
		registerEvent( "gc current grant unknown", "", "", "" );
		registerEvent( "gc current multi block request", "file#", "block#", "id#" );
		registerEvent( "gc current request", "file#", "block#", "id#" );
		registerEvent( "gc current retry", "", "", "" );
		registerEvent( "gc current split", "", "", "" );
		registerEvent( "gc domain validation", "file#", "block#", "class#" );
		registerEvent( "gc freelist", "", "", "" );
		registerEvent( "gc object scan", "", "", "" );
		registerEvent( "gc quiesce", "", "", "" );
		registerEvent( "gc recovery free", "", "", "" );
		registerEvent( "gc recovery quiesce", "file#", "block#", "class#" );
		registerEvent( "gc remaster", "file#", "block#", "class#" );
		registerEvent( "gcs ddet enter server mode", "", "", "" );
		registerEvent( "gcs domain validation", "cluinc", "rcvinc", "" );
		registerEvent( "gcs drm freeze begin", "", "", "" );
		registerEvent( "gcs drm freeze in enter server mode", "", "", "" );
		registerEvent( "gcs enter server mode", "", "", "" );
		// The gcs and ges entries that take "waittime" keep their own copies of that label, so
		// forcing one with setParamName changes only that event.
		registerEvent( "gcs log flush sync", "waittime", "poll", "event" );
		registerEvent( "gcs remastering wait for read latch", "", "", "" );
		registerEvent( "gcs remastering wait for write latch", "", "", "" );
		registerEvent( "gcs remote message", "waittime", "poll", "event" );
		registerEvent( "gcs resource directory to be unfrozen", "", "", "" );
		registerEvent( "gcs to be enabled", "", "", "" );
		registerEvent( "ges LMD suspend for testing event", "", "", "" );
		registerEvent( "ges LMD to inherit communication channels", "", "", "" );
		registerEvent( "ges LMD to shutdown", "", "", "" );
		registerEvent( "ges LMON for send queues", "", "", "" );
		// This name has a trailing space too, which must be matched exactly.
		registerEvent( "ges LMON to get to FTDONE ", "", "", "" );
		registerEvent( "ges LMON to join CGS group", "", "", "" );
		registerEvent( "ges RMS0 retry add redo log", "", "", "" );
		registerEvent( "ges cached resource cleanup", "waittime", "", "" );
		registerEvent( "ges cancel", "", "", "" );
		registerEvent( "ges cgs registration", "where", "", "" );
		registerEvent( "ges enter server mode", "", "", "" );
		registerEvent( "ges generic event", "", "", "" );
		registerEvent( "ges global resource directory to be frozen", "", "", "" );
		// The first label "type|mode|where" keeps both pipes, because no splitting happens on
		// registration.
		registerEvent( "ges inquiry response", "type|mode|where", "id1", "id2" );
		registerEvent( "ges lmd and pmon to attach", "", "", "" );
		registerEvent( "ges lmd/lmses to freeze in rcfg - mrcvr", "", "", "" );
		registerEvent( "ges lmd/lmses to unfreeze in rcfg - mrcvr", "", "", "" );
		registerEvent( "ges master to get established for SCN op", "", "", "" );
		registerEvent( "ges performance test completion", "", "", "" );
		registerEvent( "ges pmon to exit", "", "", "" );
		registerEvent( "ges process with outstanding i/o", "pid", "", "" );
		registerEvent( "ges reconfiguration to start", "", "", "" );
		registerEvent( "ges remote message", "waittime", "loop", "p3" );
		registerEvent( "ges resource cleanout during enqueue open", "", "", "" );
		registerEvent( "ges resource cleanout during enqueue open-cvt", "", "", "" );
		registerEvent( "ges resource directory to be unfrozen", "", "", "" );
		registerEvent( "ges retry query node", "", "", "" );
		registerEvent( "ges reusing os pid", "pid", "count", "" );
		registerEvent( "ges user error", "error", "", "" );
		registerEvent( "ges wait for lmon to be ready", "", "", "" );
		registerEvent( "ges1 LMON to wake up LMD - mrcvr", "", "", "" );
		registerEvent( "ges2 LMON to wake up LMD - mrcvr", "", "", "" );
		registerEvent( "ges2 LMON to wake up lms - mrcvr 2", "", "", "" );
		registerEvent( "ges2 LMON to wake up lms - mrcvr 3", "", "", "" );
		registerEvent( "ges2 proc latch in rm latch get 1", "", "", "" );
		registerEvent( "ges2 proc latch in rm latch get 2", "", "", "" );
		registerEvent( "global cache busy", "group", "file#", "block#" );
		registerEvent( "global enqueue expand wait", "", "", "" );
		registerEvent( "i/o slave wait", "msg ptr", "", "" );
		registerEvent( "imm op", "msg ptr", "", "" );
		registerEvent( "inactive session", "session#", "waited", "instance|serial" );
		registerEvent( "inactive transaction branch", "branch#", "waited", "" );
		registerEvent( "index (re)build online cleanup", "object", "mode", "wait" );
		registerEvent( "index (re)build online merge", "object", "mode", "wait" );
		registerEvent( "index (re)build online start", "object", "mode", "wait" );
		registerEvent( "index block split", "rootdba", "level", "childdba" );
		registerEvent( "instance state change", "layer", "value", "waited" );
		registerEvent( "io done", "msg ptr", "", "" );
		registerEvent( "job scheduler coordinator slave wait", "", "", "" );
		registerEvent( "jobq slave TJ process wait", "", "", "" );
		registerEvent( "jobq slave shutdown wait", "", "", "" );
		registerEvent( "jobq slave wait", "", "", "" );
		// Many one-word names follow. Each becomes a map key as written and takes the next number
		// in order.
		registerEvent( "kcbzps", "", "", "" );
		registerEvent( "kcrrrcp", "", "", "" );
		registerEvent( "kdblil wait before retrying ORA-54", "", "", "" );
		registerEvent( "kdic_do_merge", "", "", "" );
		registerEvent( "kfcl: instance recovery", "group", "obj#", "block#" );
		registerEvent( "kfk: async disk IO", "count", "intr", "timeout" );
		registerEvent( "kgltwait", "", "", "" );
		registerEvent( "kjbdomalc allocate recovery domain - retry", "", "", "" );
		registerEvent( "kjbdrmcvtq lmon drm quiesce: ping completion", "", "", "" );
		registerEvent( "kjbopen wait for recovery domain attach", "", "", "" );
		registerEvent( "kjctcisnd: Queue/Send client message", "", "", "" );
		registerEvent( "kjctssqmg: quick message send wait", "", "", "" );
		registerEvent( "kjudomatt wait for recovery domain attach", "", "", "" );
		registerEvent( "kjudomdet wait for recovery domain detach", "", "", "" );
		registerEvent( "kjxgrtest", "", "", "" );
		registerEvent( "kkdlgon", "", "", "" );
		registerEvent( "kkdlhpon", "", "", "" );
		registerEvent( "kkdlsipon", "", "", "" );
		registerEvent( "kksfbc child completion", "", "", "" );
		registerEvent( "kksfbc research", "", "", "" );
		registerEvent( "kkshgnc reloop", "", "", "" );
		registerEvent( "kksscl hash split", "", "", "" );
		registerEvent( "knpc_acwm_AwaitChangedWaterMark", "", "", "" );
		registerEvent( "knpc_anq_AwaitNonemptyQueue", "", "", "" );
		registerEvent( "knpsmai", "", "", "" );
		registerEvent( "kpodplck wait before retrying ORA-54", "", "", "" );
		registerEvent( "ksbcic", "", "", "" );
		registerEvent( "ksbsrv", "", "", "" );
		registerEvent( "ksdxexeother", "", "", "" );
		registerEvent( "ksdxexeotherwait", "", "", "" );
		registerEvent( "ksfd: async disk IO", "count", "intr", "timeout" );
		registerEvent( "ksim generic wait event", "where", "wait_count", "" );
		// These three entries set literal "p1", "p2", "p3" labels, so getParamName returns those
		// strings for paramNum 1 to 3.
		registerEvent( "kslwait unit test event 1", "p1", "p2", "p3" );
		registerEvent( "kslwait unit test event 2", "p1", "p2", "p3" );
		registerEvent( "kslwait unit test event 3", "p1", "p2", "p3" );
		registerEvent( "ksv slave avail wait", "", "", "" );
		registerEvent( "ksxr poll remote instances", "", "", "" );
		registerEvent( "ksxr wait for mount shared", "", "", "" );
		registerEvent( "ktfbtgex", "tsn", "", "" );
		registerEvent( "ktm: instance recovery", "undo segment#", "", "" );
		registerEvent( "ktsambl", "", "", "" );
		registerEvent( "kttm2d", "", "", "" );
		registerEvent( "kupp process wait", "", "", "" );
		// The label for the first parameter is a full phrase. Labels may be any text, and only the
		// surrounding whitespace is removed.
		registerEvent( "kxfxse", "kxfxse debug wait: stalling for slave 0", "", "" );
		registerEvent( "kxfxsp", "kxfxsp debug wait: stalling for slave 0", "", "" );
		registerEvent( "latch activity", "address", "number", "process#" );
		// The latch entries share "address", "number", "tries". Each registration still creates a
		// separate WaitEvent, which is why attribution and block index can be changed for one
		// latch event without touching the rest.
		registerEvent( "latch free", "address", "number", "tries" );
		registerEvent( "latch: Change Notification Hash table latch", "address", "number", "tries" );
		registerEvent( "latch: In memory undo latch", "address", "number", "tries" );
		registerEvent( "latch: MQL Tracking Latch", "address", "number", "tries" );
		registerEvent( "latch: Undo Hint Latch", "address", "number", "tries" );
		registerEvent( "latch: cache buffer handles", "address", "number", "tries" );
		registerEvent( "latch: cache buffers chains", "address", "number", "tries" );
		registerEvent( "latch: cache buffers lru chain", "address", "number", "tries" );
		registerEvent( "latch: change notification client cache latch", "address", "number", "tries" );
		registerEvent( "latch: checkpoint queue latch", "address", "number", "tries" );
		registerEvent( "latch: enqueue hash chains", "address", "number", "tries" );
		registerEvent( "latch: gc element", "address", "number", "tries" );
		registerEvent( "latch: gcs resource hash", "address", "number", "tries" );
		registerEvent( "latch: ges resource hash list", "address", "number", "tries" );
		registerEvent( "latch: lob segment dispenser latch", "address", "number", "tries" );
		registerEvent( "latch: lob segment hash table latch", "address", "number", "tries" );
		registerEvent( "latch: lob segment query latch", "address", "number", "tries" );
		registerEvent( "latch: messages", "address", "number", "tries" );
		registerEvent( "latch: object queue header operation", "address", "number", "tries" );
		registerEvent( "latch: parallel query alloc buffer", "address", "number", "tries" );
		registerEvent( "latch: redo allocation", "address", "number", "tries" );
		registerEvent( "latch: redo copy", "address", "number", "tries" );
		registerEvent( "latch: redo writing", "address", "number", "tries" );
		registerEvent( "latch: row cache objects", "address", "number", "tries" );
		registerEvent( "latch: session allocation", "address", "number", "tries" );
		registerEvent( "latch: shared pool", "address", "number", "tries" );
		registerEvent( "latch: undo global data", "address", "number", "tries" );
		registerEvent( "latch: virtual circuit queues", "address", "number", "tries" );
		// Labels like "100*mask+namespace" are plain text and are never evaluated.
		registerEvent( "library cache load lock", "object address", "lock address", "100*mask+namespace" );
		registerEvent( "library cache lock", "handle address", "lock address", "100*mode+namespace" );
		registerEvent( "library cache pin", "handle address", "pin address", "100*mode+namespace" );
		// Single-space labels trim to empty, the same as "" entries.
		registerEvent( "library cache revalidation", " ", " ", " " );
		registerEvent( "library cache shutdown", " ", " ", " " );
		registerEvent( "library cache: mutex S", "idn", "value", "where" );
		registerEvent( "library cache: mutex X", "idn", "value", "where" );
		registerEvent( "listen endpoint status", "end-point#", "status", "" );
		registerEvent( "lms flush message acks", "loc", "tries", "" );
		registerEvent( "local write wait", "file#", "block#", "" );
		registerEvent( "lock close", "group", "lms#", "" );
		registerEvent( "lock deadlock retry", "", "", "" );
		registerEvent( "lock escalate retry", "", "", "" );
		registerEvent( "lock release pending", "group", "file#", "block#" );
		registerEvent( "lock remastering", "", "", "" );
		registerEvent( "log buffer space", "", "", "" );
		registerEvent( "log file parallel write", "files", "blocks", "requests" );
		registerEvent( "log file sequential read", "log#", "block#", "blocks" );
		registerEvent( "log file single write", "log#", "block#", "blocks" );
		registerEvent( "log file switch (archiving needed)", "", "", "" );
		registerEvent( "log file switch (checkpoint incomplete)", "", "", "" );
		registerEvent( "log file switch (clearing log file)", "", "", "" );
		registerEvent( "log file switch (private strand flush incomplete)", "", "", "" );
		registerEvent( "log file switch completion", "", "", "" );
		registerEvent( "log file sync", "buffer#", "", "" );
		registerEvent( "log switch/archive", "thread#", "", "" );
		registerEvent( "log write(even)", "group#", "", "" );
		registerEvent( "log write(odd)", "group#", "", "" );
		registerEvent( "logout restrictor", "", "", "" );
		registerEvent( "master exit", "alive slaves", "", "" );
		registerEvent( "multiple dbwriter suspend/resume for file offline", "", "", "" );
		registerEvent( "name-service call wait", "waittime", "", "" );
		registerEvent( "no free buffers", "group#", "obj#", "block#" );
		registerEvent( "no free locks", "", "", "" );
		registerEvent( "null event", "", "", "" );
		registerEvent( "opishd", "", "", "" );
		registerEvent( "optimizer stats update retry", "", "", "" );
		registerEvent( "os thread startup", "", "", "" );
		registerEvent( "parallel recovery change buffer free", "", "", "" );
		registerEvent( "parallel recovery control message reply", "", "", "" );
		registerEvent( "parallel recovery coord send blocked", "", "", "" );
		registerEvent( "parallel recovery coord wait for reply", "", "", "" );
		registerEvent( "parallel recovery coordinator waits for slave cleanup", "", "", "" );
		registerEvent( "parallel recovery read buffer free", "", "", "" );
		registerEvent( "parallel recovery slave idle wait", "", "", "" );
		registerEvent( "parallel recovery slave next change", "", "", "" );
		registerEvent( "parallel recovery slave wait for change", "", "", "" );
		registerEvent( "pending global transaction(s)", "scans", "", "" );
		registerEvent( "pi renounce write complete", "file#", "block#", "" );
		registerEvent( "pipe get", "handle address", "buffer length", "timeout" );
		registerEvent( "pipe put", "handle address", "record length", "timeout" );
		registerEvent( "pmon timer", "duration", "", "" );
		registerEvent( "pool server timer", "sleep time", "", "" );
		registerEvent( "prewarm transfer retry", "", "", "" );
		registerEvent( "prior spawner clean up", "process_pid", "process_sno", "" );
		registerEvent( "process shutdown", "type", "process#", "waited" );
		registerEvent( "process startup", "type", "process#", "waited" );
		registerEvent( "process terminate", "", "", "" );
		registerEvent( "qerex_gdml", "", "", "" );
		registerEvent( "queue slave messages", "", "", "" );
		registerEvent( "rdbms ipc message", "timeout", "", "" );
		registerEvent( "rdbms ipc message block", "", "", "" );
		registerEvent( "rdbms ipc reply", "from_process", "timeout", "" );
		registerEvent( "read by other session", "file#", "block#", "class#" );
		registerEvent( "readable standby redo apply remastering", "", "", "" );
		registerEvent( "recovery area: computing applied logs", "", "", "" );
		registerEvent( "recovery area: computing backed up files", "", "", "" );
		registerEvent( "recovery area: computing dropped files", "", "", "" );
		registerEvent( "recovery area: computing obsolete files", "", "", "" );
		registerEvent( "recovery buffer pinned", "file#", "block#", "" );
		registerEvent( "recovery read", "", "", "" );
		registerEvent( "reliable message", "channel context", "channel handle", "broadcast message" );
		registerEvent( "remote db file read", "clientid", "count", "intr" );
		registerEvent( "remote db file write", "clientid", "count", "intr" );
		registerEvent( "remote db operation", "clientid", "operation", "timeout" );
		// Mixed labels: "location" for the first, then single spaces that trim to empty, so
		// getParamName(n, 2) and (n, 3) return "" here.
		registerEvent( "resmgr:I/O prioritization", "location", " ", " " );
		registerEvent( "resmgr:become active", "location", " ", " " );
		registerEvent( "resmgr:cpu quantum", "location", " ", " " );
		registerEvent( "resmgr:internal state change", "location", " ", " " );
		registerEvent( "resmgr:internal state cleanup", "location", " ", " " );
		registerEvent( "resmgr:sessions to exit", "location", " ", " " );
		registerEvent( "retry contact SCN lock master", "", "", "" );
		registerEvent( "rollback operations active", "operation count", "", "" );
		registerEvent( "rollback operations block full", "max operations", "", "" );
		registerEvent( "rolling migration: cluster quiesce", "location", "waits", "" );
		registerEvent( "row cache lock", "cache id", "mode", "request" );
		registerEvent( "row cache read", "cache id", "address", "times" );
		registerEvent( "secondary event", "event #", "wait time", "" );
		registerEvent( "securefile direct-read completion", "", "", "" );
		registerEvent( "securefile direct-write completion", "", "", "" );
		registerEvent( "select wait", "", "", "" );
		registerEvent( "set director factor wait", "", "", "" );
		registerEvent( "simulated log write delay", "", "", "" );
		registerEvent( "single-task message", "", "", "" );
		registerEvent( "slave exit", "nalive", "sleeptime", "loop" );
		registerEvent( "smon timer", "sleep time", "failed", "" );
		registerEvent( "sort segment request", "", "", "" );
		registerEvent( "standby query scn advance", "", "", "" );
		registerEvent( "statement suspended, wait error to be cleared", "", "", "" );
		registerEvent( "storage device registration", "", "", "" );
		registerEvent( "switch logfile command", "", "", "" );
		registerEvent( "switch undo - offline", "", "", "" );
		registerEvent( "test long ops", "", "", "" );
		// "undo seg#|slot#" is kept as one label with its inner pipe.
		registerEvent( "transaction", "undo seg#|slot#", "wrap#", "count" );
		registerEvent( "tsm with timeout", "", "", "" );
		registerEvent( "txn to complete", "", "", "" );
		registerEvent( "unbound tx", "", "", "" );
		registerEvent( "undo segment extension", "segment#", "", "" );
		registerEvent( "undo segment recovery", "segment#", "tx flags", "" );
		registerEvent( "undo segment tx slot", "segment#", "", "" );
		registerEvent( "undo_retention publish retry", "where", "retry_count", "" );
		registerEvent( "unspecified wait event", "", "", "" );
		registerEvent( "virtual circuit status", "circuit#", "status", "" );
		registerEvent( "wait active processes", "", "", "" );
		registerEvent( "wait for EMON to process ntfns", "", "", "" );
		registerEvent( "wait for EMON to spawn", "", "", "" );
		registerEvent( "wait for FMON to come up", "", "", "" );
		registerEvent( "wait for IMR CSS join retry", "retry count", "", "" );
		registerEvent( "wait for MTTR advisory state object", "", "", "" );
		registerEvent( "wait for a paralle reco to abort", "", "", "" );
		registerEvent( "wait for a undo record", "", "", "" );
		registerEvent( "wait for another txn - rollback to savepoint", "", "", "" );
		registerEvent( "wait for another txn - txn abort", "", "", "" );
		registerEvent( "wait for another txn - undo rcv abort", "", "", "" );
		registerEvent( "wait for assert messages to be sent", "", "", "" );
		registerEvent( "wait for change", "", "", "" );
		registerEvent( "wait for kkpo ref-partitioning *TEST EVENT*", "where", "", "" );
		registerEvent( "wait for master scn", "waittime", "startscn", "ackscn" );
		registerEvent( "wait for membership synchronization", "", "", "" );
		registerEvent( "wait for message ack", "", "", "" );
		registerEvent( "wait for possible quiesce finish", "", "", "" );
		registerEvent( "wait for record update", "", "", "" );
		registerEvent( "wait for rr lock release", "", "", "" );
		registerEvent( "wait for scn ack", "pending_nd", "scnwrp", "scnbas" );
		registerEvent( "wait for split-brain resolution", "", "", "" );
		registerEvent( "wait for stopper event to be increased", "", "", "" );
		registerEvent( "wait for sync ack", "cluinc", "pending_nd", "" );
		registerEvent( "wait for tmc2 to complete", "", "", "" );
		registerEvent( "wait for unread message on broadcast channel", "channel context", "channel handle", "" );
		registerEvent( "wait for unread message on multiple broadcast channels", "channel context", "channel handle count", "" );
		registerEvent( "wait for verification ack", "cluinc", "pending_insts", "" );
		registerEvent( "wait for votes", "", "", "" );
		registerEvent( "wait list latch activity", "address", "number", "process#" );
		registerEvent( "wait list latch free", "address", "number", "tries" );
		// Single-space labels again, trimmed to empty strings at registration.
		registerEvent( "waiting to get CAS latch", " ", " ", " " );
		registerEvent( "waiting to get RM CAS latch", " ", " ", " " );
		registerEvent( "watchdog main loop", "", "", "" );
		registerEvent( "write complete waits", "file#", "block#", "" );
		registerEvent( "writes stopped by instance recovery or database suspension", "by thread#", "our thread#", "" );
		// Last static registration: "xdb schema cache initialization" gets number 958. After the
		// initializer, eventCount is 959, so the next name added by getEventNumber gets 959.
		registerEvent( "xdb schema cache initialization", "", "", "" );
	}

	/**
	 * Returns the number for a name and registers the name first if it is unknown. Example: with
	 * 959 events, an unknown name gets 959 and a warning is printed, and eventCount becomes 960. A
	 * second call with the same name finds it and prints nothing. A null name is also registered,
	 * since HashMap accepts a null key.
	 */
	public static short getEventNumber( String name )
	{
		// Lookup by exact String.equals. Names that differ only in case or in whitespace count as
		// new events.
		if( eventNumbersByName.get( name ) == null )
		{
			// Registers the unknown name with empty labels and the default attribution and block
			// index of 1 and 0. After this, the lookup below is sure to find the name, unless the
			// array is already full, in which case registerEvent throws first.
			registerEvent( name, "", "", "" );
			System.out.println( "warning: unknown event '" + name + "' added to EventMap (with no param name infos and ATTRIBUTION_FORWARD)." );
		}

		// Unboxes the stored Short. Because every value in the map is a Short put there by
		// registerEvent, the cast always holds.
		return (( Short ) eventNumbersByName.get( name )).shortValue();
	}

	/**
	 * Returns the entry for a number. It is the shared path for every static accessor below, so
	 * all of them throw the same RuntimeException for bad numbers.
	 */
	public static WaitEvent getEvent( short eventNum )
	{
		// The check uses eventCount rather than the array length, so null slots past the last
		// registered entry are rejected. Example: with 959 events, 958 is accepted and 959 and -1
		// throw.
		if( eventNum < 0 || eventNum >= eventCount )
			throw new RuntimeException( "no such eventNum=" + eventNum );

		return eventsByNumber[eventNum];
	}

	/**
	 * Name of an event by number, returned as registered, trailing spaces included.
	 */
	public static String getName( short eventNum )
	{
		return getEvent( eventNum ).name;
	}

	/**
	 * Attribution code of an event: 1 unless setAttribution has changed it.
	 */
	public static int getAttribution( short eventNum )
	{
		return getEvent( eventNum ).attribution;
	}

	/**
	 * Block parameter index of an event: 0 unless setBlockParamIndex has changed it.
	 */
	public static int getBlockParamIndex( short eventNum )
	{
		return getEvent( eventNum ).blockParamIndex;
	}

	/**
	 * Returns the label for parameter 1, 2 or 3 of an event. paramNum is checked before the event,
	 * so an invalid paramNum throws "no such paramNum" without ever checking eventNum. A bad
	 * eventNum with a valid paramNum throws from getEvent. The result is "" for labels registered
	 * as empty or a single space.
	 */
	public static String getParamName( short eventNum, int paramNum )
	{
		if( paramNum == 1 )
			return getEvent( eventNum ).param1Name;
		else if( paramNum == 2 )
			return getEvent( eventNum ).param2Name;
		else if( paramNum == 3 )
			return getEvent( eventNum ).param3Name;
		else
			throw new RuntimeException( "no such paramNum=" + paramNum );
	}

	/**
	 * Replaces one parameter label on this entry and rebuilds its char array from the new text.
	 * Unlike registerEvent, it stores paramName without trimming, so surrounding spaces are kept.
	 * A null paramName throws NullPointerException at toCharArray before any field changes. The
	 * change is printed each time, even when the label is unchanged.
	 */
	public final void setParamName( int paramNum, String paramName )
	{
		// The array is built before the branch, so a paramNum outside 1 to 3 still converts the
		// string and then throws without changing any field.
		char[] chars = paramName.toCharArray();
		if( paramNum == 1 )
		{
			this.param1Name = paramName;
			this.param1Chars = chars;
		}
		else if( paramNum == 2 )
		{
			this.param2Name = paramName;
			this.param2Chars = chars;
		}
		else if( paramNum == 3 )
		{
			this.param3Name = paramName;
			this.param3Chars = chars;
		}
		else
			throw new RuntimeException( "no such paramNum=" + paramNum );

		// Printed only after a successful update. Invalid paramNum values throw before reaching
		// this line.
		System.out.println( "event '" + name + "' : param P" + paramNum + " name forced to '" + paramName + "'" );
	}

	/**
	 * Sets the attribution code of a registered event by name. It returns false and changes
	 * nothing for an unknown name; unlike getEventNumber, it never registers one. attributionName
	 * is used only in the printed message.
	 */
	public static boolean setAttribution( String name, int attribution, String attributionName )
	{
		Short eventNumber;

		// Map lookup by exact name. A null result means the name was never registered.
		if( ( eventNumber = ( Short ) eventNumbersByName.get( name ) ) == null )
			return false;

		// The number came from the map, so it is below eventCount and getEvent cannot throw here.
		WaitEvent event = getEvent( eventNumber.shortValue() );
		// Writes and prints only on a real change, so repeating the same setting is silent, though
		// it still returns true.
		if( event.attribution != attribution )
		{
			event.attribution = attribution;
			System.out.println( "event '" + name + "' : changed attribution to '" + attributionName + "'" );
		}
		return true;
	}

	/**
	 * Sets the block parameter index of a registered event by name, with the same rules as
	 * setAttribution. Unknown names return false and are not registered. paramName only labels the
	 * printed message, and the index is stored without any range check.
	 */
	public static boolean setBlockParamIndex( String name, int blockParamIndex, String paramName )
	{
		Short eventNumber;

		if( ( eventNumber = ( Short ) eventNumbersByName.get( name ) ) == null )
			return false;

		WaitEvent event = getEvent( eventNumber.shortValue() );
		// Stores and prints only when the value differs from the current one. The method returns
		// true in either case.
		if( event.blockParamIndex != blockParamIndex )
		{
			event.blockParamIndex = blockParamIndex;
			System.out.println( "event '" + name + "' : changed physical block parameter name to '" + paramName + "'" );
		}
		return true;
	}

	/**
	 * Creates one entry and assigns it the next number. The array slot, the map entry and the
	 * increment must happen in this order: the new number is the current eventCount, and getEvent
	 * only accepts numbers below the count. Labels are trimmed, so " " becomes "", but the name is
	 * stored untouched. A null label throws NullPointerException at trim before anything is
	 * stored.
	 */
	private static void registerEvent( String name, String param1, String param2, String param3 )
	{
		WaitEvent event = new WaitEvent();
		event.name = name;
		event.param1Name = param1.trim();
		event.param1Chars = event.param1Name.toCharArray();
		event.param2Name = param2.trim();
		event.param2Chars = event.param2Name.toCharArray();
		event.param3Name = param3.trim();
		event.param3Chars = event.param3Name.toCharArray();
		// Every new entry starts with attribution 1, whether it comes from the static list or from
		// an unknown name seen by getEventNumber. Only setAttribution changes it later.
		event.attribution = 1;
		event.blockParamIndex = 0;

		// Throws ArrayIndexOutOfBoundsException once eventCount reaches 2048. Because this comes
		// before the map update, a failed registration leaves both the map and the count
		// unchanged.
		eventsByNumber[eventCount] = event;
		// Overwrites any earlier mapping for the same name. The map then points at the new number,
		// and the old entry can only be reached through its old number.
		eventNumbersByName.put( name, new Short( eventCount ) );
		eventCount++;
	}

}
