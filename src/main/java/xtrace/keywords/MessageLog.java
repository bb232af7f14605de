/*
 * Console message helpers: show prints at once, while add collects messages into one static list
 * shared by all callers, and getMessages returns them as an array in insertion order. Nothing here
 * removes messages from the list.
 */
package xtrace.keywords;

import java.util.LinkedList;
import java.util.List;

public final class MessageLog {

    // -- STATIC FIELDS ------------------------------------------------------------------------

    private static List messages = new LinkedList();

    // -- STATIC FUNCTIONS ---------------------------------------------------------------------

    public static void show(final String message) {

        System.out.println(message);

    }

    public static void add(final String message) {

        messages.add(message);

    }

    public static String[] getMessages() {

        // Returns a new array each call, so later adds do not change an array already returned.
        return (String[])messages.toArray( new String[messages.size()] );

    }

}
