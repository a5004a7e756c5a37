package com.example.lovezelo.meanwell.NFC;

/**
 * Holds the results of presenting a tag's password.
 */
public class STType5PwdDialogFragment {
    public enum AsyncTaskStatus {
        COMMAND_SUCCESSFUL,
        PRESENT_PWD_FAILED,
        COMMAND_FAILED,
        TAG_NOT_IN_THE_FIELD,
        UNTRACEABLE_MODE_ENABLED,
        TAG_KILLED,
        KILL_PWD_UPDATED
    }
}
