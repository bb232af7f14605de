/*
 * Splits SQL-like text into typed Token objects. The constructor pads the text with two spaces on
 * each side, so lookups such as posI+2 or start-1 stay inside the arrays, and records a character
 * class per position. tokenize then runs passes in a fixed order: comments, hints, quoted
 * identifiers and strings, then words, numbers, binds, operators and bind indicators. Each pass
 * marks a token by its start index in tokenTypes and tokenEnds and blanks its characters, so later
 * passes skip it. buildTokens collects the marks in position order, and the result is cached, so
 * repeated calls return the same array.
 */
package xtrace.keywords;

public final class Lexer {

    /**
     * The padded source, left unchanged; token text is always cut from it, so blanking chars does
     * not change what a token holds.
     */
    private final String padded;
    /**
     * Working copy that addToken overwrites with spaces; find searches this array, so text already
     * inside a token cannot open another one.
     */
    private final char[] chars;
    /**
     * Lowercased copy kept in step with chars, for case-insensitive checks such as the q and n
     * string prefixes, the e exponent and the f/d suffixes.
     */
    private final char[] lowerChars;
    /**
     * 'A' letter, 'D' digit, 'W' whitespace, 'O' other; positions inside marked tokens are turned
     * to 'W'.
     */
    private final char[] charClasses;
    /**
     * Never changed after the constructor, so previousNonSpace still sees the characters of tokens
     * that are already marked.
     */
    private final char[] originalClasses;

    /**
     * Indexed by token start position; a non-null entry marks a token. Types are compared with ==,
     * which works because every stored type is a string literal.
     */
    private final String[] tokenTypes;
    /**
     * Exclusive end index of the token starting at the same position.
     */
    private final int[] tokenEnds;

    /**
     * Must equal the number of non-null tokenTypes entries; buildTokens checks this.
     */
    private int tokenCount = 0;

    private Token[] tokens;

    public String source;

    public Lexer(String source) {
        // Example: source "x" becomes "  x  ", five chars, with the real text starting at index 2.
        padded = "  "+ source + "  ";

        chars = padded.toCharArray();

        lowerChars = padded.toLowerCase(java.util.Locale.ROOT).toCharArray();

        charClasses = new char[chars.length];
        originalClasses = new char[chars.length];

        char c;

        for (int i=0; i< chars.length; i++) {

            if (Character.isLetter(c=chars[i])) {
                charClasses[i] = 'A';
            } else if (Character.isDigit(c)) {
                charClasses[i] = 'D';
            } else if (Character.isWhitespace(c)) {
                charClasses[i] = 'W';
            } else {
                charClasses[i] = 'O';
            }
            originalClasses[i]=charClasses[i];
        }

        // Sized to the whole padded text because any position can start a token.
        tokenTypes = new String[chars.length];
        tokenEnds  = new int[chars.length];

    }

    private String tokenText(int index) {

        return padded.substring(index, tokenEnds[index]);

    }

    /**
     * Walks positions from left to right, so tokens come out in source order whatever order the
     * passes marked them in.
     */
    private Token[] buildTokens() {

        final Token[] result;

        result = new Token[tokenCount];

        int outPos = 0;

        for (int posI = 0; posI < chars.length; posI++) {

            if (tokenTypes[posI] != null) {

                final Token token;

                (token = new Token()).type = tokenTypes[posI];
                token.text = tokenText(posI);
                result[outPos++] = token;
            }

        }

        // A mismatch means addToken and removeToken calls did not keep tokenCount in step with the
        // marks.
        if (outPos!=tokenCount) {
            throw new RuntimeException("found "+outPos+" out of "+
                                       tokenCount+" for '"+ padded + "'");
        }

        return result;
    }

    /**
     * Naive left-to-right search for pattern in chars from posI; it returns the first match index,
     * or -1 for no match or a start outside the array. endPos keeps posI+patternPos inside the
     * array, and the search is case-sensitive.
     */
    private int find(final char[] pattern, int posI) {

        if (posI < 0 || posI >= chars.length) {
            return -1;
        }

        for (int endPos = chars.length-pattern.length+1; posI < endPos; posI++) {

            boolean found = true;

            for (int patternPos = 0; patternPos < pattern.length; patternPos++) {

                if (chars[posI+patternPos] != pattern[patternPos]) {
                    found = false;
                    break;
                }

            }

            if (found) {
                return posI;
            }

        }

        return -1;

    }

