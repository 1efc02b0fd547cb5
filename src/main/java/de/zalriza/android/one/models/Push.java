/*
 * Declares an empty model class with no fields, state or behavior.
 */
package de.zalriza.android.one.models;

public class Push {}
