/*
 * Callback contract for diagnosis runs: streamed log text, then a completion signal.
 */
package news;

public interface Diagnoser {
    public interface DiagnoseListener {
        void onComplete();
        void onLog(String msg);
    }
}
