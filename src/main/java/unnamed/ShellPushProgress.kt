package unnamed

/** The shell push's progress callback: (bytes sent so far, total), as ProgressInputStream calls it. */
typealias ShellPushProgress = SuspendBlock
