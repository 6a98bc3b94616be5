package androidx.a;

/**
 * Marks a parameter that is never null (the rotation detector's motion event).
 */
public @interface ai {
}
