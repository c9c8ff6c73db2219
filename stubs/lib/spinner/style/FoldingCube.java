// Stand-in for the spinner library's FoldingCube style (Android-SpinKit, not served by any registry): one still white dot.
package lib.spinner.style;

import lib.spinner.base.LoadingSpinner;

public class FoldingCube extends LoadingSpinner {
}
