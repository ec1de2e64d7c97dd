// Robolectric's wallpaper shadow names this SDK 36 class, which android-all 15 lacks; without it
// WallpaperManager does not load. It is empty and lies on the test class path alone.
package android.app.wallpaper;

/**
 * Declared with no members, so only its implicit no-argument constructor exists.
 */
public final class WallpaperDescription {
}