    // marks the token and blanks its characters so later passes skip it
    private void addToken(int posI, int endPos, final String tokenType) {

        tokenTypes[posI] = tokenType;
        tokenEnds[posI] = endPos;

        for (; posI<endPos; posI++) {
            chars[posI] = ' ';
            lowerChars[posI]=' ';
            charClasses[posI]='W';
        }

        tokenCount++;

    }

    /**
     * Drops only the mark; the characters stay blank, since the caller either covers them with a
     * larger token or, for "indicator", leaves its text inside a merged bind's range.
     */
    private void removeToken(int posI) {

        tokenTypes[posI]=null;
        tokenEnds[posI]=0;
        tokenCount--;

    }

    private boolean isDigit(int posI) {
        if (charClasses[posI]=='D') {
            return(true);
        } else {
            return(false);
        }
    }

    /**
     * Returns the first non-digit index at or after posI; the trailing padding spaces stop every
     * digit run, so -1 is not reached for real input.
     */
    private int skipDigits(int posI) {

        for (; posI<chars.length; posI++) {
            if (!isDigit(posI)) {
                return(posI);
            }
        }

        return(-1);
    }

    /**
     * Returns the nearest earlier non-whitespace index, or -1; because it reads originalClasses,
     * the last character of an already marked keyword or identifier counts.
     */
    private int previousNonSpace(int posI) {

        posI--;

        for (; posI >= 0; posI--) {
            if (originalClasses[posI] != 'W') {
                return(posI);
            }
        }
        return(-1);
    }

    /**
     * Marks each digit run, with an optional fraction, exponent and f/d suffix, as a "number".
     * Example "1.5e-3f": starts at '1', skipDigits stops at '.', then at 'e', the exponent branch
     * sees '-' then '3' and stops at 'f', which is taken too, giving the token "1.5e-3f". The word
     * pass leaves the 'e' and 'f' unmarked for this.
     */
    private void markNumbers() {

        int posI = 0;

        while (true) {

            // next digit or '.'
            int posI0 = -1;

            for (int pos = posI; pos < chars.length; pos++) {
                if (isDigit(pos) || chars[pos] == '.') {
                    posI0 = pos;
                    break;
                }
            }

            // No digit or '.' left in unblanked text, so the pass ends.
            if (posI0==-1) {
                return;
            }

            // A '.' not followed by a digit is skipped and later becomes a one-char operator.
            if (chars[posI0]=='.') {
                if (!isDigit(posI0+1)) {
                    posI = posI0+1;
                    continue;
                }
                posI=skipDigits(posI0+1);
            } else {
                posI=skipDigits(posI0);
                if (chars[posI]=='.') {
                    posI=skipDigits(posI+1);
                }
            }

            // exponent
            if (lowerChars[posI]=='e') {
                int expPos = posI+1;
                // An 'e' not followed by a digit, or by a sign and a digit, is not consumed.
                if (chars[expPos]!='+' && chars[expPos]!='-') {
                    if (isDigit(expPos)) {
                        posI=skipDigits(expPos);
                    }
                } else if (isDigit(expPos+1)) {
                    posI=skipDigits(expPos+1);
                }
            }

            if (lowerChars[posI]=='f' || lowerChars[posI]=='d') {
                ++posI;
            }

            // a preceding sign belongs to the number unless it follows an operand
            int signPos;
            // Example "x = -5": the sign before '5' is '-' and the character before it is '=',
            // which is in the list, so the token widens to "-5". In "a -5" the operand is the
            // identifier "a", so '-' stays out and becomes an operator; after a keyword such as
            // "select" the sign is taken in. Spaces between sign and digits end up inside the
            // token text, as in "- 5".
            if ((signPos = previousNonSpace(posI0))!=-1 && signPos>0 &&
                (chars[signPos]=='+' || chars[signPos]=='-')) {

                int operandPos;
                // The sign is the first non-space character of the text, so nothing can precede it
                // as an operand.
                if ((operandPos=previousNonSpace(signPos))==-1) {
                    posI0=signPos;
                } else if ("+-*/(=<>|,[".indexOf(chars[operandPos])==-1) {
                    // Finds the token covering operandPos to see whether the operand before the sign
                    // is a keyword.
                    int tokenStart=-1;
                    // Walks left to the nearest token start; it covers operandPos only if its end
                    // lies past operandPos.
                    for (int pos=operandPos; pos>=0; pos--) {
                        if (tokenTypes[pos]!=null) {
                            tokenStart=pos;
                            break;
                        }
                    }

                    int operandToken;

                    if (tokenStart!=-1 && tokenEnds[tokenStart]>operandPos) {
                        operandToken=tokenStart;
                    } else {
                        operandToken=-1;
                    }

                    if (operandToken!=-1 && tokenTypes[operandToken]=="keyword") {
                        posI0=signPos;
                    }
                } else {
                    posI0=signPos;
                }
            }

            // Blanking the number also moves the next search past it, because the next scan starts
            // at posI.
            addToken(posI0, posI, "number");
        }
    }

