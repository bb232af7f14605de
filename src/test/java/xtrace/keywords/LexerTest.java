/*
 * Checks SQL normalisation built on Lexer, replaying the steps TraceReader.registerSqlText takes
 * and comparing the joined result with an expected string.
 */
package xtrace.keywords;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

public class LexerTest {

	/** Normalises sql the way TraceReader.registerSqlText does. */
	private static String normalize(String sql) {
		Token[] tokens = new Lexer(sql).tokenize();
		ArrayList kept = new ArrayList();
		for (int k = 0; k < tokens.length; k++) {
			Token t = new Token();
			t.type = tokens[k].type;
			// Double-quoted identifiers keep their case; every other token is lower-cased.
			t.text = t.type == "identifier" && tokens[k].text.charAt(0) == '"' ? tokens[k].text : tokens[k].text.toLowerCase();
			// Literals become typed binds (strings :s, numbers :n), existing binds become :b, and
			// comments are dropped below.
			if (t.type == "string") {
				t.text = ":s";
				t.type = "bind";
			} else if (t.type == "number") {
				t.text = ":n";
				t.type = "bind";
			} else if (t.type == "bind") {
				t.text = ":b";
			}
			if (t.type != "comment") {
				kept.add(t);
			}
		}
		return Lexer.joinTokens((Token[]) kept.toArray(new Token[kept.size()]));
	}

	@Test
	public void literalsAndBindsAreReplacedKeywordsKept() {
		assertEquals("select name,\"Mixed\" from t where id=:n and c=:s and d=:b or e=:n ",
				normalize("SELECT Name, \"Mixed\" FROM T /* c */ WHERE ID = 5 AND C = 'x' and d = :B1 or e=1.5e3"));
	}
}
