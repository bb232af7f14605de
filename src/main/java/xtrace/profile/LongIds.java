package xtrace.profile;

/**
 * A long id holds a single-bit type flag in the upper 32 bits and a sequence in the lower 32. For
 * example, 4294967296L * 8 + 5 = 0x800000005 has type 0x800000000 ("EXEC ") and sequence 5.
 */
public final class LongIds {
    /**
     * Static buffers reused on every call; describe and describeAll are synchronized, so callers on
     * several threads take turns. describeAll builds in listBuffer while describe uses nameBuffer,
     * so the nested call leaves the list intact.
     */
    private static final StringBuilder nameBuffer = new StringBuilder(20);
    private static final StringBuilder listBuffer = new StringBuilder(20);

    /**
     * Get the type of a long id
     *
     * @param longId id to obtain the type of
     */
    public static long typeOf(final long longId) {
        // The flag stays shifted: compare the result with values like 0x800000000L, not 8.
        return longId & 0xFFFFFFFF00000000L;
    }

    /**
     * Get the sequential of a long id
     *
     * @param longId id to obtain the sequential of
     */
    public static int sequenceOf(final long longId) {
        // Keeps the low 32 bits; a sequence of 2^31 or more comes back negative.
        return (int) longId;
    }

    // ------------------------------------------------- Name

    /**
     * Get the short name of a long id's type
     *
     * @param longId id to obtain the short name of
     */
    public static String typeName(final long longId) {
        // Only exact single-flag values match. An id with no type bits, or with several, reaches
        // the throw.
        final long type = longId & 0xFFFFFFFF00000000L;
        if (type == 0x100000000L) {
            return "ROOT ";
        }
        if (type == 0x200000000L) {
            return "PAERR";
        }
        if (type == 0x400000000L) {
            return "PARSE";
        }
        if (type == 0x800000000L) {
            return "EXEC ";
        }
        if (type == 0x1000000000L) {
            return "FETCH";
        }
        if (type == 0x2000000000L) {
            return "CLOSE";
        }
        if (type == 0x4000000000L) {
            return "WAIT ";
        }
        if (type == 0x8000000000L) {
            return "VCALL";
        }
        if (type == 0x10000000000L) {
            return "CPU  ";
        }
        if (type == 0x20000000000L) {
            return "CON  ";
        }
        if (type == 0x40000000000L) {
            return "CUR  ";
        }
        if (type == 0x80000000000L) {
            return "UNACC DUR";
        }
        if (type == 0x100000000000L) {
            return "UNACC PHY";
        }
        if (type == 0x200000000000L) {
            return "UNACC CON";
        }
        if (type == 0x400000000000L) {
            return "UNACC CUR";
        }
        if (type == 0x800000000000L) {
            return "RPC CALL";
        }
        if (type == 0x1000000000000L) {
            return "RPC EXEC";
        }
        if (type == 0x2000000000000L) {
            return "UNMAP";
        }
        if (type == 0x4000000000000L) {
            return "SORT UNMAP";
        }
        throw new RuntimeException("unknown longId type=" + Long.toHexString(type));
    }

    /**
     * Get a description of a long id's type
     *
     * @param longId id to obtain the description of
     */
    public static String typeDescription(final long longId) {
        final long type = longId & 0xFFFFFFFF00000000L;
        if (type == 0x100000000L) {
            return "client";
        }
        if (type == 0x200000000L) {
            return "parse error";
        }
        if (type == 0x400000000L) {
            return "parse";
        }
        if (type == 0x800000000L) {
            return "exec";
        }
        if (type == 0x1000000000L) {
            return "fetch";
        }
        if (type == 0x2000000000L) {
            return "close";
        }
        if (type == 0x4000000000L) {
            return "wait";
        }
        if (type == 0x8000000000L) {
            return "virtual call";
        }
        if (type == 0x10000000000L) {
            return "self cpu != 0";
        }
        if (type == 0x20000000000L) {
            return "self consistent gets != 0";
        }
        if (type == 0x40000000000L) {
            return "self current gets != 0";
        }
        if (type == 0x80000000000L) {
            return "unaccounted duration != 0";
        }
        if (type == 0x100000000000L) {
            return "unaccounted physical blocks != 0";
        }
        if (type == 0x200000000000L) {
            return "unaccounted consistent gets != 0";
        }
        if (type == 0x400000000000L) {
            return "unaccounted current gets != 0";
        }
        if (type == 0x800000000000L) {
            return "rpc call";
        }
        if (type == 0x1000000000000L) {
            return "rpc exec";
        }
        if (type == 0x2000000000000L) {
            return "unmap";
        }
        if (type == 0x4000000000000L) {
            return "sort unmap";
        }
        throw new RuntimeException("unknown longId type=" + Long.toHexString(type));
    }

    /**
     * Get a string representation of a long id
     */
    public static synchronized String describe(final long longId) {
        nameBuffer.setLength(0);
        nameBuffer.append(typeName(longId));
        nameBuffer.append(' ');
        // Prints the sequence as a signed int, matching sequenceOf.
        nameBuffer.append((int) longId);
        return nameBuffer.toString();
    }

    /**
     * Get a string representation of an array of long ids
     */
    public static synchronized String describeAll(final long longIds[], final int length) {
        listBuffer.setLength(0);
        // length, not longIds.length, bounds the loop, so a partly filled array can be passed. A
        // length of 0 yields an empty result.
        for (int i = 0; i < length; i++) {
            if (i > 0) {
                listBuffer.append(" | ");
            }
            listBuffer.append(describe(longIds[i]));
        }
        return listBuffer.toString();
    }

}
