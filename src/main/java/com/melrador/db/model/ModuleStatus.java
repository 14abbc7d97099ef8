/*
 * Pairs each module state with a fixed integer code and maps codes back to states.
 */
package com.melrador.db.model;

public enum ModuleStatus {
    CHECKING_FOR_UPDATE(0), INSTALLING(2), DOWNLOADING(3), ERROR(-1), SUCCESS(1);
    /**
     * The -1 starting value is always replaced, because each constant passes its own code to the
     * constructor.
     */
    private int status = -1;

    private ModuleStatus(int status) {
        this.status = status;
    }

    /**
     * This is the reverse of value(). Any code outside 0 to 3, for example 7, falls through to
     * ERROR, the same result as -1.
     */
    public static ModuleStatus getStatus(int status) {
        switch (status) {
            case 0:
                return CHECKING_FOR_UPDATE;
            case 1:
                return SUCCESS;
            case 2:
                return INSTALLING;
            case 3:
                return DOWNLOADING;
            case -1:
            default:
                return ERROR;
        }
    }

    public int value() {
        return status;
    }
}
