/*
 * Builds a table of display names for bound SQL ids, one per bound statement index. The
 * constructor loads an optional map file, replaces each bound id the file names, then rejects the
 * result if two indices would show the same display id. Without the map file every display id
 * equals its bound id.
 */
package xtrace.gui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

import xtrace.OutputFileNames;
import xtrace.trace.SessionStore;

/**
 * <p>Maps bound sql ids to display sql ids.
 *
  */

public final class SqlIdMap {

    /**
     * <p>Display identifiers.
     */

    final String[] displayIds;

    /**
     * <p>Loads, validates and composes the map.
     */

    public SqlIdMap(final SessionStore statements) {
        // Indices run from 0 to rowCount inclusive, e.g. rowCount 3 gives four entries 0..3.
        final int size = statements.boundIndex.rowCount() + 1;
        displayIds = new String[size];
        final Map map = loadMapFile();
        for (int i = 0; i < size; i++) {
            final String sqlId = statements.boundAt(i).bsqlId;
            displayIds[i] = sqlId;
            // A null map means the file was absent, so the bound ids stand unchanged.
            if (map != null) {
                final String replacement;
                if ((replacement = (String)map.get(sqlId)) != null) {
                    System.out.println("+ displaying bound sqlid " + sqlId + " as " + replacement + " ");
                    displayIds[i] = replacement;
                }
            }
        }
        // Each display id maps to its index as text; put returns the earlier index on a clash,
        // e.g. ids at 2 and 5 both shown as :A make the put at 5 return 2, which is parsed back to
        // report both bound ids.
        final Map verifyMap = new HashMap(size);
        for (int i = 0;i < size;i++) {
            final String collision;
            if ((collision = (String)verifyMap.put(displayIds[i],"" + i)) != null) {
                final String collidingSqlId = statements.boundAt(Integer.parseInt(collision)).bsqlId;
                final String sqlId = statements.boundAt(i).bsqlId;
                throw new RuntimeException("ambiguous sqlid map : original bound sql id " +
                        collidingSqlId + " (:" + collision + ")" + " and " +
                        sqlId + " (:" + i + ") map to the same display sql id '" + displayIds[i] + "'");
            }
        }
    }

    private static Map loadMapFile() {
        final String sqliMapFileName = OutputFileNames.getSqlIdMapPath();
        if (!new File(sqliMapFileName).exists()) {
            System.out.println("not mapping sqlids - sqlid map file '" + sqliMapFileName + "' not found");
            return null;
        }
        System.out.println("mapping sqlid using map in file '" + sqliMapFileName + "'");
        final Map result = new HashMap();
        final File mapFile = new File(sqliMapFileName);
        final BufferedReader reader;
        try {
            reader = new BufferedReader(new FileReader(mapFile));
        } catch (Exception x) {
            throw new RuntimeException("while opening sqlid map file '" + sqliMapFileName + "'", x);
        }
        // Every bound id must have the same length as this sample id and start with a colon.
        final int reqLength = ":dec1COLA8D4K9RPW".length();
        for (;;) {
            final String s;
            try {
                s = reader.readLine();
            } catch (Exception x) {
                throw new RuntimeException("while reading sqlid map file '" + sqliMapFileName + "'", x);
            }
            if (s == null) break;
            final String line = s.trim();
            // Lines are trimmed first; blank lines and lines starting with # are skipped.
            if (line.length() == 0 || line.charAt(0) == '#') continue;
            final int ap;
            // The last => splits the line, e.g. :a :b => :X maps both :a and :b to :X.
            if ((ap = line.lastIndexOf("=>")) < 0)
                throw new RuntimeException("invalid line '" + s + "' in sqlid map file '" + sqliMapFileName + "' : no arrow");
            final String boundSqlIds = line.substring(0, ap).trim();
            final String newDisplayId = line.substring(ap + 2).trim();
            // The display id needs a leading colon and at least one more character.
            if (newDisplayId.length() < 2 || newDisplayId.charAt(0) != ':')
                throw new RuntimeException("invalid line '" + s + "' in sqlid map file '" + sqliMapFileName
                        + "' : display sqlId " + newDisplayId + " does not start with : or too short");
            // Splitting on single whitespace characters yields empty tokens for runs of blanks;
            // those are skipped below.
            final String[] sqlIds = boundSqlIds.split("\\s");
            for (int i = 0; i < sqlIds.length; i++) {
                final String sqlId = sqlIds[i].trim();
                if (sqlId.length() == 0) continue;
                if (sqlId.length() != reqLength || sqlId.charAt(0) != ':')
                    throw new RuntimeException("invalid line '" + s + "' in sqlid map file '" + sqliMapFileName
                            + "' : not a bound sql id = '" + sqlId + "'");
                // A bound id may appear only once in the whole file, even with the same display
                // id.
                if (result.put(sqlId,newDisplayId) != null)
                    throw new RuntimeException("invalid line '" + s + "' in sqlid map file '" + sqliMapFileName
                            + "' : sqlid '" + sqlId + "' duplicated with previous one ");
            }
        }
        try {
            reader.close();
        } catch (Exception x) {
            throw new RuntimeException("while closing sqlid map file '" + sqliMapFileName + "'",x);
        }
        return result;
    }

}
