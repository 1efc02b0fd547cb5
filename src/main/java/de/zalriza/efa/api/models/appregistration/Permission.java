package de.zalriza.efa.api.models.appregistration;

/**
 * A right of a user or an app on the box: none, read only or read and write.
 */
public enum Permission {
    NO,
    RO,
    RW
}
