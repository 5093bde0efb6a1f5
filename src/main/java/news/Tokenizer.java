/*
 * Splits source text into Token objects for a Grammar. Runs of ASCII letters, digits, '$', '_' and
 * characters above 127 form word tokens, and '.' may continue a word that starts with a digit.
 * Quoted literals become single tokens. Other non-whitespace characters collect in a buffer that
 * addTokensFrom cuts into the longest symbols the grammar knows. Whitespace ends both buffers, and
 * each line feed advances the line count.
 */
package news;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Tokenizer {

    /**
     * @throws Exception when a string literal is not closed or ends in an escape character
     */
    public static Token[] tokenize(Grammar parser, String source) throws Exception {
        // A null source gives an empty array.
        if (source == null) {
            return new Token[0];
        } else {
            int line = 1;
            List<Token> result = new ArrayList<Token>();
            String stringBuffer = "";
            String charBuffer = "";

            int curPos = 0;
            while (curPos < source.length()) {
                char currentChar = source.charAt(curPos);
                int findBegin;
                // A quoted literal runs to the next quote of the same kind that is not escaped by
                // a backslash. If there is none, it throws.
                if (currentChar == '\"' || currentChar == '\'') {
                    findBegin = currentChar;
                    int nextPos = source.indexOf(findBegin, curPos + 1);

                    // Counts the backslashes directly before each candidate closing quote. An odd
                    // count means the quote is escaped and the search moves on: a quote after one
                    // backslash is skipped, and a quote after two ends the literal.
                    while (nextPos > 0) {
                        int slashCount = 0;
                        while (nextPos - 1 - slashCount > curPos && source.charAt(nextPos - 1 - slashCount) == '\\') {
                            ++slashCount;
                        }
                        if (slashCount % 2 == 0) {
                            break;
                        }
                        nextPos = source.indexOf(findBegin, nextPos + 1);
                    }

                    if (nextPos < 0) {
                        throw new Exception("string not close");
                    } else {
                        // Pending symbol and word buffers are flushed first so tokens keep their
                        // source order.
                        addTokensFrom(parser, charBuffer, result, line, curPos);
                        charBuffer = "";

                        if (stringBuffer.length() > 0) {
                            result.add(new Token(stringBuffer, line, curPos));
                            stringBuffer = "";
                        }

                        // drop the backslash of every escape sequence
                        String finalStr = "";
                        String temp = source.substring(curPos, nextPos + 1);

                        // Each backslash is dropped and the character after it is kept literally,
                        // so backslash-n becomes the letter n; the quotes stay in the token text.
                        for (int slashPos = temp.indexOf("\\"); slashPos >= 0; slashPos = temp.indexOf("\\")) {
                            finalStr = finalStr + temp.substring(0, slashPos);
                            if (slashPos == temp.length() - 1) {
                                throw new Exception("string in\\error:" + temp);
                            }

                            finalStr = finalStr + temp.substring(slashPos + 1, slashPos + 2);
                            temp = temp.substring(slashPos + 2);
                        }

                        finalStr = finalStr + temp;
                        // Passing curPos plus the decoded length makes Token's column the
                        // literal's start. The line count is not advanced for line feeds inside
                        // the literal.
                        result.add(new Token(finalStr, line, curPos + finalStr.length()));
                        curPos = nextPos + 1;

                    }
                } else {
                    boolean isAppendStr;
                    isAppendStr = currentChar >= '0' && currentChar <= '9'
                            || currentChar >= 'a' && currentChar <= 'z'
                            || currentChar >= 'A' && currentChar <= 'Z'
                            || currentChar == '\'' || currentChar == '$' || currentChar == '_'
                            || currentChar > 127;

                    if (isAppendStr) {
                        stringBuffer = stringBuffer + currentChar;
                        ++curPos;
                        // A word character ends the symbol buffer, so "+a" yields "+" before the
                        // word a.
                        addTokensFrom(parser, charBuffer, result, line, curPos - 1);
                        charBuffer = "";
                    } else if (currentChar == '.' && isDigitStart(stringBuffer)) {
                        stringBuffer = stringBuffer + currentChar;
                        ++curPos;
                        addTokensFrom(parser, charBuffer, result, line, curPos - 1);
                        charBuffer = "";
                    } else {
                        if (stringBuffer.length() > 0) {
                            result.add(new Token(stringBuffer, line, curPos));
                            stringBuffer = "";
                        }

                        findBegin = currentChar;
                        // 32, 13, 10, 9 and 12 are the ASCII codes of space, carriage return, line
                        // feed, tab and form feed; these flush the symbol buffer, and every other
                        // character extends it.
                        if (findBegin != 32 && findBegin != 13 && findBegin != 10 && findBegin != 9 && findBegin != 12) {
                            charBuffer = charBuffer + currentChar;
                        } else {
                            addTokensFrom(parser, charBuffer, result, line, curPos);
                            charBuffer = "";
                            if (currentChar == '\n') {
                                ++line;
                            }
                        }
                        ++curPos;
                    }
                }
            }

            // Flushes whatever word and symbol text remain at the end of the source.
            if (stringBuffer.length() > 0) {
                result.add(new Token(stringBuffer, line, curPos));
            }

            addTokensFrom(parser, charBuffer, result, line, curPos);
            Token[] tokenArray = new Token[result.size()];
            int i = 0;

            for (Iterator<Token> iterator = result.iterator(); iterator.hasNext(); ++i) {
                Token token = (Token) iterator.next();
                tokenArray[i] = token;
            }

            return tokenArray;
        }
    }

    /**
     * Greedy longest match: tries the whole buffer, then ever shorter prefixes, against the
     * grammar's symbols. If '=' and '==' are known, '===' gives '==' then '='. A leading character
     * that starts no known symbol is dropped without a token.
     */
    private static void addTokensFrom(Grammar parser, String source, List<Token> resultToken, int line, int curPosition) {
        while (source.length() > 0) {
            boolean flag = false;
            int length = source.length();

            for (; length > 0; --length) {
                Symbol symbol = parser.lookupSymbol(source.substring(0, length));
                if (symbol != null) {
                    // curPosition is the index just past the buffer, so this passes the index just
                    // past the chosen prefix, which Token turns into its start column.
                    resultToken.add(new Token(source.substring(0, length), line, curPosition - source.length() + length));
                    source = source.substring(length);
                    flag = true;
                    break;
                }
            }

            if (!flag) {
                source = source.substring(1);
            }
        }
    }

    /**
     * True only when the first character is an ASCII digit; null or empty gives false.
     */
    private static boolean isDigitStart(String prefix) {
        boolean isDigitStart = false;
        if (prefix != null && !prefix.equals("")) {
            char firstChar = prefix.charAt(0);
            if (firstChar >= 48 && firstChar <= 57) {
                isDigitStart = true;
            }
        }

        return isDigitStart;
    }
}
