package android.support.v4.app;

/**
 * The support-library Fragment that arouter-compiler 1.5.2 looks up; Gradle builds get it renamed
 * to the AndroidX one by Jetifier. Seen by kapt alone, never compiled into the app.
 */
public class Fragment {
}
