/*
 * Gives access to an archive RowTable, to archives by index and to Record items by index.
 */
package xtrace.trace;

interface Source {

    RowTable openArchive();

    RowTable archiveAt(int index);

    Record itemAt(int index);

}
