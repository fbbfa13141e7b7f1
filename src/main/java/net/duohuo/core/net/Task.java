package net.duohuo.core.net;

/**
 * Receives a request's answer on the main thread; getResult gives it afterwards too.
 */
public abstract class Task<T> {
    /**
     * Net fills this just before onResult.
     */
    Result result;

    public abstract void onResult(T result);

    /**
     * Null until the answer has arrived.
     */
    public Result getResult() {
        return result;
    }
}
