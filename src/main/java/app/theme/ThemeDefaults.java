/*
 * Holds one constant style resource id for other code to reference.
 */
package app.theme;

public abstract class ThemeDefaults {

    // Resource id
    public static final int themeStyle = 2131886125;
}
