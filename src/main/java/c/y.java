package c;

/**
 * The annotation PlayerStateMap carries: a kind (a), and two version triples (b, c).
 */
public @interface y {
    int a();

    int[] b();

    int[] c();
}
