package app.home.model

/**
 * The BACKGROUND values mirror RUNNING and FINISHED for work done in the background.
 */
enum class ProcessState {
    /** The state is idle, no process running. */
    IDLE,
    
    /** The state is running a process. */
    RUNNING,
    
    /** The state just finished running a process. */
    FINISHED,
    
    /** The state is running in the background. */
    RUNNING_BACKGROUND,
    
    /** The state is finished running in the background. */
    FINISHED_BACKGROUND,
}
