package com.dralatix.quickstart.model;

/**
 * The user's notes. Only the kind of object a note is attached to is used here.
 */
public class MyNote {

    /** What a note is attached to; its name() travels in the "myNotesObjectType" extra. */
    public enum FROM_TYPE {
        ATTENDEE_TYPE
    }
}
