/*
 * Plain holder for one lexed token's type label and text, filled by Lexer.buildTokens.
 */
package xtrace.keywords;

public final class Token {

    public String type;
    public String text;

}