    /**
     * Start index of the first marked token at or after posI, or -1.
     */
    private int nextToken(int posI) {

        for (; posI < chars.length; posI++) {
            if (tokenTypes[posI]!=null) {
                return(posI);
            }
        }

        return(-1);
    }

    /**
     * Double.parseDouble also accepts signs, exponents and f/d suffixes; unparseable text gives
     * -1.0, which the range check in markBindVariables rejects.
     */
    private static double parseNumber(final String text) {

        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return -1.0;
        }

    }

    /**
     * Turns ':' plus the next identifier or small integer number into one "bind" token, e.g.
     * ":name" or ":1". Colons inside strings and comments are already blanked, so they are not
     * seen.
     */
    private void markBindVariables() {

        int posI = 0;

        while (true) {

            int posI0 = -1;

            for (int pos = posI; pos < chars.length; pos++) {
                if (chars[pos]==':') {
                    posI0 = pos;
                    break;
                }
            }

            if (posI0==-1) {
                return;
            }

            // assignment ":="
            if (chars[posI0+1]=='=') {
                // ":=" is assignment; markOperators later marks it as a two-char operator.
                posI = posI0 + 2;
                continue;
            }

            int idx;

            // The next token may be separated by spaces, so ": x" becomes the bind ": x".
            if ((idx = nextToken(posI0+1))==-1) {
                posI = posI0 + 1;
                continue;
            }

            if (tokenTypes[idx]=="identifier") {
                posI = tokenEnds[idx];
            } else if (tokenTypes[idx]=="number") {
                final double value;
                final String literal;

                literal = tokenText(idx).toLowerCase();
                value = parseNumber(literal);

                // positional binds are integers from 0 to 65535
                if (value>=0.0 && value<=65535.0 &&
                    Math.floor(value)==Math.ceil(value) &&
                    literal.indexOf("f")==-1&&literal.indexOf("d")==-1) {
                    posI = tokenEnds[idx];
                } else {
                    posI = posI0 + 1;
                    continue;
                }
            } else {
                posI = posI0+1;
                continue;
            }

            // The number or identifier token is folded into the bind that starts at the colon.
            removeToken(idx);
            addToken(posI0, posI, "bind");
        }
    }

    /**
     * Every character still not whitespace becomes a one-char "connecting" token, or two chars for
     * ":=", "<=", "<>", ">=" and "!=". addToken blanks the second char of a pair, so the next
     * iteration skips it.
     */
    private void markOperators() {

        for (int posI=0; posI < chars.length; posI++) {
            if (charClasses[posI]=='W') {
                continue;
            }

            int len;
            len=1;

            if ((posI+len) < chars.length &&
                (chars[posI]==':'&&chars[posI+1]=='=' ||
                 chars[posI]=='<'&&chars[posI+1]=='=' ||
                 chars[posI]=='<'&&chars[posI+1]=='>' ||
                 chars[posI]=='>'&&chars[posI+1]=='=' ||
                 chars[posI]=='!'&&chars[posI+1]=='=')) {
                ++len;
            }

            addToken(posI, posI+len, "connecting");
        }

    }

    /**
     * Merges ":a indicator :b" or ":a :b" into one bind running from the first bind's start to the
     * second's end; its text comes from padded, so it still contains "indicator". After a merge, a
     * third bind such as ":c" stays separate.
     */
    private void markIndicators() {

        for (int posI=-1; (posI=nextToken(posI+1))!=-1;) {

            if (tokenTypes[posI]!="bind") {
                continue;
            }

            int idx;
            if ((idx=nextToken(posI+1))==-1) {
                break;
            }

            // :foo indicator :bar
            int indicatorPos=-1;

            // The keyword token is removed only if a bind follows it; otherwise nothing changes.
            if (tokenTypes[idx]=="keyword" &&
                tokenText(idx).toLowerCase(java.util.Locale.ROOT).equals("indicator")) {
                indicatorPos = idx;
                if ((idx=nextToken(idx+1))==-1) {
                    return;
                }
            }

            // both binds become one token
            if (tokenTypes[idx]=="bind") {
                if (indicatorPos!=-1) {
                    removeToken(indicatorPos);
                }
                tokenTypes[posI]="bind";
                tokenEnds[posI]=tokenEnds[idx];
                tokenTypes[idx]=null;
                tokenEnds[idx]=0;
                tokenCount--;
            }

        }

    }

    /**
     * Runs once per Lexer; later calls return the cached array, because the passes blank chars and
     * could not be repeated.
     */
    public final Token[] tokenize() {

        if (tokens != null) {
            return(tokens);
        }

        // block comments and hints
        final char[] needle = "/*".toCharArray();
        final char[] endNeedle = "*/".toCharArray();
        // Each search start is kept between rounds; since the matched region is blanked, searching
        // again from the old start skips it.
        int posA = 0;

        // line comments and hints
        final char[] lineNeedle = "--".toCharArray();
        final char[] lineEndNeedle = "\n".toCharArray();
        int posB = 0;

        // quoted identifiers
        final char[] quoteNeedle = "\"".toCharArray();
        final char[] quoteEndNeedle = "\"".toCharArray();
        int posC = 0;

        // string literals
        final char[] stringNeedle = "'".toCharArray();
        final char[] stringEndNeedle = "'".toCharArray();
        int posD = 0;

        // Reused for each q-quoted literal: closing bracket char, then a quote.
        final char[] qEndNeedle = new char[2];

        while (true) {

            String kind = null;

            posA = find(needle, posA);

            posB = find(lineNeedle, posB);

            posC = find(quoteNeedle, posC);

            posD = find(stringNeedle, posD);

            // The earliest opener wins, so "'--'" is a string and "-- 'x" is a comment.
            int openPos = Integer.MAX_VALUE;

            if (posA != -1) {
                openPos = Math.min(openPos, posA);
            }

            if (posB != -1) {
                openPos = Math.min(openPos, posB);
            }

            if (posC != -1) {
                openPos = Math.min(openPos, posC);
            }

            if (posD != -1) {
                openPos = Math.min(openPos, posD);
            }

            if (openPos == Integer.MAX_VALUE) {
                openPos = -1;
            }

            if (openPos == -1) {
                break;
            }

            int start;
            int end;

            start = openPos;

            end = -100;

            if (openPos == posA) {
                kind = chars[openPos+2] == '+' ? "hint" : "comment";
                int i2;

                if ((i2=find(endNeedle, openPos+2)) == -1) {
                    end = chars.length;
                } else {
                    end = i2 + endNeedle.length;
                }

            } else if (openPos == posB) {
                // A line comment ends after its newline, which is included in the token, or runs
                // to the end of the text.
                kind = chars[openPos+2] == '+' ? "hint" : "comment";
                int i2;

                if ((i2=find(lineEndNeedle, openPos+2)) == -1) {
                    end = chars.length;
                } else {
                    end = i2 + lineEndNeedle.length;
                }

            } else if (openPos == posC) {
                kind = "identifier";
                int i2;

                // A quoted identifier ends at the next double quote; doubled quotes are not
                // treated specially here.
                if ((i2=find(quoteEndNeedle, openPos+1)) == -1) {
                    end = chars.length;
                } else {
                    end = i2 + quoteEndNeedle.length;
                }

            } else if (openPos == posD) {
                kind = "string";
                // The check reads lowerChars, so both q'...' and Q'...' take the bracket-quoted
                // branch.
                if (lowerChars[posD-1]!='q') {
                    int searchPos = openPos + 1;

                    // a doubled quote does not end the literal
                    while (true) {
                        int i2;

                        if ((i2=find(stringEndNeedle, searchPos)) == -1) {
                            end = chars.length;
                            break;
                        }
                        // Example 'it''s': the first quote found is followed by another, so
                        // searchPos jumps past both and the next quote closes the literal. The
                        // padding guarantees i2+1 is in range.
                        if (chars[i2+1] != '\'') {
                            // 'it''s' stays one literal, and end is the index past the closing
                            // quote.
                            end = i2 + 1;
                            break;
                        }
                        searchPos = i2 + 2;
                    }

                } else {
                    // q'[...]' style literal
                    final char c;

                    // '[', '{', '<' and '(' close with the matching bracket; any other delimiter
                    // closes with itself, so q'!x!' ends at "!'".
                    if ((c = chars[posD+1]) == '[') {
                        qEndNeedle[0] = ']';
                    } else if (c == '{') {
                        qEndNeedle[0] = '}';
                    } else if (c == '<') {
                        qEndNeedle[0] = '>';
                    } else if (c == '(') {
                        qEndNeedle[0] = ')';
                    } else {
                        qEndNeedle[0] = c;
                    }

                    qEndNeedle[1] = '\'';

                    int i2;

                    if ((i2=find(qEndNeedle, openPos+2)) == -1) {
                        end = chars.length;
                    } else {
                        end = i2 + qEndNeedle.length;
                    }
                    // Pulls the q into the token.
                    start--;
                }

                // national character literal
                if (lowerChars[start-1] == 'n') {
                    start--;
                }

            }

            // An unterminated construct has end equal to chars.length and takes the rest of the
            // text.
            addToken(start, end, kind);

        }

        int pos;
        pos = 0;

        // Word pass: each run that starts with a letter and continues over letters, digits, '_',
        // '$' and '#' becomes a keyword or an identifier.
        e: while (true) {

            int wordStart = -1;

            for (int j2 = pos; j2 < chars.length; j2++) {
                if (charClasses[j2] == 'A') {
                    wordStart = j2;
                    break;
                }
            }

            if (wordStart == -1) {
                break;
            }

            // letters that belong to a number: exponent or f/d suffix
            boolean numberPart;

            // Example "1e5": 'e' has a digit before and after, so it is left for markNumbers;
            // "1.e-5" also qualifies through the '.' branch.
            if (lowerChars[wordStart] == 'e') {
                numberPart = (isDigit(wordStart+1)
                              || (chars[wordStart+1] == '+' || chars[wordStart+1] == '-')
                                 && isDigit(wordStart+2))
                             && (isDigit(wordStart-1)
                                 || chars[wordStart-1] == '.' && isDigit(wordStart-2));
            } else {
                numberPart = false;
            }

            if (!numberPart) {
                numberPart = (lowerChars[wordStart] == 'f' || lowerChars[wordStart] == 'd')
                             && isDigit(wordStart-1);
            }

            // Moves the search start on by one char, so the same letter is passed over on a later
            // round.
            if (numberPart) {
                ++pos;
                continue;
            }

            for (int j2 = wordStart+1; j2 < chars.length; j2++) {
                if (charClasses[j2] != 'A' &&
                    charClasses[j2] != 'D' &&
                    chars[j2] != '_' && chars[j2] != '$' && chars[j2] != '#') {
                    pos = j2;
                    // The lowercased word is looked up with SqlKeywords.isKeyword.
                    addToken(wordStart, pos,
                             SqlKeywords.isKeyword(new String(lowerChars, wordStart, pos-wordStart))
                             ? "keyword" : "identifier");
                    continue e;
                }
            }

            // The trailing padding spaces end every word, so this is not reached.
            throw new RuntimeException("no non-alpha(extended)numeric found, "+
                                       "fromPos="+(wordStart+1));
        }

        // Numbers come after words so the sign rule can see keyword tokens; binds consume number
        // and identifier tokens; operators come after binds so ':' is not marked alone; indicators
        // need the finished bind tokens.
        markNumbers();
        markBindVariables();
        markOperators();
        markIndicators();

        tokens = buildTokens();

        return tokens;

    }

    /**
     * Tokenizes if needed and returns the text of the first keyword in source order, or null if
     * there is none.
     */
    public final String firstKeyword() {

        final Token[] list = tokenize();

        for (int index=0; index<list.length; index++) {
            if (list[index].type == "keyword") {
                return list[index].text;
            }
        }

        return null;

    }

    private static boolean isSkippable(final String type) {

        // Comments, hints and operators take no spaces around them when tokens are joined.
        return (type=="comment" || type=="hint" || type=="connecting");

    }

    /**
     * Rebuilds text from tokens with one space between two neighbors unless either is a comment,
     * hint or operator. Example tokens select, x, =, 1 give "select x=1 ": the last token counts
     * its missing neighbor as not skippable, so a trailing space follows it.
     */
    public static String joinTokens (final Token[] tokenList) {

        final StringBuilder sb = new StringBuilder(1024);

        for (int i=0; i<tokenList.length; i++) {
            String type = tokenList[i].type;
            String text = tokenList[i].text;
            String nextType = "";

            if (i+1 < tokenList.length) {
                nextType = tokenList[i+1].type;
            }

            sb.append(text);

            boolean skipCur = isSkippable(type);
            boolean skipNext = isSkippable(nextType);

            if (!skipCur && !skipNext) {
                sb.append(' ');
            }

        }

        return sb.toString();

    }

}
