/*
 * Thread whose run calls the given Action's invoke once, on the new thread.
 */
package unnamed;

public final class FunctionThread extends Thread {
    public final Action block;

    public FunctionThread(Action block) {
        this.block = block;
    }

    public void run() {
        block.invoke();
    }
}
