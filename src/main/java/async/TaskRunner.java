/*
 * Accepts tasks to run; implementations decide how and when they run.
 */
package async;

import tasks.Task;

public interface TaskRunner {
    void submit(Task task);
}
