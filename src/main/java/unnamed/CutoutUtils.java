/*
 * Lets the window lay out into display cutouts on the short edges.
 */
package unnamed;

import android.view.WindowManager;

public abstract class CutoutUtils { public static void setShortEdgeCutout(WindowManager.LayoutParams attributes) { attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES; } }
