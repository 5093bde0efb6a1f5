/*
 * Holds token text, its line, and a start column derived from the end position passed in.
 */
package news;

public class Token {
    public String text;
    public int line;
    public int column;

    public Token(String text, int line, int column) {
        this.text = text;
        this.line = line;
        this.column = column - text.length() + 1;
    }

    @Override
    public String toString(){
        return text+"["+line+","+column+"]";
    }
}
