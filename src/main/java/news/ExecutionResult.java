/*
 * Carries a run's return value and whether it exited.
 */
package news;

class ExecutionResult {
    Object value;
    boolean exited;

    ExecutionResult() {}
}
