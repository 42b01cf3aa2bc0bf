package com.sydetro.photoeditor;

/**
 * Remote sink for log lines and error reports, given to SystemOperations.setApplication.
 */
public interface IFirebaseLogger {
    void report(String message);

    void log(String message);
}
