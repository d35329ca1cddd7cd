/*
 * Collects a publish run's outcome: each added error marks it failed for good and appends its
 * text, unseparated, to one message.
 */
package kd.scm.pds.common.enroll;

/**
 * The outcome of publishing to suppliers.
 */
public class PdsEnrollContext {
    private boolean succed = true;
    private final StringBuilder message = new StringBuilder();

    public boolean isSucced() {
        return succed;
    }

    public StringBuilder getMessage() {
        return message;
    }

    public void addErrorMessage(String error) {
        succed = false;
        message.append(error);
    }
}
